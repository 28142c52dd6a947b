/*
 * Checks the cover editor against the stub backend held by ActorRoomTestSupport, reading the
 * anchor's cover state back through the check-permission request. Each test builds
 * PreCoverEditActivity from an intent that carries the current cover URLs, a picked picture's
 * path, or both. It then either taps save or inspects the cut covers. Afterwards it compares what
 * permission() returns with a snapshot taken before. permission() is the only shared helper: it
 * posts the request and blocks until one of its two callbacks has stored an answer. Native
 * graphics mode lets the PNG written to disk decode into a real bitmap.
 */
package com.youku.laifeng.module.lfactorliveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.PreCoverEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Saving the three cover pictures sends them to the backend, which puts the cover under
 * review and counts it against the month's quota. A picked picture is cut into the three covers
 * (decoded from its file, as under the start command's graphics).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreCoverEditActivityTest {
    /**
     * A fresh support is built for each test and stopped in tearDown, so no backend state is
     * carried from one test to the next.
     */
    private ActorRoomTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ActorRoomTestSupport("主播小橙");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void saveSendsCoversForReviewAndUsesQuota() throws Exception {
        // This is the starting point the save has to change: no cover status yet (-1) and uploads
        // allowed.
        JSONObject before = permission();
        assertEquals(-1, before.getInt("coverStatus"));
        assertTrue(before.getBoolean("coverCanUpload"));

        // All three URLs point at the stub server's /oss path, so the save sends covers that
        // already exist, and the 1x1 one can be matched against what the backend then stores.
        String base = support.server.getBaseUrl() + "/oss/cover_";
        Intent intent = new Intent();
        intent.putExtra("coverW1H1", base + "1x1.jpg");
        intent.putExtra("coverW16H9", base + "16x9.jpg");
        intent.putExtra("coverW9H16", base + "9x16.jpg");
        // Only create() is run, so the save button is tapped on an activity that was never started
        // or resumed.
        PreCoverEditActivity editor = Robolectric.buildActivity(PreCoverEditActivity.class, intent).create().get();
        // Letting time pass before the tap keeps it from being dropped as a fast second tap.
        ActorRoomTestSupport.pause();
        editor.findViewById(R.id.btn_cover_save).performClick();

        // A one-element array lets the anonymous Condition hand its last answer out to the
        // asserts. Any exception, such as an answer that is not yet JSON, counts as "not yet"
        // rather than failing the wait.
        final JSONObject[] after = new JSONObject[1];
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                try {
                    after[0] = permission();
                    return after[0].getInt("coverStatus") == 0;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        assertEquals(0, after[0].getInt("coverStatus"));
        assertEquals(base + "1x1.jpg", after[0].getString("coverW1H1"));
        // The quota drops by exactly one: for example, 3 before the save gives 2 after.
        assertEquals(before.getInt("coverLeftTime") - 1, after[0].getInt("coverLeftTime"));
        // under review: no new cover until it has been looked at
        assertFalse(after[0].getBoolean("coverCanUpload"));
    }

    @Test
    public void pickedPictureIsCutIntoTheThreeCovers() throws Exception {
        // The picked picture is a 160x90 PNG in the app's files dir, so the cuts are made from a
        // real decoded file.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent().putExtra("coverPath", picture.getPath());
        PreCoverEditActivity editor = Robolectric.buildActivity(PreCoverEditActivity.class, intent).create().get();
        ActorRoomTestSupport.pause();

        ImageView square = (ImageView) editor.findViewById(R.id.iv_cover_square);
        Bitmap cut = ((BitmapDrawable) square.getDrawable()).getBitmap();
        // The square cover takes the picture's full height: 160x90 cuts to 90x90.
        assertEquals(90, cut.getWidth());
        assertEquals(90, cut.getHeight());
        // Save is enabled once the picked picture has been cut.
        assertTrue(editor.findViewById(R.id.btn_cover_save).isEnabled());
    }

    @Test
    public void failedUploadIsReportedAndKeepsTheOldCovers() throws Exception {
        // This snapshot is kept so the quota can be compared after the failed save.
        JSONObject before = permission();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String base = support.server.getBaseUrl() + "/oss/cover_";
        // The intent carries the picked picture as well as the old covers, so a failure must leave
        // the old ones in place.
        Intent intent = new Intent().putExtra("coverPath", picture.getPath());
        intent.putExtra("coverW1H1", base + "1x1.jpg");
        intent.putExtra("coverW16H9", base + "16x9.jpg");
        intent.putExtra("coverW9H16", base + "9x16.jpg");
        PreCoverEditActivity editor = Robolectric.buildActivity(PreCoverEditActivity.class, intent).create().get();
        ActorRoomTestSupport.pause();
        // the new 16:9 cover can't be read when it is sent, so its upload fails
        new File((String) ReflectionHelpers.getField(editor, "mW16H9CoverPath")).delete();
        editor.findViewById(R.id.btn_cover_save).performClick();

        // The latest dialog is the save-progress dialog. The wait ends as soon as its text moves
        // off the saving message, whichever result follows.
        final TextView state = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_state);
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !"封面保存中".equals(state.getText().toString());
            }
        });
        assertEquals("上传封面失败，请重试", state.getText().toString());
        JSONObject after = permission();
        // Status stays at -1 and the quota is unchanged, so nothing reached review.
        assertEquals(-1, after.getInt("coverStatus"));
        assertEquals(before.getInt("coverLeftTime"), after.getInt("coverLeftTime"));
    }

    private static JSONObject permission() throws Exception {
        // An AtomicReference lets the callback publish the response to the waiting thread. Both
        // callbacks set it, so the wait also ends on an error answer.
        final AtomicReference<LFHttpClient.OkHttpResponse<String>> answer = new AtomicReference<>();
        LFHttpClient.getInstance().post(null, RestAPI.getInstance().LF_SOPCAST_ACTOR_CHECK_PERMISSION, null,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        answer.set(response);
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        answer.set(response);
                    }
                });
        ActorRoomTestSupport.waitUntil(new ActorRoomTestSupport.Condition() {
            @Override
            public boolean holds() {
                return answer.get() != null;
            }
        });
        // The answer's body is parsed as JSON, so an error answer whose data is not JSON throws
        // here.
        return new JSONObject(answer.get().responseData);
    }
}
