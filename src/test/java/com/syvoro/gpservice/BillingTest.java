/*
 * Checks GPService's in-app billing against BillingServiceStandIn: the ready flag once the
 * connection arrives, prices and currencies for registered ids after onProduct, a purchase query
 * on an empty store, and the unbind on onDestroyPuchase. Every test starts from a new GPService
 * and activity, with the store registered for the bind intent before anything binds.
 */
package com.syvoro.gpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
    private Activity activity;
    private GPService gpService;

    @Before
    public void setUp() {
        BillingServiceStandIn playStore = new BillingServiceStandIn();
        playStore.addProduct("gem_100", "100 Gems", "₩1,200", "KRW");
        playStore.addProduct("gem_500", "500 Gems", "₩5,500", "KRW");
        android.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), playStore);
        // mInstance is static and would otherwise carry the previous test's instance, tied to an
        // earlier activity, into this one.
        GPService.mInstance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gpService = GPService.getInstance();
    }

    /**
     * The idle lets Robolectric deliver the posted service connection; a test that skips it sees
     * GPService before the store has connected.
     */
    private void connect() {
        gpService.InitGPService(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseIsReadyOnlyOnceConnected() {
        assertFalse(gpService.IsPurchaseGet());
        connect();
        assertTrue(gpService.IsPurchaseGet());
    }

    @Test
    public void onProductFillsEachRegisteredIdsPriceAndCurrency() {
        connect();
        gpService.SettingPurchaseID("gem_100");
        gpService.SettingPurchaseID("gem_500");
        // gem_unlisted is not in the catalogue, so the store leaves it out of DETAILS_LIST and
        // both lookups for it are expected to give an empty string.
        gpService.SettingPurchaseID("gem_unlisted");
        gpService.onProduct();

        assertEquals("₩1,200", gpService.GGetPuchasePrice("gem_100"));
        assertEquals("₩5,500", gpService.GGetPuchasePrice("gem_500"));
        assertEquals("KRW", gpService.GGetPurchaseCurrency("gem_500"));
        assertEquals("", gpService.GGetPuchasePrice("gem_unlisted"));
        assertEquals("", gpService.GGetPurchaseCurrency("gem_unlisted"));
    }

    @Test
    public void unpaidStoreQueriesQuietlyAndDestroyUnbinds() {
        connect();
        gpService.GGetPurchases();
        gpService.onDestroyPuchase();
        // Robolectric records each connection passed to unbindService, so exactly one means the
        // single bind was released.
        assertEquals(1, android.getUnboundServiceConnections().size());
    }

    @Test
    public void destroyBeforeTheStoreConnectsStillUnbinds() {
        // There is no idle here, so onDestroyPuchase runs while the connection callback is still
        // queued and must unbind all the same.
        gpService.InitGPService(activity);
        gpService.onDestroyPuchase();
        assertEquals(1, android.getUnboundServiceConnections().size());
    }
}
