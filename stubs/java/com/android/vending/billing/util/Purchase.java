/* Stand-in for the in-app billing helper's purchase (a billing service is not rebuilt). Only the members the app calls. */
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
