package com.youku.laifeng.ugcpub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.youku.laifeng.ugc.UgcTestSupport;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.pub.video.db.UpLoadDBHelper;
import com.youku.laifeng.ugcpub.pub.video.upload.SVUploadHandler;
import com.youku.laifeng.ugcpub.pub.video.upload.UploadVideoService;
import com.youku.laifeng.ugcpub.ui.PictureVideoPreviewActivity;
import com.youku.laifeng.ugcpub.ui.VideoCoverActivity;
import com.youku.laifeng.ugcpub.ui.VideoRecordPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import com.youku.youkulive.serviceimpl.YKLiveServiceImpl;

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.handlers.UgcPubHandler;

/**
 * J60: a local video is previewed, given a cover and published; the upload list of the home screen uploads
 * the queued video and its cover through the bound upload service into the object store, and it is published
 * with the chosen frame as its cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoUploadQueueTest {
    private UgcTestSupport env;
    private StubServer server;
    private Store.User me;
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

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
        Application app = RuntimeEnvironment.getApplication();
        UploadVideoService service = Robolectric.buildService(UploadVideoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadVideoService.class),
                service.onBind(new Intent(app, UploadVideoService.class)));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SVUploadHandler.getInstance().cancel();
        env.stop();
    }

    @Test
    public void localVideoIsPreviewedPublishedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "clip.mp4");
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 13);
        }
        FileOutputStream out = new FileOutputStream(video);
        out.write(bytes);
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "540");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2500000, Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888));

        // home: the actor room, which shows the upload list
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestStatics.frontCameraWithoutSurfaceEncoder();
        YKLiveServiceImpl.init(app);
        // the room's data holder as in a fresh process (an earlier test's room leaves its live type there)
        Field handler = ActorLiveDataHandler.class.getDeclaredField("mInstance");
        handler.setAccessible(true);
        handler.set(null, null);
        Activity home = Robolectric.buildActivity(ActorLiveHouseActivity.class).setup().get();

        // the album's pick: the local video's preview shows its first frame fitted to the screen
        // (album options as in a fresh process: an earlier test's may ask every video to be cut)
        PictureConfig.getPictureConfig().config = null;
        PictureVideoPreviewActivity.launch(home, new LocalMedia(video.getPath(), 0, 5000, 2),
                PictureVideoPreviewActivity.FLAG_NORMAL_PLAY, "今日穿搭", 1);
        Activity preview = Robolectric.buildActivity(PictureVideoPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View frame = preview.findViewById(R.id.id_first_image);
        assertEquals(UIUtil.getScreenHeight(preview), frame.getLayoutParams().height);
        assertEquals(UIUtil.getScreenHeight(preview) * 540 / 960, frame.getLayoutParams().width);
        ((ViewGroup) preview.findViewById(R.id.checkProtocolView)).getChildAt(0).performClick();
        preview.findViewById(R.id.id_tv_edit).performClick();

        // the publish screen: a cover (the frame at 2.5 s), a description, the protocol, 发布
        Activity publish = Robolectric.buildActivity(VideoRecordPreviewActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.btnCover).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        Activity cover = Robolectric.buildActivity(VideoCoverActivity.class, pick).setup().get();
        final RecyclerView frames = (RecyclerView) ((ViewGroup) cover.findViewById(R.id.coverPicker)).getChildAt(0);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return frames.findViewHolderForAdapterPosition(1) != null;
            }
        }));
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        // 完成
        ((ViewGroup) cover.findViewById(R.id.layoutCommonToolBar)).getChildAt(2).performClick();
        shadowOf(publish).receiveResult(pick, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        ((EditText) publish.findViewById(R.id.editTextDesc)).setText("海边的浪");
        ((ViewGroup) publish.findViewById(R.id.checkProtocolView)).getChildAt(0).performClick();
        publish.findViewById(R.id.btnPublish).performClick();

        // the home's upload list takes the queued video and uploads it
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.size() >= 2;
            }
        }));
        String vid = ((UGCPublicEvents.PublicVideoUGC_Send_Event) events.get(0)).upVid;
        assertTrue(events.get(1) instanceof UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event);
        assertEquals(vid, ((UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event) events.get(1)).upVid);
        assertFalse(SVUploadHandler.getInstance().isUploading());
        assertNull(UpLoadDBHelper.getInstance().queryVideoFailed(String.valueOf(me.id), vid));

        List<UgcPubHandler.Post> posts = UgcPubHandler.of(server).posts();
        assertEquals(1, posts.size());
        assertEquals("video", posts.get(0).type);
        assertEquals("海边的浪", posts.get(0).content);
        assertEquals("今日穿搭", posts.get(0).topicName);
        assertArrayEquals(bytes, posts.get(0).video);
        // the chosen frame (the first one is 54 wide)
        Bitmap chosen = BitmapFactory.decodeByteArray(posts.get(0).cover, 0, posts.get(0).cover.length);
        assertEquals(60, chosen.getWidth());

        // the topic's newest videos list it, its url plays the uploaded file and its cover is the chosen frame
        Map<String, String> params = new HashMap<String, String>();
        params.put("topicId", "1");
        String data = LFHttpClient.getInstance().getSync(null, RestAPI.getInstance().LF_TOPIC_NEWEST, params, String.class).response;
        ShortVideoModel.ArcModel arc = FastJsonTools.deserialize(data, TopicVideoModel.class).content.get(0);
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(arc.videoUrl).build())
                .execute().body().bytes());
        assertArrayEquals(posts.get(0).cover, new OkHttpClient().newCall(new Request.Builder()
                .url(arc.coverImages.thumb.url).build()).execute().body().bytes());
    }
}
