package com.android.vending.billing;

import android.os.Bundle;

/**
 * The Play Store's in-app billing service, with the methods GPService calls. The transaction ids
 * keep the Play Store's order (getBuyIntent is its third method).
 */
interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) = 0;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle) = 1;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) = 3;
}
