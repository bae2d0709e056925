/*
 * Imitates the billing helper. Setup, inventory queries and purchases all answer through a post to
 * the main looper, with products read from store.properties and ownership from OWNED_SKUS.
 */
package com.drabenix.wearbatterystats.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the store's in-app billing client; the store's billing service is not rebuilt. See
 * README.md, "Stand-ins". Its store lists the products of store.properties, and nobody owns any of
 * them: a purchase answers failure. Answers arrive on the main looper, as the real client's do.
 */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /**
     * The SKUs owned. Nothing in the app or in this stand-in adds to it.
     */
    static final Set<String> OWNED_SKUS = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        Properties store = new Properties();
        try (InputStream in = IabHelper.class.getResourceAsStream("store.properties")) {
            store.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("The stand-in store lists no product", e);
        }
        for (String sku : moreSkus) {
            if (querySkuDetails && store.getProperty(sku + ".title") != null) {
                inventory.addSkuDetails(new SkuDetails(sku, store.getProperty(sku + ".title"),
                        store.getProperty(sku + ".price"), store.getProperty(sku + ".description")));
            }
            if (OWNED_SKUS.contains(sku)) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful"), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (OWNED_SKUS.contains(sku)) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "No payment made"), null);
                }
            }
        });
    }

    /**
     * Always false here, unlike the real helper, which returns true and completes the purchase
     * when the request code matches its pending flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}
