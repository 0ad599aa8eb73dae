package com.zenvinex.android.billing;

import java.util.HashMap;

/**
 * Owned quantities of the store items, by item id (Defense.getKey()). Unknown items have 0.
 */
public final class Inventory {

	private static final HashMap<String,Integer> quantities = new HashMap<String,Integer>();

	public static synchronized int getQuantity(String item) {
		Integer quantity = quantities.get(item);
		return quantity == null ? 0 : quantity;
	}

	public static synchronized void setQuantity(String item, int quantity) {
		quantities.put(item, quantity);
	}
}
