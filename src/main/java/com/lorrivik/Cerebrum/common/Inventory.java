/*
 * The class itself never adds entries; an sku that is not in the map gives null from getPurchase
 * and false from hasPurchase.
 */
package com.lorrivik.Cerebrum.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Products owned by the user, by sku.
 */
public class Inventory {

	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
