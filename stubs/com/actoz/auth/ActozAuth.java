/*
 * Stand-in for the publisher's Actoz sign-in SDK, a sign-in service that is not rebuilt: one
 * instance, holding the Google API client its sign-in uses.
 */
package com.actoz.auth;

import com.google.android.gms.common.api.GoogleApiClient;

public class ActozAuth {
    private static ActozAuth sInstance;

    private final GoogleApiClient mGoogleApiClient = new GoogleApiClient();

    public static synchronized ActozAuth getInstance() {
        if (sInstance == null) {
            sInstance = new ActozAuth();
        }
        return sInstance;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
}
