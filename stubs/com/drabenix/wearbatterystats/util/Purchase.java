package com.drabenix.wearbatterystats.util;

/**
 * Stand-in for the store's in-app billing client: an owned product.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
