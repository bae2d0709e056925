/*
 * Immutable event that bundles a map of IAP items keyed by string with the IabHelper they came
 * from, so subscribers get both in one object.
 */
package com.drabenix.wearbatterystats.events;

import com.drabenix.wearbatterystats.iap.ItemPayment;
import com.drabenix.wearbatterystats.util.IabHelper;

import java.util.HashMap;

public class IAPProductsReceived {
    private final HashMap<String, ItemPayment> iAPItems;
    private final IabHelper iabHelper;

    public IAPProductsReceived(IabHelper mHelper, HashMap<String, ItemPayment> iAPItems) {
        this.iAPItems = iAPItems;
        this.iabHelper = mHelper;
    }

    public HashMap<String, ItemPayment> getiAPItems() {
        return iAPItems;
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }
}
