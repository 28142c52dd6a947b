package com.youku.laifeng.ugc;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugcbase.holder.PictextViewHolder;
import com.youku.laifeng.ugcbase.holder.ReplayViewHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Feed rows reused for another post while the list scrolls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedRowTest {
    private UgcTestSupport env;

    @Before
    public void setUp() throws Exception {
        env = new UgcTestSupport("小明");
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void reusedPictureRowDropsTheOldAvatar() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        PictextViewHolder row = new PictextViewHolder(PictextViewHolder.createView(feed));
        row.bindPictextViewHolder(row, 0, post(1, "主播小美", env.server.getBaseUrl() + "/face/1.jpg"));
        // the next post's author has no avatar
        row.bindPictextViewHolder(row, 0, post(2, "小红", ""));
        assertNull(row.mDynamicPublisherPhotoIv.getTag());
        assertNull(row.mDynamicPublisherPhotoIv.getDrawable());
    }

    @Test
    public void reusedReplayRowWithTheSameCoverShowsTheNewAvatar() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ReplayViewHolder row = new ReplayViewHolder(ReplayViewHolder.createView(feed));
        String cover = env.server.getBaseUrl() + "/cover/default.jpg";
        String face = env.server.getBaseUrl() + "/face/2.jpg";
        FansWallGraphicObject first = post(1, "主播小美", env.server.getBaseUrl() + "/face/1.jpg");
        FansWallGraphicObject second = post(2, "小红", face);
        first.nFurl = cover;
        second.nFurl = cover;
        // held, so the requests stay in flight and can be read back
        ImageLoader.getInstance().pause();
        try {
            row.bindReplayViewHolder(row, 0, first);
            row.bindReplayViewHolder(row, 0, second);
            // the loader keys a request by its URL and the view's size
            String avatar = ImageLoader.getInstance().getLoadingUriForView(row.mImageViewAnchorId);
            assertTrue(avatar, avatar.startsWith(face + "_"));
        } finally {
            ImageLoader.getInstance().resume();
        }
    }

    private static FansWallGraphicObject post(long bid, String name, String face) throws Exception {
        return new FansWallGraphicObject(new JSONObject().put("bid", bid).put("type", 1).put("aid", "1")
                .put("nn", name).put("furl", face).put("content", "今天天气真好"));
    }
}
