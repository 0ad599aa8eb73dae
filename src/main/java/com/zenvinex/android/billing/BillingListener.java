package com.zenvinex.android.billing;

/**
 * Receives the answers of the market billing service.
 */
public interface BillingListener {

	public void onError();

	public void onResponse(ResponseCode responseCode);
}
