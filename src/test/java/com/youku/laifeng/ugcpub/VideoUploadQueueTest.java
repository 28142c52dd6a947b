/*
 * Runs the short-video flow against the stub server: album pick, preview, trimming in the editor,
 * cover choice, publishing, and the upload list on the actor room screen, which uploads queued
 * videos through an UploadVideoService bound in setUp. Video frames and metadata come from
 * ShadowMediaMetadataRetriever entries registered per path, and disk space from ShadowStatFs.
 * Upload progress is observed through Send, Success and Fail events collected from the EventBus,
 * with UgcTestSupport.waitFor polling for them. Other tests cover closing a waiting upload, a clip
 * with no readable cover, a transcode stopped when its screen is destroyed, an interrupted
 * countdown, and scrolling and playback edge cases in the editor. Private fields are read through
 * reflection to observe the player, the animator, the transformer and the trim range.
 */
package com.youku.laifeng.ugcpub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.youku.laifeng.TestStatics;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.ActorLiveHouseActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicVideoModel;
import com.youku.laifeng.playerwidget.controller.ShortVideoController;
import com.youku.laifeng.ugc.UgcTestSupport;
import com.youku.laifeng.ugcpub.constant.UGCConstant;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.pub.video.db.UpLoadDBHelper;
import com.youku.laifeng.ugcpub.pub.video.upload.SVUploadHandler;
import com.youku.laifeng.ugcpub.pub.video.upload.UploadVideoService;
import com.youku.laifeng.ugcpub.state.UGCUploadStateView;
import com.youku.laifeng.ugcpub.ui.PictureVideoGridActivity;
import com.youku.laifeng.ugcpub.ui.PictureVideoPreviewActivity;
import com.youku.laifeng.ugcpub.ui.VideoCoverActivity;
import com.youku.laifeng.ugcpub.ui.VideoEditActivity;
import com.youku.laifeng.ugcpub.ui.VideoRecordActivity;
import com.youku.laifeng.ugcpub.ui.VideoRecordPreviewActivity;
import com.youku.laifeng.ugcpub.widget.CountdownView;
import com.youku.laifeng.ugcpub.widget.RangeSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.youku.youkulive.serviceimpl.YKLiveServiceImpl;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.handlers.UgcPubHandler;

