/*
 * Receives billing results and prunes the pending purchase map of BillingManager. Each response
 * goes through handleResult, which walks every pending entry and removes entries through the
 * iterator, so removal during iteration is allowed. Cancellation and every listed error code clear
 * the entry. Success clears it only once a purchase is recorded or when billing is unsupported.
 */
package com.zenvinex.android;

import com.zenvinex.android.billing.BillingHelper;
import com.zenvinex.android.billing.BillingListener;
import com.zenvinex.android.billing.BillingService;
import com.zenvinex.android.billing.ResponseCode;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

final class BillingCallback implements BillingListener {

	private BillingManager manager;

	BillingCallback(BillingManager billing) {
		this.manager = billing;
	}

	private void handleResult(ResponseCode responseCode) {
		final Set<Entry<String,String>> entrySet = manager.pendingPurchases.entrySet();
		final Iterator<Entry<String,String>> it = entrySet.iterator();
		while (it.hasNext()) {
			final Entry<String,String> next = it.next();
			final String id = next.getValue();
			switch (responseCode) {
			case RESULT_OK:
				// An OK result while billing is unsupported still drops the entry. Otherwise the
				// entry stays until BillingHelper reports at least one purchase of the id.
				if (!BillingService.isBillingSupported()) {
					it.remove();
				} else {
					if (BillingHelper.getPurchaseCount(id) > 0) {
						it.remove();
					}
				}
				break;
			case RESULT_USER_CANCELED: it.remove(); break;
			case RESULT_DEVELOPER_ERROR:
			case RESULT_BILLING_UNAVAILABLE:
			case RESULT_SERVICE_UNAVAILABLE:
			case RESULT_ITEM_UNAVAILABLE:
			case RESULT_ERROR: it.remove(); break;
			default: break;
			}
		}
	}

	@Override public final void onError() {
		handleResult(ResponseCode.RESULT_ERROR);
	}

	@Override public final void onResponse(ResponseCode responseCode) {
		handleResult(responseCode);
	}
}
