package com.youku.laifeng.ugcpub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicVideoModel;
import com.youku.laifeng.ugc.UgcTestSupport;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.pub.image.PubWordAndPicUgc;
import com.youku.laifeng.ugcpub.pub.image.db.UGCUploadDBInfo;
import com.youku.laifeng.ugcpub.pub.video.db.UpLoadDBHelper;
import com.youku.laifeng.ugcpub.pub.video.upload.SVUploadHandler;
import com.youku.laifeng.ugcpub.pub.video.upload.UploadVideoService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.handlers.UgcPubHandler;

/** J60: a finished short video is queued, uploaded through the bound upload service into the object store and published. */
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
    public void queuedVideoIsUploadedAndPublished() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 13);
        }
        FileOutputStream out = new FileOutputStream(video);
        out.write(bytes);
        out.close();
        LocalMedia media = new LocalMedia(video.getPath(), 0, 5000, 2);
        media.setContent("海边的浪");
        media.setTopicName("今日穿搭");
        media.setCoverPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.jpg").getPath());

        SVUploadHandler.getInstance().putTask2DB(media);
        String vid = ((UGCPublicEvents.PublicVideoUGC_Send_Event) events.get(0)).upVid;
        UGCUploadDBInfo.UGCLocalData task = new UGCUploadDBInfo.UGCLocalData();
        task.mIsVideo = true;
        task.mIndexS = vid;
        task.mDBVideoInfo = UpLoadDBHelper.getInstance().queryVideoFailed(String.valueOf(me.id), vid);
        assertEquals("海边的浪", task.mDBVideoInfo.content);

        PubWordAndPicUgc.getInstance(RuntimeEnvironment.getApplication()).pubVideo(task);
        assertTrue(SVUploadHandler.getInstance().isUploading());
        long until = System.currentTimeMillis() + 15000;
        while (events.size() < 2 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.get(1) instanceof UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event);
        assertFalse(SVUploadHandler.getInstance().isUploading());
        assertNull(UpLoadDBHelper.getInstance().queryVideoFailed(String.valueOf(me.id), vid));

        List<UgcPubHandler.Post> posts = UgcPubHandler.of(server).posts();
        assertEquals(1, posts.size());
        assertEquals("video", posts.get(0).type);
        assertEquals("海边的浪", posts.get(0).content);
        assertEquals("今日穿搭", posts.get(0).topicName);
        assertArrayEquals(bytes, posts.get(0).video);

        // the topic's newest videos list it, and its url plays the uploaded file
        Map<String, String> params = new HashMap<String, String>();
        params.put("topicId", "1");
        String data = LFHttpClient.getInstance().getSync(null, RestAPI.getInstance().LF_TOPIC_NEWEST, params, String.class).response;
        ShortVideoModel.ArcModel arc = FastJsonTools.deserialize(data, TopicVideoModel.class).content.get(0);
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(arc.videoUrl).build())
                .execute().body().bytes());
    }
}
