package com.zenvinex.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.vending.billing.MarketBillingServiceProxy;
import com.zenvinex.android.billing.BillingService;
import com.zenvinex.android.billing.Inventory;
import com.zenvinex.android.billing.ResponseCode;
import com.zenvinex.host.Host;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

public class BillingTest extends GameTest {

	@Before
	public void noLazerDesign() {
		Inventory.setQuantity("def.lazer", 0);
	}

	private Map<?, ?> pending() throws Exception {
		return (Map<?, ?>) Host.field(context().getBilling(), "pendingPurchases");
	}

	/** Chooses a lazer on an empty cell; returns the dialog that answers. */
	private Object lazerDialog() throws Exception {
		tapCell(1, 0);
		choose(4);
		host.run(1.1);
		return Host.field(dialog(), "messageId");
	}

	private void buyLazerDesign() throws Exception {
		newGame(true);
		assertEquals(R.array.q_purchase_design, lazerDialog());
		answer(R.string.opt_purchase_design);
	}

	@Test
	public void anUnpaidPurchaseIsDroppedAndTheDesignStaysUnowned() throws Exception {
		assertEquals("CHECK_BILLING_SUPPORTED", host.market.requests.get(0).getString("BILLING_REQUEST"));
		assertTrue(BillingService.isBillingSupported());
		buyLazerDesign();
		Bundle request = host.market.requests.get(host.market.requests.size() - 1);
		assertEquals("REQUEST_PURCHASE", request.getString("BILLING_REQUEST"));
		assertEquals("def.lazer", request.getString("ITEM_ID"));
		assertTrue(pending().isEmpty());
		assertEquals(0, Inventory.getQuantity("def.lazer"));
		// so the lazer still offers its design
		assertEquals(R.array.q_purchase_design, lazerDialog());
	}

	@Test
	public void aPaidPurchaseOwnsTheDesign() throws Exception {
		host.market.reportPurchases();
		buyLazerDesign();
		assertEquals(1, Inventory.getQuantity("def.lazer"));
		assertTrue(pending().isEmpty());
		assertEquals(R.array.q_purchase_defense, lazerDialog());
	}

	@Test
	public void theProxyCarriesARequestAcrossTheBinder() throws Exception {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", "REQUEST_PURCHASE");
		request.putString("ITEM_ID", "def.rocket");
		Bundle reply = new MarketBillingServiceProxy(host.market).sendRequest(request);
		assertEquals(ResponseCode.RESULT_USER_CANCELED.ordinal(), reply.getInt("RESPONSE_CODE"));
		assertEquals("def.rocket", host.market.requests.get(host.market.requests.size() - 1).getString("ITEM_ID"));
	}
}
