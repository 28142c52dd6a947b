/*
 * Drives the picture-post publisher end to end against the stub server. A picture is placed in the
 * picker, the text is typed, and 发布 is tapped; the tests then check the stored post, the upload
 * queue and the feed. Success and error events from the publisher are collected from the EventBus
 * into a shared list, and every check waits on that list, because the upload finishes on other
 * threads. Other tests cover a post the server refuses and its retry from the upload list, a
 * missing file, and an upload task that is interrupted before it runs.
 */
package com.youku.laifeng.ugcpub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.ugc.UgcTestSupport;
import com.youku.laifeng.ugc.fragment.DynamicListFragmentNew;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.pub.image.PubWordAndPicUgc;
import com.youku.laifeng.ugcpub.pub.image.bean.BeanUpload;
import com.youku.laifeng.ugcpub.pub.image.upload.DataUploadRunnable;
import com.youku.laifeng.ugcpub.pub.image.db.UGCUploadDBInfo;
import com.youku.laifeng.ugcpub.state.UGCUploadStateView;
import com.youku.laifeng.ugcpub.ui.PicturePublishPicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.handlers.UgcPubHandler;

/** A picture post written on the publish screen is uploaded, stored on the server and leaves the queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicturePostPublishTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown.
     */
    private UgcTestSupport env;
    private StubServer server;
    private Store.User me;
    /**
     * Synchronized because EventBus delivers onEvent on the posting thread, which can be an upload
     * worker rather than the test thread.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

    /**
     * EventBus finds the public onEvent methods by reflection on register(this); the parameter
     * type selects which events arrive here.
     */
    public void onEvent(UGCPublicEvents.PublicPictureUGC_SendSuccess_Event e) {
        events.add(e);
    }

    public void onEvent(UGCPublicEvents.PublicPictureUGC_SendError_Event e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        env = new UgcTestSupport("小明");
        server = env.server;
        me = env.me;
        // Registered after the environment is built, because the environment replaces the bus
        // state.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before the environment is stopped, so nothing posted while the environment
        // shuts down reaches the list.
        EventBus.getDefault().unregister(this);
        env.stop();
    }

    @Test
    public void picturePostIsUploadedAndStored() throws Exception {
        byte[] jpeg = publish("今天的晚霞");
        // publish already checked that exactly one event arrived; this checks which kind it was.
        assertTrue(events.get(0) instanceof UGCPublicEvents.PublicPictureUGC_SendSuccess_Event);

        List<UgcPubHandler.Post> posts = UgcPubHandler.of(server).posts();
        assertEquals(1, posts.size());
        assertEquals("今天的晚霞", posts.get(0).content);
        assertEquals(me.id, posts.get(0).uid);
        assertEquals(1, posts.get(0).images.size());
        // The server keeps the uploaded image bytes, so a byte-for-byte match shows the file went
        // through unchanged.
        assertArrayEquals(jpeg, posts.get(0).images.get(0));
        // the queue no longer holds it
        String index = ((UGCPublicEvents.PublicPictureUGC_SendSuccess_Event) events.get(0)).getIndex();
        // The event's index is the key of the local upload row, and a null lookup means the row
        // was deleted after the success.
        assertNull(UGCUploadDBInfo.getInstance(RuntimeEnvironment.getApplication()).getUGCUploadByIndexS(index));

        // the author's feed row carries the picture, served back as uploaded
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", String.valueOf(me.id));
        // Fetches the author's feed synchronously through the same client and base URL, filtered
        // by aid to this user.
        String feed = LFHttpClient.getInstance().getSync(null, DynamicListFragmentNew.FEED_LIST_URL, params, String.class).response;
        // Parses the first item the same way the feed screen would, then downloads its thumbnail
        // URL and compares it with the uploaded bytes.
        FansWallGraphicObject row = new FansWallGraphicObject(new JSONObject(feed).getJSONArray("items").getJSONObject(0));
        assertEquals(1, row.pictureInfos.size());
        assertArrayEquals(jpeg, new OkHttpClient().newCall(new Request.Builder()
                .url(row.pictureInfos.get(0).thumbnailUrl).build()).execute().body().bytes());
    }

    @Test
    public void refusedPostStaysQueuedForRetry() throws Exception {
        // The server refuses this text: the error event arrives and no post is stored, while the
        // image file is the same as in the success test.
        publish("代开发票找我");
        assertTrue(events.get(0) instanceof UGCPublicEvents.PublicPictureUGC_SendError_Event);
        assertTrue(UgcPubHandler.of(server).posts().isEmpty());

        String index = ((UGCPublicEvents.PublicPictureUGC_SendError_Event) events.get(0)).getIndex();
        // After a failure the upload row is kept, with its content and uid, so it can be sent
        // again.
        UGCUploadDBInfo.UGCLocalData queued = UGCUploadDBInfo.getInstance(RuntimeEnvironment.getApplication())
                .getUGCUploadByIndexS(index);
        assertEquals(1, queued.mState);
        assertEquals("代开发票找我", queued.mContent);
        assertEquals(String.valueOf(me.id), queued.mUid);

        // the upload list shows it as failed; retrying sends it again and it fails again
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UGCUploadStateView list = new UGCUploadStateView(host);
        host.setContentView(list);
        // Rows are tagged with the upload index, so the failed post's row is found by the index
        // from the error event.
        View row = await(list, index);
        TextView desc = (TextView) row.findViewById(R.id.lf_ugc_id_tv_desc);
        assertEquals("发布失败,可取消或重试", desc.getText().toString());
        // Cleared so that events.get(0) below is the retry's outcome and not the first failure.
        events.clear();
        row.findViewById(R.id.lf_ugc_id_re_send_layout).performClick();
        // The text changes as soon as the row is clicked, before any network reply.
        assertEquals("该条动态发布中...", desc.getText().toString());
        idleUntilEvent();
        assertTrue(events.get(0) instanceof UGCPublicEvents.PublicPictureUGC_SendError_Event);
        // The error event is handled on the main looper, so it must be idled before the row's text
        // can show the failure again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发布失败,可取消或重试", desc.getText().toString());
    }

    @Test
    public void missingPictureIsNotPublished() throws Exception {
        List<String> paths = new ArrayList<String>();
        // This file is never written, so the publisher gets a path that does not exist.
        paths.add(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getPath());
        // Calls the publisher directly, without the screen, with the text, the picture paths and
        // the uid as a string.
        PubWordAndPicUgc.getInstance(RuntimeEnvironment.getApplication()).pub("今天的晚霞", paths, String.valueOf(me.id));
        idleUntilEvent();
        assertTrue(events.get(0) instanceof UGCPublicEvents.PublicPictureUGC_SendError_Event);
        assertTrue(UgcPubHandler.of(server).posts().isEmpty());
    }

    @Test
    public void uploadCancelledBeforeItStartsIsNotSent() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[100]);
        out.close();
        // A single upload to the image path of the stub server, carrying the form field index=1
        // and one file part named img0.
        BeanUpload bean = new BeanUpload(server.getBaseUrl() + PubWordAndPicUgc.IMAGE_UPLOAD_PATH,
                Collections.singletonMap("index", "1"));
        bean.addUpData("img0", file.getPath());
        final List<Integer> status = new ArrayList<Integer>();
        bean.setStatusListener(new BeanUpload.StatusListener() {
            @Override
            public void onUploadStatus(int s, BeanUpload b) {
                status.add(s);
            }
        });
        // The runnable is created and run by hand on the test thread, not through a worker pool,
        // so the interrupt is sure to come before run().
        DataUploadRunnable task = new DataUploadRunnable(bean);
        // an interupt() that lands before run() starts (what cancelAllTask does to the worker's current task)
        task.interupt();
        task.run();
        // Status callbacks posted to the main looper are run here, so the list is complete before
        // the last one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(4), status.get(status.size() - 1));
    }

    private static View await(UGCUploadStateView list, String index) throws Exception {
        // Polls like idleUntilEvent, but for a view: the row appears only after the list has
        // loaded the queue and the main looper has laid it out.
        long until = System.currentTimeMillis() + 10000;
        View row = null;
        while (row == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            row = list.findViewWithTag(index);
            Thread.sleep(20);
        }
        // Failing here gives a clear error on timeout, instead of a NullPointerException further
        // on.
        assertTrue(row != null);
        return row;
    }

    /** Picks one picture, writes the text, taps 发布 and waits for the outcome; returns the picture. */
    private byte[] publish(String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sunset.jpg");
        // The bytes form a non-constant pattern (i*7, taken mod 256 by the byte cast), so a
        // truncated or reordered upload would fail the byte comparison.
        byte[] jpeg = new byte[3000];
        for (int i = 0; i < jpeg.length; i++) {
            jpeg[i] = (byte) (i * 7);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg);
        out.close();
        List<LocalMedia> picked = new ArrayList<LocalMedia>();
        picked.add(new LocalMedia(file.getPath(), 0, 0, 1));
        // The selection is set before the publish screen is built, so the screen has the picture
        // when it sets up.
        ImagesObservable.getInstance().notifySelectLocalMediaObserver(picked);

        Activity activity = Robolectric.buildActivity(PicturePublishPicActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        ((EditText) find(root, EditText.class, null)).setText(text);
        find(root, TextView.class, "发布").performClick();
        // The screen closes as soon as publishing is handed off; the upload goes on without it.
        assertTrue(activity.isFinishing());

        idleUntilEvent();
        // Exactly one outcome event per publish; a second one would mean a duplicate send.
        assertEquals(1, events.size());
        return jpeg;
    }

    private void idleUntilEvent() throws Exception {
        // Returns silently on timeout, so a caller's events.get(0) then fails with an index error
        // instead of a timeout message.
        long until = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static View find(View v, Class<?> type, String text) {
        // Depth-first search in child order, returning the first match. A non-null text is read
        // through a TextView cast, so text matching is only for TextView types.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
