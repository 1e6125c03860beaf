/*
 * STAND-IN for a Google Play purchase record (see IabHelper). The stand-in never makes one; it
 * only carries the values it is built with.
 */
package com.solsavio.homeinspectionlistfrgoog.googleiap;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final long purchaseTime;
    private final String developerPayload;

    public Purchase(String sku, String orderId, long purchaseTime, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
