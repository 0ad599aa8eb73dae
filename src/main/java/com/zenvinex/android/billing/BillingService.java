package com.zenvinex.android.billing;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.android.vending.billing.MarketBillingServiceStub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the market billing service. Requests go out as bundles through
 * IMarketBillingService.sendRequest; their response codes go to the listener. The market reports a
 * paid purchase with a PURCHASE_STATE_CHANGED broadcast whose orders carry the item id and state 0
 * (purchased).
 */
public final class BillingService extends BroadcastReceiver implements ServiceConnection {

	public static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	private static BillingListener listener;
	private static boolean billingSupported;

	private Context context;
	private IMarketBillingService service;

	public void setContext(Context context) {
		this.context = context;
	}

	public static void setListener(BillingListener listener) {
		BillingService.listener = listener;
	}

	public static boolean isBillingSupported() {
		return billingSupported;
	}

	/**
	 * Binds to the market billing service; once connected it asks whether billing is supported.
	 */
	public void start() {
		context.registerReceiver(this, new IntentFilter(PURCHASE_STATE_CHANGED));
		context.bindService(new Intent(BIND_ACTION).setPackage("com.android.vending"), this,
			Context.BIND_AUTO_CREATE);
	}

	public void stop() {
		context.unregisterReceiver(this);
		context.unbindService(this);
	}

	public void requestPurchase(String item, String payload) {
		Bundle request = request("REQUEST_PURCHASE");
		request.putString("ITEM_ID", item);
		request.putString("DEVELOPER_PAYLOAD", payload);
		try {
			listener.onResponse(ResponseCode.values()[service.sendRequest(request).getInt("RESPONSE_CODE")]);
		} catch (RemoteException e) {
			listener.onError();
		}
	}

	private Bundle request(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", context.getPackageName());
		return request;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = MarketBillingServiceStub.asInterface(binder);
		try {
			Bundle reply = service.sendRequest(request("CHECK_BILLING_SUPPORTED"));
			billingSupported = reply.getInt("RESPONSE_CODE") == ResponseCode.RESULT_OK.ordinal();
		} catch (RemoteException e) {
			billingSupported = false;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	/**
	 * Each purchased order adds one to its item's quantity and is reported as RESULT_OK.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONArray orders = new JSONObject(intent.getStringExtra("inapp_signed_data")).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				if (order.getInt("purchaseState") == 0) {
					String item = order.getString("productId");
					Inventory.setQuantity(item, Inventory.getQuantity(item) + 1);
					listener.onResponse(ResponseCode.RESULT_OK);
				}
			}
		} catch (JSONException e) {
			listener.onError();
		}
	}
}