/**
 * A local video picked in the recorder's album is previewed, trimmed in the editor, given a cover and
 * published; the upload list of the home screen uploads the queued video and its cover through the bound upload
 * service into the object store, and it is published with the chosen frame as its cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoUploadQueueTest {
    private UgcTestSupport env;
    private StubServer server;
    private Store.User me;
    /**
     * Synchronized because EventBus calls onEvent on the posting thread, which for upload events
     * can be a worker.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * The picker config as it was before the test. longVideoEditor replaces it, and tearDown
     * restores it so later tests see the original limits.
     */
    private FunctionConfig pickerConfig;

    public void onEvent(UGCPublicEvents.PublicVideoUGC_Send_Event e) {
        events.add(e);
    }

    public void onEvent(UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event e) {
        events.add(e);
    }

    public void onEvent(UGCPublicEvents.PublicVideoUGC_Fail_Event e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        env = new UgcTestSupport("小明");
        server = env.server;
        me = env.me;
        pickerConfig = PictureConfig.getPictureConfig().config;
        Application app = RuntimeEnvironment.getApplication();
        // The service is created once per test, and its binder is registered for its component, so
        // any bindService for UploadVideoService gets this binder directly.
        UploadVideoService service = Robolectric.buildService(UploadVideoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadVideoService.class),
                service.onBind(new Intent(app, UploadVideoService.class)));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Cancels any upload still running, so it cannot post events or hit the server after this
        // test.
        SVUploadHandler.getInstance().cancel();
        PictureConfig.getPictureConfig().init(pickerConfig);
        env.stop();
    }

    @Test
    public void localVideoIsPreviewedTrimmedPublishedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's album holds an 8 s video
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, 8000L);
        // Inserting into the external video store gives the album a row whose DATA column holds a
        // real file path.
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        byte[] bytes = new byte[20000];
        // A non-constant pattern (i*13 mod 256), so the byte comparisons against the server's copy
        // would catch a changed file.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 13);
        }
        OutputStream out = app.getContentResolver().openOutputStream(uri);
        out.write(bytes);
        out.close();
        Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        row.moveToFirst();
        String video = row.getString(0);
        row.close();
        // Metadata is keyed by the file path from DATA, the same path the app's retriever will
        // open. 540x960 makes the video portrait.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "540");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888));

        // home: the actor room, which shows the upload list
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestStatics.frontCameraWithoutSurfaceEncoder();
        YKLiveServiceImpl.init(app);
        // the room's data holder as in a fresh process (an earlier test's room leaves its live type there)
        Field handler = ActorLiveDataHandler.class.getDeclaredField("mInstance");
        handler.setAccessible(true);
        // Clears the static singleton, so the room builds a new data handler instead of reusing
        // one from an earlier test.
        handler.set(null, null);
        Activity home = Robolectric.buildActivity(ActorLiveHouseActivity.class).setup().get();

        // the recorder's album: the pick opens the local video's preview, its first frame fitted to the screen
        Activity recorder = Robolectric.buildActivity(VideoRecordActivity.class, new Intent(home, VideoRecordActivity.class)
                .putExtra("topicName", "今日穿搭").putExtra("topicId", 1)).setup().get();
        // The recorder's right help button opens the album; the next started intent is used to
        // build that screen.
        recorder.findViewById(R.id.btnHelpRight).performClick();
        Activity album = Robolectric.buildActivity(PictureVideoGridActivity.class,
                shadowOf(recorder).getNextStartedActivity()).setup().get();
        ViewGroup albumRoot = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        // The grid is the second child of the album layout, and item 0 is the only video in the
        // store.
        GridView grid = (GridView) albumRoot.getChildAt(1);
        grid.getAdapter().getView(0, null, grid).performClick();
        Activity preview = Robolectric.buildActivity(PictureVideoPreviewActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        View frame = preview.findViewById(R.id.id_first_image);
        assertEquals(UIUtil.getScreenHeight(preview), frame.getLayoutParams().height);
        // The frame is fitted to the screen height and keeps the 540:960 ratio; for example, a
        // screen 800 high gives a width of 800*540/960 = 450.
        assertEquals(UIUtil.getScreenHeight(preview) * 540 / 960, frame.getLayoutParams().width);

        // within the cut limit, 下一步 opens the editor
        View next = preview.findViewById(R.id.id_left_layout_1);
        // 下一步 is shown only when the 8 s video is within the cut limit, so this also checks the
        // limit.
        assertTrue(next.isShown());
        next.performClick();
        Activity edit = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        // The player starts from posted main-looper work, so it is idled before isPlaying is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShortVideoController player = (ShortVideoController) field(edit, "mPlayerController");
        assertTrue(player.isPlaying());

        // the left handle dragged in previews the left edge; on lifting, playing goes on from the left
        // edge, and likewise after the right handle is dragged in
        RangeSeekBar<Long> bar = (RangeSeekBar<Long>) ((ViewGroup) edit.findViewById(R.id.id_seekBarLayout)).getChildAt(0);
        int w = bar.getWidth();
        // A drag from x=0 grabs the left handle, and the move without an up keeps it pressed, so
        // the player shows the new left edge while the finger is down.
        drag(bar, 0, w / 4);
        assertEquals(bar.getSelectedMinValue().longValue(), player.getCurrentPosition());
        // The time is taken just before the finger lifts, so it bounds how long the player could
        // have played since.
        long released = release(bar, w / 4);
        assertPlaysFromLeftEdge(edit, bar, player, released);
        // A drag from x=w grabs the right handle. While it is held the player shows the right
        // edge, and releasing it resumes from the left edge.
        drag(bar, w, w * 3 / 4);
        assertEquals(bar.getSelectedMaxValue().longValue(), player.getCurrentPosition());
        released = release(bar, w * 3 / 4);
        assertPlaysFromLeftEdge(edit, bar, player, released);

        // 完成 writes the clip (room for it on the device), which goes to the publish screen
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers stats for the external storage root (100000 blocks, 50000 free and available),
        // so the space check before writing the clip passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        edit.findViewById(R.id.id_tv_ok).performClick();
        final ShadowActivity editor = shadowOf(edit);
        // The clip is written asynchronously, and the publish screen starts only afterwards, so
        // the test polls for the started intent.
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.peekNextStartedActivity() != null;
            }
        }));

        // the publish screen (the clip's frames as a decoder reads them): a cover (the middle frame), a
        // description, the protocol, 发布
        Intent toPublish = editor.getNextStartedActivity();
        // The publish screen gets the written clip's path in the "path" extra, and the frames
        // below are registered under it.
        String clip = toPublish.getStringExtra("path");
        // Rounds the trimmed length down to an even number of ms, so length/2 is exact. For
        // example, 3001 gives 3000, and the middle frame is then registered at 1500 ms, or 1500000
        // µs.
        long length = (bar.getSelectedMaxValue() - bar.getSelectedMinValue()) / 2 * 2;
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(length));
        ShadowMediaMetadataRetriever.addFrame(clip, 0, Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888));
        // Frame times are in microseconds, hence *1000. The middle frame is 60 wide, unlike the
        // 54-wide first frame, so the chosen cover can be told apart later.
        ShadowMediaMetadataRetriever.addFrame(clip, length / 2 * 1000, Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888));
        Activity publish = Robolectric.buildActivity(VideoRecordPreviewActivity.class, toPublish).setup().get();
        publish.findViewById(R.id.btnCover).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        Activity cover = Robolectric.buildActivity(VideoCoverActivity.class, pick).setup().get();
        final RecyclerView frames = (RecyclerView) ((ViewGroup) cover.findViewById(R.id.coverPicker)).getChildAt(0);
        // The cover strip fills its items after frames are read, so position 1 (the middle frame)
        // is waited for before clicking it.
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return frames.findViewHolderForAdapterPosition(1) != null;
            }
        }));
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        // 完成
        ((ViewGroup) cover.findViewById(R.id.layoutCommonToolBar)).getChildAt(2).performClick();
        // Delivers the cover screen's result to the publish screen as its activity result;
        // Robolectric does not route it between separately built activities by itself.
        shadowOf(publish).receiveResult(pick, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        ((EditText) publish.findViewById(R.id.editTextDesc)).setText("海边的浪");
        ((ViewGroup) publish.findViewById(R.id.checkProtocolView)).getChildAt(0).performClick();
        // The protocol box must be checked before publishing; the description is set just before
        // that.
        publish.findViewById(R.id.btnPublish).performClick();

        // the home's upload list takes the queued video and uploads it
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two events are expected, Send and then Success, both carrying the same upVid.
                return events.size() >= 2;
            }
        }));
        String vid = ((UGCPublicEvents.PublicVideoUGC_Send_Event) events.get(0)).upVid;
        assertTrue(events.get(1) instanceof UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event);
        assertEquals(vid, ((UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event) events.get(1)).upVid);
        assertFalse(SVUploadHandler.getInstance().isUploading());
        // No failed-upload row is left for this user and vid after the success.
        assertNull(UpLoadDBHelper.getInstance().queryVideoFailed(String.valueOf(me.id), vid));

        List<UgcPubHandler.Post> posts = UgcPubHandler.of(server).posts();
        assertEquals(1, posts.size());
        assertEquals("video", posts.get(0).type);
        assertEquals("海边的浪", posts.get(0).content);
        assertEquals("今日穿搭", posts.get(0).topicName);
        // The server holds the same bytes that were written into the album file.
        assertArrayEquals(bytes, posts.get(0).video);
        // the chosen frame (the first one is 54 wide)
        Bitmap chosen = BitmapFactory.decodeByteArray(posts.get(0).cover, 0, posts.get(0).cover.length);
        assertEquals(60, chosen.getWidth());

        // the topic's newest videos list it, its url plays the uploaded file and its cover is the chosen frame
        Map<String, String> params = new HashMap<String, String>();
        params.put("topicId", "1");
        // The topic id matches the recorder's topicId extra. The newest list is fetched through
        // the app's client and parsed with the app's model.
        String data = LFHttpClient.getInstance().getSync(null, RestAPI.getInstance().LF_TOPIC_NEWEST, params, String.class).response;
        ShortVideoModel.ArcModel arc = FastJsonTools.deserialize(data, TopicVideoModel.class).content.get(0);
        // Downloading from the returned URLs checks that the object store serves back exactly what
        // was uploaded.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(arc.videoUrl).build())
                .execute().body().bytes());
        assertArrayEquals(posts.get(0).cover, new OkHttpClient().newCall(new Request.Builder()
                .url(arc.coverImages.thumb.url).build()).execute().body().bytes());
    }

    @Test
    public void closingAWaitingVideoKeepsTheRunningUploadAndDropsTheClosedOne() throws Exception {
        final UGCUploadStateView list = new UGCUploadStateView(Robolectric.buildActivity(Activity.class).setup().get());
        // Waits until the view's own startup task has finished before any tasks are queued.
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((AsyncTask) field(list, "workAsync")).getStatus() == AsyncTask.Status.FINISHED;
            }
        }));
        final String first = queuedVideo("第一条");
        // A short pause separates the creation of the two upload tasks.
        Thread.sleep(5);
        String second = queuedVideo("第二条");
        // the first uploads, the second waits; the second's row is closed
        EventBus.getDefault().post(new UGCPublicEvents.PublicVideoUGC_Send_Event(first));
        EventBus.getDefault().post(new UGCPublicEvents.PublicVideoUGC_Send_Event(second));
        // The row for the second video is found by its vid tag and closed while the first is still
        // uploading.
        list.findViewWithTag(second).findViewById(R.id.lf_ugc_id_close_layout).performClick();

        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.size() >= 3 && events.get(2) instanceof UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event;
            }
        }));
        assertEquals(first, ((UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event) events.get(2)).upVid);
        // nothing more is started: the closed video is not uploaded
        assertFalse(SVUploadHandler.getInstance().isUploading());
        List<UgcPubHandler.Post> posts = UgcPubHandler.of(server).posts();
        assertEquals(1, posts.size());
        assertEquals("第一条", posts.get(0).content);
    }

    @Test
    public void publishCanBeTappedAgainWhenNoCoverCanBeTaken() throws Exception {
        // a recorded clip from which no frame can be read
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        // Zero bytes with no frames registered for this path, so no cover can be taken.
        out.write(new byte[3000]);
        out.close();
        Activity publish = Robolectric.buildActivity(VideoRecordPreviewActivity.class,
                new Intent().putExtra("path", clip.getPath())).setup().get();
        ((ViewGroup) publish.findViewById(R.id.checkProtocolView)).getChildAt(0).performClick();
        View button = publish.findViewById(R.id.btnPublish);
        // Publishing tries to take a cover, fails and shows a toast. The button must then be
        // enabled again so the user can tap it once more.
        button.performClick();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "获取封面失败".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertTrue(button.isEnabled());
    }

    @Test
    public void leavingALocalVideoWhileItIsTranscodedStopsTheTranscode() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[3000]);
        out.close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ActivityController<VideoRecordPreviewActivity> page = Robolectric.buildActivity(VideoRecordPreviewActivity.class,
                new Intent().putExtra("path", video.getPath()).putExtra("videoSource", UGCConstant.UPLOAD_SOURCE_LOCAL)).setup();
        // 慢动作 transcodes the local video first
        page.get().findViewById(R.id.btnEffect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView effects = (RecyclerView) page.get().findViewById(R.id.recyclerViewEffect);
        // Item 3 is the 慢动作 effect; tapping it starts the transcode held in mTransformer.
        effects.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The transformer is read before the lifecycle ends, because the activity may drop its
        // reference on destroy.
        Object transcode = field(page.get(), "mTransformer");
        // pause, stop and destroy run the normal teardown callbacks, which should stop the running
        // transcode.
        page.pause().stop().destroy();
        assertTrue((Boolean) field(transcode, "mStopped"));
    }

    @Test
    public void countdownStoppedOnItsLastDigitIsNotReportedOver() {
        CountdownView countdown = new CountdownView(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<String>();
        countdown.setCountdownOverCallback(new CountdownView.OnCountdownOverCallback() {
            public void onCountdownOver() {
                calls.add("over");
            }

            public void onCountdownInterrupt() {
                calls.add("interrupt");
            }
        });
        countdown.startCountDown();
        // on its last digit
        while (!"1".contentEquals(countdown.getText())) {
            // Runs one main-looper task at a time, so the countdown is caught on its last digit
            // before the next tick posts the over callback.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the recorder stops it when the screen is left
        countdown.stopCountdown();
        // Two seconds of looper time is enough for any tick still pending to fire. Only the
        // interrupt callback may have been reported.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("interrupt"), calls);
    }

    @Test
    public void stripScrolledBackToItsStartCutsFromTheSelectionAgain() throws Exception {
        Activity edit = longVideoEditor();
        RecyclerView strip = (RecyclerView) edit.findViewById(R.id.id_rv_id);
        RangeSeekBar<Long> bar = (RangeSeekBar<Long>) ((ViewGroup) edit.findViewById(R.id.id_seekBarLayout)).getChildAt(0);
        ShortVideoController player = (ShortVideoController) field(edit, "mPlayerController");
        // the strip scrolled on by two frames and back to its start
        strip.scrollBy(strip.getChildAt(0).getWidth() * 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        strip.scrollBy(-strip.getChildAt(0).getWidth() * 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // the clip is cut from the selection, and the player shows its start
        assertEquals(bar.getSelectedMinValue(), field(edit, "leftProgress"));
        assertEquals(bar.getSelectedMaxValue(), field(edit, "rightProgress"));
        // Allows 500 ms, because the player may have moved on a little from the left edge after
        // seeking.
        assertEquals(bar.getSelectedMinValue().longValue(), player.getCurrentPosition(), 500);
    }

    @Test
    public void playingResumedPastTheRightEdgeDoesNotCrash() throws Exception {
        Activity edit = longVideoEditor();
        RecyclerView strip = (RecyclerView) edit.findViewById(R.id.id_rv_id);
        RangeSeekBar<Long> bar = (RangeSeekBar<Long>) ((ViewGroup) edit.findViewById(R.id.id_seekBarLayout)).getChildAt(0);
        ShortVideoController player = (ShortVideoController) field(edit, "mPlayerController");
        // the right handle dragged in; playing goes on from the left edge and passes the right one
        // (the loop back waits for the player's progress tick) when a touch on the strip pauses it
        drag(bar, bar.getWidth(), bar.getWidth() / 4);
        release(bar, bar.getWidth() / 4);
        // Sleeps the selection's length plus 300 ms of real time, so playback runs past the right
        // edge before the player's next progress tick loops it back.
        Thread.sleep(bar.getSelectedMaxValue() - bar.getSelectedMinValue() + 300);
        // A one-pixel scroll counts as touching the strip, which pauses playback while it is past
        // the right edge.
        strip.smoothScrollBy(1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Playing again after the pause must not throw, and the player ends up playing.
        assertTrue(player.isPlaying());
    }

    /** The editor on a 10 s video: its window is 4 s of a strip of 25 frames. */
    private static Activity longVideoEditor() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "long.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[3000]);
        out.close();
        for (int i = 0; i < 25; i++) {
            // 25 frames, 400000 µs (0.4 s) apart, cover 0 to 9.6 s, so the strip has one thumbnail
            // per 0.4 s of the 10 s video.
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), i * 400000L, Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888));
        }
        FunctionConfig config = new FunctionConfig();
        config.setCutVideoMinDuration(1000L);
        config.setCutVideoMaxDuration(4000L);
        // Cut limits of 1 to 4 s set the editor's window, replacing the picker config that
        // tearDown restores.
        PictureConfig.getPictureConfig().init(config);
        final Activity edit = Robolectric.buildActivity(VideoEditActivity.class, new Intent().putExtra("localMedia",
                new LocalMedia(video.getPath(), 0, 10000, 2))).setup().get();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The strip's frames load asynchronously, so the editor is returned only after all
                // 25 are in the adapter.
                return ((RecyclerView) edit.findViewById(R.id.id_rv_id)).getAdapter().getItemCount() == 25;
            }
        }));
        return edit;
    }

    /** A recorded video stored as an upload task; returns its vid. */
    private static String queuedVideo(String content) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The video and its cover file are named after the content, so two calls with different
        // content do not overwrite each other.
        for (String ext : new String[]{".mp4", ".jpg"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, content + ext));
            out.write(new byte[3000]);
            out.close();
        }
        LocalMedia media = new LocalMedia(new File(dir, content + ".mp4").getPath(), 0, 5000, 2);
        media.setCoverPath(new File(dir, content + ".jpg").getPath());
        media.setContent(content);
        // putTask2DB stores the task and returns its id, which the tests use as the vid in events
        // and row tags.
        return String.valueOf(SVUploadHandler.getInstance().putTask2DB(media));
    }

    private static void drag(View bar, float from, float to) {
        // Down and move only, with no up, so the handle stays held; release sends the up. y=10 is
        // inside the bar for both events.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 10, 0));
    }

    /** Lifts the finger; returns the time just before it, as the player's clock reads it. */
    private static long release(View bar, float at) {
        // Taken before the up event, so the time measured later is never shorter than the real
        // play time.
        long before = System.currentTimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return before;
    }

    /** The player goes on from the left edge, and the position icon runs from there to the right edge. */
    private static void assertPlaysFromLeftEdge(Activity edit, RangeSeekBar<Long> bar, ShortVideoController player,
            long released) throws Exception {
        long left = bar.getSelectedMinValue();
        assertTrue(player.isPlaying());
        // played on from the left edge for no longer than since the finger lifted
        long played = player.getCurrentPosition() - left;
        // The player must be at or after the left edge, and no further past it than the wall-clock
        // time since the lift.
        assertTrue(played >= 0 && played <= System.currentTimeMillis() - released);
        ValueAnimator icon = (ValueAnimator) field(edit, "animator");
        // The position icon's animation runs over the selected span, from left edge to right edge,
        // within 500 ms.
        assertEquals(bar.getSelectedMaxValue() - left, icon.getDuration(), 500);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so each named field must be
        // declared on that exact class and not inherited.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
