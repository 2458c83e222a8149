/*
 * Stand-in for Google Play services' GoogleApiClient, a sign-in service that is not rebuilt. It is
 * connected once the user signs in (connect()).
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private boolean mConnected;

    public void connect() {
        mConnected = true;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
