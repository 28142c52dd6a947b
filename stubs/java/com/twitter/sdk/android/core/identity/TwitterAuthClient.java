// Stand-in for the Twitter Kit SDK: authorizes locally with a user id and token kept per install
// (there is no Twitter account service here); fails when no TwitterCore kit is registered.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Random;
import java.util.UUID;

import io.fabric.sdk.android.Fabric;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    /**
     * Answers at once with a session kept per install and never contacts Twitter, where the real
     * client opens the Twitter app or a web sign-in page.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterCore core = Fabric.getKit(TwitterCore.class);
        if (core == null) {
            callback.failure(new TwitterException("TwitterCore not registered with Fabric"));
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("twitter_standin", Context.MODE_PRIVATE);
        long userId = sp.getLong("userId", 0);
        if (userId == 0) {
            userId = 1000000000L + new Random().nextInt(Integer.MAX_VALUE);
            sp.edit().putLong("userId", userId)
                    .putString("token", userId + "-" + UUID.randomUUID().toString().replace("-", ""))
                    .putString("secret", UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        TwitterAuthToken token = new TwitterAuthToken(sp.getString("token", null), sp.getString("secret", null));
        callback.success(new Result<TwitterSession>(new TwitterSession(token, userId, "user" + userId)));
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * Does nothing, because authorize has already answered its callback; in the real client this
     * method delivers the sign-in result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
