/*
 * Boots the app from its launcher intent and follows the chain of screens it starts. Each screen
 * is saved as a PNG and its visible texts are printed. The stub server is started once before the
 * test and its base URL is published in a system property, so every screen sees it. Each loop step
 * builds one activity, draws it and then takes the next started intent. The loop stops when no
 * intent is queued, when an implicit intent resolves to nothing, when a class cannot be loaded, or
 * after MAX_SCREENS screens.
 */
package com.youku.youkulive;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (not a test: surefire does not pick it up): mvn -B test -Dtest=StartApp
 * Starts the backend stand-in on 127.0.0.1, boots the app through its real Application from the
 * launcher, follows each screen it starts, saves target/screens/NN-Screen.png and prints the texts
 * that show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * This cap ends a chain of screens that would otherwise keep starting new ones. It also keeps
     * the two-digit NN prefix of the file names enough.
     */
    private static final int MAX_SCREENS = 10;

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(StubServer.SERVER_PROPERTY, server.getBaseUrl());
        System.out.println("[start] backend stand-in at " + server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // server stays null if startServer threw before assigning it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // These three permissions are granted up front so the launcher does not stop at its
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            // An implicit intent is resolved through the package manager and made explicit with
            // setClassName, so getComponent() below is never null.
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("[start] nothing handles " + intent + "; stopping here");
                    break;
                }
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> screen;
            // A screen class that cannot be loaded ends the walk without failing the test.
            try {
                screen = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] " + name + " is not in the build yet; stopping here");
                break;
            }
            System.out.println("[start] screen " + n + ": " + name);
            // setup() takes the activity through create, start, resume and visible, so the decor
            // view has been laid out before it is drawn.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            save(activity, String.format("%02d-%s", n, screen.getSimpleName()));
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println("    text: " + text);
            }
            // This takes the oldest intent still queued. If a screen started two, the second is
            // followed on the next pass, and null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("[start] done");
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so a decor that was never laid out
        // (0x0) gives a 1x1 image instead.
        int w = Math.max(decor.getWidth(), 1);
        int h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // With n = 1 and SplashActivity, the file is target/screens/01-SplashActivity.png.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(out);
        // The stream is closed even if compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            fos.close();
        }
        System.out.println("[start] saved " + out.getPath() + " (" + w + "x" + h + ")");
    }

    /**
     * Collects texts depth first: a view's own text comes before its children's, in child order.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<String>();
        // A view that is not VISIBLE is skipped together with all of its children, even ones that
        // are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null or empty texts are left out, so empty labels and fields print nothing.
            if (text != null && text.length() > 0) {
                result.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(texts(group.getChildAt(i)));
            }
        }
        return result;
    }
}
