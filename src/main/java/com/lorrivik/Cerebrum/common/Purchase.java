/*
 * Stores an sku and its payload as passed to the constructor and returns them unchanged; nothing
 * in the class changes either field after construction.
 */
package com.lorrivik.Cerebrum.common;

/**
 * One purchased product and the payload sent with its purchase.
 */
public class Purchase {

	String sku;
	String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
