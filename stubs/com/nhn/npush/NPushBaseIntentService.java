/*
 * Stand-in for the NPush SDK's base service, which no registry serves: a working replacement that
 * dispatches what the push system delivers to the app's callbacks. The action and extra names are
 * this replacement's own.
 */
package com.nhn.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class NPushBaseIntentService extends IntentService {
    public static final String ACTION_MESSAGE = "com.nhn.npush.action.MESSAGE";
    public static final String ACTION_REGISTERED = "com.nhn.npush.action.REGISTERED";
    public static final String ACTION_UNREGISTERED = "com.nhn.npush.action.UNREGISTERED";
    public static final String ACTION_ERROR = "com.nhn.npush.action.ERROR";
    /** The message text, with ACTION_MESSAGE. */
    public static final String EXTRA_MESSAGE = "message";
    /** The message's flag, with ACTION_MESSAGE. */
    public static final String EXTRA_FLAG = "flag";
    public static final String EXTRA_REGISTRATION_ID = "registrationId";
    public static final String EXTRA_ERROR_ID = "errorId";
    /** Which push system (for example GCM or NNI) the registration or error comes from. */
    public static final String EXTRA_SYSTEM = "system";

    public NPushBaseIntentService() {
        super("NPushBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        int system = intent.getIntExtra(EXTRA_SYSTEM, 0);
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(this, intent, intent.getStringExtra(EXTRA_MESSAGE), intent.getIntExtra(EXTRA_FLAG, 0));
        } else if (ACTION_REGISTERED.equals(action)) {
            onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID), system);
        } else if (ACTION_UNREGISTERED.equals(action)) {
            onUnregistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID), system);
        } else if (ACTION_ERROR.equals(action)) {
            onError(this, intent.getStringExtra(EXTRA_ERROR_ID), system);
        }
    }

    protected abstract void onMessage(Context context, Intent intent, String message, int flag);

    protected abstract void onError(Context context, String errorId, int system);

    protected abstract void onRegistered(Context context, String registrationId, int system);

    protected abstract void onUnregistered(Context context, String registrationId, int system);
}
