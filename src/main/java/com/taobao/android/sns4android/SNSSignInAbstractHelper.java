/*
 * Base for social-platform sign-in helpers: subclasses implement sign-in, sign-out and
 * activity-result handling and report outcomes through the shared listener field.
 */
package com.taobao.android.sns4android;

import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class SNSSignInAbstractHelper {

    public SNSSignInListener snsSignInListener;

    /**
     * Returns this so the listener can be set in the same expression that creates the helper.
     */
    public SNSSignInAbstractHelper setSNSSignInListener(SNSSignInListener l){
        this.snsSignInListener = l;
        return this;
    }

    public abstract void signIn(Fragment fragment);
    public abstract void signOut(Fragment fragment);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
