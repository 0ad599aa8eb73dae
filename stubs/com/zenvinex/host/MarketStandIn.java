/*
 * Stand-in for the market's billing service, which is not rebuilt here. It answers the billing
 * requests the game sends: billing is supported, and a purchase request is answered as not paid
 * (RESULT_USER_CANCELED), so no design is ever bought - unless a test's own call to reportPurchases
 * tells it to accept the next requests and report them as purchased, with the market's
 * PURCHASE_STATE_CHANGED broadcast.
 */
package com.zenvinex.host;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.MarketBillingServiceStub;
import com.zenvinex.android.billing.BillingService;
import com.zenvinex.android.billing.ResponseCode;

import java.util.ArrayList;

public final class MarketStandIn extends MarketBillingServiceStub {

    private final Context context;
    private boolean reportPurchases;
    /** the request bundles received, oldest first */
    public final ArrayList<Bundle> requests = new ArrayList<Bundle>();

    public MarketStandIn(Context context) {
        this.context = context;
    }

    /** For a test only: the next purchase requests are paid. */
    public void reportPurchases() {
        reportPurchases = true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public Bundle sendRequest(Bundle request) {
        requests.add(request);
        ResponseCode code = ResponseCode.RESULT_OK;
        if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
            if (reportPurchases) {
                Intent paid = new Intent(BillingService.PURCHASE_STATE_CHANGED);
                // Unlike the market, the broadcast has no inapp_signature extra, and the order
                // holds only productId and purchaseState.
                paid.putExtra("inapp_signed_data", "{\"orders\":[{\"productId\":\""
                        + request.getString("ITEM_ID") + "\",\"purchaseState\":0}]}");
                context.sendBroadcast(paid);
            } else {
                code = ResponseCode.RESULT_USER_CANCELED;
            }
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", code.ordinal());
        return reply;
    }
}
