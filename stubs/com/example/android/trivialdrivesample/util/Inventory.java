/*
 * Stand-in for the billing helper's inventory (see IabHelper): the owned purchases by SKU.
 */
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    /**
     * Only purchases are kept. The library's inventory also holds each SKU's details.
     */
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addAll(Inventory other) {
        purchases.putAll(other.purchases);
    }
}
