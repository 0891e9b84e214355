/*
 * Stand-in for the in-app billing helper the app was built against (no billing service here).
 * Setup succeeds, the inventory is always empty (nothing is paid for), and every purchase flow
 * answers a failure result at once.
 */
package com.lorrivik.Cerebrum.common;

import android.app.Activity;
import android.content.Context;

public class AdSettings {

	static final int BILLING_UNAVAILABLE = 3;

	public interface SetupFinishedListener {
		void onSetupFinished(IabResult result);
	}

	public interface InventoryListener {
		void onInventoryLoaded(IabResult result, Inventory inventory);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface PurchaseConsumedListener {
		void onPurchaseConsumed(Purchase purchase, IabResult result);
	}

	public AdSettings(Context context, String base64PublicKey) {
	}

	public void setDebugLogging(boolean enable) {
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventory(boolean querySkuDetails, InventoryListener listener) {
		queryInventory(listener);
	}

	public void queryInventory(InventoryListener listener) {
		listener.onInventoryLoaded(new IabResult(0, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener, String developerPayload) {
		listener.onPurchaseFinished(new IabResult(BILLING_UNAVAILABLE,
				"Billing service unavailable, " + sku + " was not bought."), null);
	}

	public void consume(Purchase purchase, PurchaseConsumedListener listener) {
		listener.onPurchaseConsumed(purchase, new IabResult(0, "Consumed " + purchase.getSku() + "."));
	}

	public void endAsyncOperation() {
	}
}
