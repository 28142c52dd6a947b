package com.youku.youkulive.router;

import android.content.Context;
import android.net.Uri;

/**
 * Opens the app's screens.
 */
public interface RouterService {

    /** The login screen; after signing in the actor room opens. */
    void goLogin(Context context);

    /** The broadcaster's room. */
    void goActorRoom(Context context);

    /** The screen a yklive:// link names; other links go to the lf:// protocol router. */
    void go(Context context, Uri uri);
}
