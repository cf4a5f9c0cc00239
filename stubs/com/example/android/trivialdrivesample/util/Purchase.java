/*
 * Stand-in for the billing helper's purchase record (see IabHelper).
 */
package com.example.android.trivialdrivesample.util;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final double priceNumber;

    /**
     * Takes the fields directly, whereas the library's purchase parses them from the store's JSON
     * data and signature.
     */
    public Purchase(String sku, String orderId, double priceNumber) {
        this.sku = sku;
        this.orderId = orderId;
        this.priceNumber = priceNumber;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPriceNumber() {
        return priceNumber;
    }
}
