/*
 * Checks GPService's Play Games calls against the Games class, which keeps unlocks, step counts
 * and best scores and puts them into the intents of the screens it opens. Each test makes a new
 * GPService on a new activity and calls InitGPService. All but the last also call InitGoogleApi,
 * and the last shows that without it no screen starts.
 */
package com.syvoro.gpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.actoz.auth.ActozAuth;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private Activity activity;
    private GPService gpService;

    @Before
    public void setUp() {
        GPService.mInstance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gpService = GPService.getInstance();
        gpService.InitGPService(activity); // InitGoogleApi uses the sign-in that this sets up
    }

    @Test
    public void loginCheckFollowsTheUsersSignIn() {
        gpService.InitGoogleApi();
        // Read before connect, because the client counts as signed in only once the ActozAuth
        // client is connected.
        boolean before = gpService.IsGoogleLoginCheck();
        ActozAuth.getInstance().getGoogleApiClient().connect();

        assertFalse(before);
        assertTrue(gpService.IsGoogleLoginCheck());
    }

    @Test
    public void achievementsScreenShowsUnlocksAndStepTotals() {
        gpService.InitGoogleApi();
        gpService.UnllockAchievements("ach_first_win");
        gpService.IncrementAchievements("ach_collector", 7);
        // After 7 steps and then -3, the test expects ach_collector's stored step count to be 0
        // and the achievement not to be unlocked.
        gpService.IncrementAchievements("ach_collector", -3);
        gpService.ShowAchievements(activity);

        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertTrue(screen.getStringArrayListExtra(Games.EXTRA_UNLOCKED).contains("ach_first_win"));
        assertFalse(screen.getStringArrayListExtra(Games.EXTRA_UNLOCKED).contains("ach_collector"));
        // The -1 default makes a missing entry fail here, since only a stored 0 matches.
        assertEquals(0, screen.getBundleExtra(Games.EXTRA_STEPS).getInt("ach_collector", -1));
    }

    @Test
    public void leaderboardScreensShowTheBestScore() {
        gpService.InitGoogleApi();
        gpService.UpdateLeaderboards("lb_stage", 900);
        // Games keeps a score only when the board has none or the new one is higher, so 400 after
        // 900 leaves 900.
        gpService.UpdateLeaderboards("lb_stage", 400);
        gpService.ShowLeaderboards(activity, "lb_stage");
        // getNextStartedActivityForResult takes started intents in order, so this one is the
        // single-board screen and the next call gets the all-boards screen.
        ShadowActivity.IntentForResult one = shadowOf(activity).getNextStartedActivityForResult();
        gpService.ShowAllLeaderboards(activity);
        ShadowActivity.IntentForResult all = shadowOf(activity).getNextStartedActivityForResult();

        // ShowLeaderboards is expected to start its screen for a result, with
        // GPService.REQUEST_LEADERBOARD as the request code.
        assertEquals(GPService.REQUEST_LEADERBOARD, one.requestCode);
        assertEquals("lb_stage", one.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        assertEquals(900, one.intent.getBundleExtra(Games.EXTRA_SCORES).getLong("lb_stage"));
        assertEquals(900, all.intent.getBundleExtra(Games.EXTRA_SCORES).getLong("lb_stage"));
    }

    @Test
    public void noScreenStartsBeforeInitGoogleApi() {
        gpService.ShowAchievements(activity);
        gpService.ShowLeaderboards(activity, "lb_stage");
        gpService.ShowAllLeaderboards(activity);
        // Null means none of the three calls started a screen, since InitGoogleApi was never
        // called.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
