/*
 * Tests the launcher screen by building it with Robolectric's setup() and then reading the next
 * intent the application was asked to start. With the permissions granted, routing depends only on
 * whether a user is signed in through Passport. Without them, the launcher first asks for
 * permissions and routes only once the answer arrives, even if every permission is denied.
 */
package com.youku.youkulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.application.activity.LoginActivity;
import com.youku.youkulive.launcher.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher checks permissions, then opens sign-in when nobody is signed in and the actor
 * room for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The actor room is compared by its class name as a string, so this test never has to load or
     * reference that class.
     */
    private static final String ACTOR_ROOM =
            "com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity";
    /**
     * Granting these three permissions lets the launcher route straight away, as the first two
     * tests expect.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Test
    public void grantedAndSignedOutOpensSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);

        Robolectric.buildActivity(SplashActivity.class).setup();

        // getNextStartedActivity removes the intent it returns from the queue, so each call reads
        // a different started screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void grantedAndSignedInOpensActorRoom() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The sign-in has to happen before setup(), because the launcher routes while it is being
        // set up.
        Passport.login("主播小优");

        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ACTOR_ROOM, started.getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAskFirstThenRouteEvenWhenDenied() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // No permissions are granted in this test, so setup() ends with a permission request
        // rather than a route.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(272, request.requestCode);
        // only the system permission screen so far
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The answer uses the same request code, 272, with all three permissions denied.
        splash.onRequestPermissionsResult(272, PERMISSIONS, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
