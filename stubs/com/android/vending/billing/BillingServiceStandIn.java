/*
 * Stand-in for the Play Store's billing service, a host that is not rebuilt. Whoever plays the
 * Play Store fills its catalogue; it answers unpaid: no item is ever owned.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    /** Each product's details JSON, by product id. */
    private final Map<String, String> mCatalogue = new HashMap<String, String>();

    public void addProduct(String productId, String title, String price, String currency) {
        try {
            mCatalogue.put(productId, new JSONObject().put("productId", productId).put("title", title)
                    .put("price", price).put("price_currency_code", currency).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? 0 : 3; // 3 is BILLING_UNAVAILABLE
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (mCatalogue.containsKey(productId)) {
                details.add(mCatalogue.get(productId));
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Every argument is ignored and no INAPP_CONTINUATION_TOKEN is set, so each call gets one
        // empty page, whereas the Play Store returns the owned items and a token while more
        // remain.
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<String>());
        return result;
    }
}
