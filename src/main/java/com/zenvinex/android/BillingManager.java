/*
 * Starts a billing service bound to the given context and tracks items whose purchase still awaits
 * a result. The callback is registered before start(), so it is in place once the service runs.
 * Keys and values in pendingPurchases are both the item id.
 */
package com.zenvinex.android;

import android.content.Context;

import com.zenvinex.android.billing.BillingService;

import java.util.HashMap;

/**
 * @sinif_gorevi Kullanicidan urun alimlarini yonetecek sinif.
 */
public final class BillingManager {
	
	private Context context;
	private BillingService billingService;
	
	HashMap pendingPurchases = new HashMap();

	public BillingManager(Context context) {
		this.context = context;

		billingService = new BillingService();
		billingService.setContext(this.context);
		BillingService.setListener(new BillingCallback(this));
		
		billingService.start();
	}

	public final void dispose() {
		billingService.stop();
	}

	public final void requestPurchase(String item) {
		pendingPurchases.put(item, item);
		billingService.requestPurchase(item,Integer.toString(1));
	}

}
