/*
 * STAND-IN for Google Play's owned-purchase inventory (see IabHelper). Nothing can be bought
 * through the stand-in, so it holds no purchase.
 */
package com.solsavio.homeinspectionlistfrgoog.googleiap;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
