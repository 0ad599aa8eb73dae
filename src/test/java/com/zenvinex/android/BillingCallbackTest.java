package com.zenvinex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvinex.android.billing.BillingService;
import com.zenvinex.android.billing.Inventory;
import com.zenvinex.android.billing.ResponseCode;
import com.zenvinex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BillingCallbackTest {

	@Test
	public void pendingPurchasesAreDroppedByAnswerAndOwnership() throws Exception {
		Host host = new Host();
		BillingManager billing = host.context().getBilling();
		// Inventory quantities are static, so each part sets the quantity it starts from.
		Inventory.setQuantity("def.rocket", 0);
		// a request waits for the market's report of the purchase
		host.market.reportPurchases();
		billing.requestPurchase("def.rocket");
		assertEquals("def.rocket", billing.pendingPurchases.get("def.rocket"));
		// Idling the main looper delivers the market's purchase broadcast, which clears the
		// pending entry and adds the item.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(billing.pendingPurchases.isEmpty());
		assertEquals(1, Inventory.getQuantity("def.rocket"));

		// From here the callback is called directly, with the pending entry put in by hand.
		BillingCallback callback = new BillingCallback(billing);
		billing.pendingPurchases.put("def.rocket", "def.rocket");
		Inventory.setQuantity("def.rocket", 0);

		// paid but not yet owned: still pending; owned: dropped
		callback.onResponse(ResponseCode.RESULT_OK);
		assertEquals(1, billing.pendingPurchases.size());
		Inventory.setQuantity("def.rocket", 1);
		callback.onResponse(ResponseCode.RESULT_OK);
		assertTrue(billing.pendingPurchases.isEmpty());

		// any failure drops it
		for (ResponseCode failure : new ResponseCode[] { ResponseCode.RESULT_USER_CANCELED, ResponseCode.RESULT_ITEM_UNAVAILABLE }) {
			billing.pendingPurchases.put("def.rocket", "def.rocket");
			callback.onResponse(failure);
			assertTrue(billing.pendingPurchases.isEmpty());
		}
		billing.pendingPurchases.put("def.rocket", "def.rocket");
		callback.onError();
		assertTrue(billing.pendingPurchases.isEmpty());

		// without billing, an OK is final
		Field supported = BillingService.class.getDeclaredField("billingSupported");
		supported.setAccessible(true);
		// set(null, ...) works because billingSupported is static.
		supported.set(null, false);
		Inventory.setQuantity("def.rocket", 0);
		billing.pendingPurchases.put("def.rocket", "def.rocket");
		callback.onResponse(ResponseCode.RESULT_OK);
		assertTrue(billing.pendingPurchases.isEmpty());
	}
}
