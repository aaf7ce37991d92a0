package com.android.vending.billing.util;

/**
 * Test code only: lets the billing stand-in report a product as owned.
 */
public class PaidForTests {

	public static void own(String sku) {
		IabHelper.ownedSkus.add(sku);
	}

	public static void clear() {
		IabHelper.ownedSkus.clear();
	}
}
