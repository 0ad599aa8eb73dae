package com.zenvinex.android.billing;

import android.app.Activity;

/**
 * Static access to the activity that buys and to the purchased counts, which Inventory keeps.
 */
public final class BillingHelper {

	private static Activity activity;

	public static void setActivity(Activity activity) {
		BillingHelper.activity = activity;
	}

	public static int getPurchaseCount(String item) {
		return Inventory.getQuantity(item);
	}
}
