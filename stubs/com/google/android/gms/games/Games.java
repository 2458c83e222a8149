/*
 * Stand-in for Google Play Games, a game service that is not rebuilt. It keeps what it is sent,
 * and the Intents it returns for the achievements and leaderboard screens carry that as extras.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Games {
    public static final String EXTRA_UNLOCKED = "unlocked";
    /** Each achievement's steps, by achievement id. */
    public static final String EXTRA_STEPS = "steps";
    /** Each leaderboard's best score, by leaderboard id. */
    public static final String EXTRA_SCORES = "scores";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private static final ArrayList<String> sUnlocked = new ArrayList<String>();
    private static final Bundle sSteps = new Bundle();
    private static final Bundle sBestScores = new Bundle();

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                    .putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<String>(sUnlocked))
                    .putExtra(EXTRA_STEPS, new Bundle(sSteps));
        }

        public static void unlock(GoogleApiClient client, String id) {
            if (!sUnlocked.contains(id)) {
                sUnlocked.add(id);
            }
        }

        public static void setSteps(GoogleApiClient client, String id, int numSteps) {
            sSteps.putInt(id, numSteps);
        }
    }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!sBestScores.containsKey(leaderboardId) || sBestScores.getLong(leaderboardId) < score) {
                sBestScores.putLong(leaderboardId, score);
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return getAllLeaderboardsIntent(client).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS")
                    .putExtra(EXTRA_SCORES, new Bundle(sBestScores));
        }
    }
}
