/*
 * Robolectric tests of the post detail screens and their likes and sponsors pages, run against the
 * server that UgcTestSupport starts for a logged-in user, whose coin balance is read back through
 * env.me. Most tests create a post on the server through UgcHandler, then build a
 * FansWallGraphicObject from matching JSON (bid, type, aid, nn, content) and pass it to a screen
 * by intent. Server replies arrive off the main thread, so assertions poll through
 * UgcTestSupport.waitFor. Side effects on the server, such as likes, comments and coins, are
 * checked in the server's own data rather than only on screen. The remaining tests cover
 * parcelling, the picture grid, and feed row holders reused for a second post.
 */
package com.youku.laifeng.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.ugc.activity.ActivityDetailActivity;
import com.youku.laifeng.ugc.activity.DynamicDetailLikeActivity;
import com.youku.laifeng.ugc.activity.DynamicDetailSponsorActivity;
import com.youku.laifeng.ugc.activity.DynamicWallDetailV2ActivityNew;
import com.youku.laifeng.ugc.activity.FanWallImagePagerActivity;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.model.PictureInfo;
import com.youku.laifeng.ugc.widget.CustomMultiPicDisplayLayout;
import com.youku.laifeng.ugc.widget.OneFrameAnimationView;
import com.youku.laifeng.ugcbase.holder.PictextViewHolder;
import com.youku.laifeng.ugcbase.holder.ReplayViewHolder;
import com.youku.laifeng.ugcbase.utils.DynamicUtils;
import com.youku.laifeng.ugcbase.utils.EnterDynamicDetailWay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.handlers.UgcHandler;

/**
 * A post opened from its feed row; its picture, long-pressed in the viewer, is saved; a like, a tip and a comment
 * are stored on the server and shown, the like on the likes page and the tip on the sponsors page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostDetailTest {
    /**
     * Each test gets its own server and logged-in user, and the environment is stopped after every
     * test.
     */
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
    public void likeAndCommentAreStoredAndShown() throws Exception {
        // The anchor becomes the post's author, and its id is the aid in the post JSON.
        Store.User anchor = env.server.store().login("主播小美", null);
        // The post type here is 1, and the likeCount and comments checks later pass the same bid
        // and type to find it.
        final UgcHandler.Post post = UgcHandler.of(env.server).addPost(anchor.id, 1, "今天天气真好");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40×30 JPEG is encoded in memory and attached to the post, so the detail screen has
        // exactly one picture to lay out.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        post.pictures.add(jpeg.toByteArray());
        // fid repeats the bid as a string, and videoBizStatus is 1.
        FansWallGraphicObject obj = new FansWallGraphicObject(new JSONObject()
                .put("bid", post.bid).put("fid", String.valueOf(post.bid)).put("type", 1).put("aid", String.valueOf(anchor.id))
                .put("nn", anchor.nickName).put("content", post.content).put("videoBizStatus", 1));

        // the feed row's way in: roles and rights first, then the detail screen
        final Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicUtils.newInstance().initAccessRightAndRoleUtil(feed);
        DynamicUtils.newInstance().visitDynamicDetail(feed, obj, EnterDynamicDetailWay.Default);
        // This is a one-slot array because the anonymous Callable can only write through a final
        // reference.
        final Intent[] started = new Intent[1];
        // visitDynamicDetail may start the screen later, so the poll keeps reading the next
        // started intent until one appears.
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(feed).getNextStartedActivity();
                return started[0] != null;
            }
        }));
        assertEquals(DynamicWallDetailV2ActivityNew.class.getName(), started[0].getComponent().getClassName());
        // The detail is built from the captured intent, so it receives exactly the extras the feed
        // path put in.
        final DynamicWallDetailV2ActivityNew detail =
                Robolectric.buildActivity(DynamicWallDetailV2ActivityNew.class, started[0]).setup().get();

        // its picture, sized as it is, opens in the viewer; a long press on it and 保存图片 write it to the FansWall folder
        final ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.dynamic_detail_pic_layout);
        // The picture child appears once the detail has loaded, so the test waits for exactly one.
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pictures.getChildCount() == 1;
            }
        }));
        pictures.getChildAt(0).performClick();
        // The click only records a started intent. The viewer is built by hand from that intent.
        FanWallImagePagerActivity viewer = Robolectric.buildActivity(FanWallImagePagerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final ImageView picture = (ImageView) viewer.findViewById(R.id.lf_image_net_id_imagedetail_ugc);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picture.isShown() && picture.getDrawable() != null;
            }
        }));
        // Both events share the down time t. The looper advances 1 s between them so the
        // long-press timeout fires while the finger is still down, and the up comes at t + 1000.
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_id);
        // The dialog's list gets its row views only after queued layout work runs, so
        // getChildAt(0) depends on this idle.
        shadowOf(Looper.getMainLooper()).idle();
        TextView save = (TextView) sheet.getChildAt(0);
        assertEquals("保存图片", save.getText().toString());
        save.performClick();
        // The toast names the absolute folder path with a trailing "/", and the folder must then
        // hold exactly one file.
        File folder = new File(Environment.getExternalStorageDirectory() + "/garbeto/FansWall");
        assertEquals("图片成功保存到 " + folder.getAbsolutePath() + "/ 文件夹", ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder.list().length);

        // The like is checked in the server's count for this bid and type, so it must reach the
        // server, not just the button.
        detail.findViewById(R.id.dynamic_love_btn).performClick();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UgcHandler.of(env.server).likeCount(post.bid, 1) == 1;
            }
        }));

        // a tap on 赞助 tips the post once (its guide was seen before)
        SharedPreferencesUtil.getInstance().setSponsorGuideHasGuided();
        View tip = detail.findViewById(R.id.dynamic_sponsor_btn);
        // The raw down/up pair is used instead of performClick, because the tip button counts from
        // touch events; the held-press test depends on the same mechanism.
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // its one-frame animation shows
        ViewGroup animation = (ViewGroup) detail.findViewById(R.id.sponsor_animation_frame_layout);
        // The animation view is already in place right after the touch, before any network reply.
        assertTrue(animation.getChildAt(0) instanceof OneFrameAnimationView);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One tip costs UgcHandler.PRICE, so the balance drops from NEW_USER_COINS by
                // exactly one price.
                return env.me.coins == Store.NEW_USER_COINS - UgcHandler.PRICE;
            }
        }));
        final TextView sponsorNum = (TextView) detail.findViewById(R.id.dynamic_sponsor_num_tv);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已有1次赞赏".equals(sponsorNum.getText().toString());
            }
        }));

        // the likers wall opens the likes page, which lists the like; the sponsors wall opens its page with the tip
        detail.findViewById(R.id.ll_like).performClick();
        // The likes list sits inside the fl_like container and must hold exactly the one like made
        // above.
        final DynamicDetailLikeActivity likes = Robolectric.buildActivity(DynamicDetailLikeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) likes.findViewById(R.id.fl_like).findViewById(R.id.id_stickynavlayout_innerscrollview);
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }));
        detail.findViewById(R.id.ll_sponsor).performClick();
        DynamicDetailSponsorActivity sponsors = Robolectric.buildActivity(DynamicDetailSponsorActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The list is looked up once and only its adapter is polled, through sponsorRows, so
        // header rows are not counted.
        final ListView sponsorList = (ListView) sponsors.findViewById(R.id.fl_sponsor).findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sponsorRows(sponsorList).getCount() == 1;
            }
        }));
        // A null convertView makes the adapter inflate a fresh row for the single tip.
        View row = sponsorRows(sponsorList).getView(0, null, sponsorList);
        assertEquals(env.me.nickName, ((TextView) row.findViewById(R.id.dynamic_like_name_tv)).getText().toString());
        assertEquals("赞赏了1次", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());

        // The comment button opens the edit box that the next lines fill and send.
        detail.findViewById(R.id.dynamic_comment_btn).performClick();
        EditBoxView box = (EditBoxView) detail.findViewById(R.id.editbox);
        box.setEditText("好看！");
        box.findViewById(R.id.lf_edit_box_send).performClick();
        // The comment is checked first in the server's data, which is separate from the list
        // refresh checked afterwards.
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UgcHandler.of(env.server).comments(post.bid, 1).contains("好看！");
            }
        }));
        // the comment tab reloads from the server and lists it
        final ListView comments = (ListView) detail.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The new comment must be item 0 of the list's adapter, so the reloaded list shows it at
        // the top.
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter() != null && comments.getAdapter().getCount() > 0
                        && "好看！".equals(((CommentInfo) comments.getAdapter().getItem(0)).getContent());
            }
        }));
    }

    @Test
    public void sponsorListLoadFailureShowsRetry() throws Exception {
        Store.User anchor = env.server.store().login("主播小美", null);
        UgcHandler.Post post = UgcHandler.of(env.server).addPost(anchor.id, 1, "今天天气真好");
        // nothing answers on port 1, so the first load fails
        LFHttpClient.setServerUrl("http://127.0.0.1:1");
        // The sponsors page is opened directly by its extras mBid, mShowType and mAnchorId, with
        // no detail screen in between.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailSponsorActivity.class)
                .putExtra("mBid", post.bid).putExtra("mShowType", 1).putExtra("mAnchorId", String.valueOf(anchor.id));
        final DynamicDetailSponsorActivity sponsors = Robolectric.buildActivity(DynamicDetailSponsorActivity.class, intent).setup().get();
        final ViewFlipper flipper = (ViewFlipper) sponsors.findViewById(R.id.dynamic_detail_view_flipper);
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Flipper child 2 is what the page shows after a failed load. After a successful
                // empty load it shows child 1.
                return flipper.getDisplayedChild() == 2;
            }
        }));

        // 重试 with the server back loads the (empty) list
        LFHttpClient.setServerUrl(env.server.getBaseUrl());
        sponsors.findViewById(R.id.buttonLoadEmptyNoFull).performClick();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return flipper.getDisplayedChild() == 1;
            }
        }));
    }

    /** 赞助 held past what the balance (255, price 10) covers: on release the 25 it covers are sent. */
    @Test
    public void tipHeldPastTheBalanceSendsWhatItCovers() throws Exception {
        // With the balance at 255 and a price of 10, 255 / 10 rounds down to 25 tips. The press
        // lasts 100 steps of 100 ms of looper time, and the deduction the server must record is 25
        // × PRICE.
        Store.User anchor = env.server.store().login("主播小美", null);
        UgcHandler.Post post = UgcHandler.of(env.server).addPost(anchor.id, 1, "今天天气真好");
        FansWallGraphicObject obj = new FansWallGraphicObject(new JSONObject()
                .put("bid", post.bid).put("fid", String.valueOf(post.bid)).put("type", 1).put("aid", String.valueOf(anchor.id))
                .put("nn", anchor.nickName).put("content", post.content));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicWallDetailV2ActivityNew.class).putExtra("obj", obj);
        DynamicWallDetailV2ActivityNew detail = Robolectric.buildActivity(DynamicWallDetailV2ActivityNew.class, intent).setup().get();
        SharedPreferencesUtil.getInstance().setSponsorGuideHasGuided();
        // Queued startup work runs first, so the balance set on the next line is not followed by
        // more of it.
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo.getInstance().updateCoins("255");

        View tip = detail.findViewById(R.id.dynamic_sponsor_btn);
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < 100; i++) { // held 10 s: the count passes 25 after about 7 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets background threads move forward between the simulated 100
            // ms steps.
            Thread.sleep(5);
        }
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return env.me.coins == Store.NEW_USER_COINS - 25 * UgcHandler.PRICE;
            }
        }));
    }

    /** The likes and sponsors pages, recreated as on a turn of the phone, each hold one list. */
    @Test
    public void recreatedLikesAndSponsorsPagesHoldOneList() throws Exception {
        // The one set of extras is copied by new Intent(intent) for each page, and setClass then
        // targets the page.
        Intent intent = new Intent().putExtra("mBid", 1L).putExtra("mShowType", 1).putExtra("mAnchorId", "1");
        ActivityController<DynamicDetailLikeActivity> likes = Robolectric.buildActivity(DynamicDetailLikeActivity.class,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), DynamicDetailLikeActivity.class)).setup();
        // recreate tears the activity down and rebuilds it from saved state. Exactly one fragment
        // afterwards means the restored fragment was not joined by a second one.
        likes.recreate();
        assertEquals(1, likes.get().getSupportFragmentManager().getFragments().size());
        ActivityController<DynamicDetailSponsorActivity> sponsors = Robolectric.buildActivity(DynamicDetailSponsorActivity.class,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), DynamicDetailSponsorActivity.class)).setup();
        sponsors.recreate();
        assertEquals(1, sponsors.get().getSupportFragmentManager().getFragments().size());
    }

    /** An activity post its author has deleted meanwhile: a comment on it shows the server's reason. */
    @Test
    public void commentOnADeletedActivityPostShowsTheServersReason() throws Exception {
        Store.User anchor = env.server.store().login("主播小美", null);
        // Type 13 is the activity post kind, and ActivityDetailActivity is the screen that shows
        // it.
        UgcHandler.Post post = UgcHandler.of(env.server).addPost(anchor.id, 13, "周末活动");
        FansWallGraphicObject obj = new FansWallGraphicObject(new JSONObject()
                .put("bid", post.bid).put("fid", String.valueOf(post.bid)).put("type", 13).put("aid", String.valueOf(anchor.id))
                .put("nn", anchor.nickName).put("content", post.content).put("videoBizStatus", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("obj", obj);
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        // The post is deleted through a raw HTTP POST carrying the anchor's token cookie after the
        // screen has opened, so the screen still holds the deleted post.
        HttpURLConnection c = (HttpURLConnection) new URL(env.server.getBaseUrl() + "/v1/feed/delete").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "P_sck=" + anchor.token);
        c.getOutputStream().write(("bid=" + post.bid + "&type=13").getBytes("UTF-8"));
        // Reading the response code completes the request, and the 200 confirms the deletion
        // before the comment is sent.
        assertEquals(200, c.getResponseCode());

        detail.findViewById(R.id.dynamic_comment_btn).performClick();
        EditBoxView box = (EditBoxView) detail.findViewById(R.id.editbox);
        box.setEditText("好看！");
        box.findViewById(R.id.lf_edit_box_send).performClick();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The text the toast must show comes from the server's reply to the comment on the
                // deleted post.
                return "内容已删除".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** A like on a mood post is stored; the mood layout has no row of likers. */
    @Test
    public void likeOnAMoodPostIsStored() throws Exception {
        // Type 4 is a mood post, and its content is a JSON object with id and desc rather than
        // plain text.
        Store.User anchor = env.server.store().login("主播小美", null);
        final UgcHandler.Post post = UgcHandler.of(env.server).addPost(anchor.id, 4, "开心");
        FansWallGraphicObject obj = new FansWallGraphicObject(new JSONObject()
                .put("bid", post.bid).put("type", 4).put("aid", String.valueOf(anchor.id))
                .put("nn", anchor.nickName).put("content", new JSONObject().put("id", 1).put("desc", post.content)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicWallDetailV2ActivityNew.class).putExtra("obj", obj);
        DynamicWallDetailV2ActivityNew detail = Robolectric.buildActivity(DynamicWallDetailV2ActivityNew.class, intent).setup().get();

        detail.findViewById(R.id.dynamic_love_btn).performClick();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The like is checked on the server under type 4, the same type the post was
                // created with.
                return UgcHandler.of(env.server).likeCount(post.bid, 4) == 1;
            }
        }));
    }

    /** A mood post opened on the activity detail screen shows its mood text once the server's detail is in. */
    @Test
    public void moodPostOnTheActivityScreenShowsItsMood() throws Exception {
        Store.User anchor = env.server.store().login("主播小美", null);
        UgcHandler.Post post = UgcHandler.of(env.server).addPost(anchor.id, 4, "开心");
        FansWallGraphicObject obj = new FansWallGraphicObject(new JSONObject()
                .put("bid", post.bid).put("type", 4).put("aid", String.valueOf(anchor.id))
                .put("nn", anchor.nickName).put("content", new JSONObject().put("id", 1).put("desc", "旧的")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("obj", obj);
        final ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        assertTrue(UgcTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The lookup happens inside the poll and checks for null, because the mood view
                // may not exist until the detail has loaded.
                TextView mood = (TextView) detail.findViewById(R.id.mood_content_tv);
                return mood != null && "开心".equals(mood.getText().toString());
            }
        }));
    }

    /** A post passed on through a parcel (intent, saved state) keeps its review status and its video's images. */
    @Test
    public void parcelledPostKeepsItsStatusAndImages() throws Exception {
        // A type 16 post with videoBizStatus 0, background images with only a thumb (url and
        // width), and cover images with only a big image.
        FansWallGraphicObject obj = new FansWallGraphicObject(new JSONObject().put("bid", 1).put("type", 16)
                .put("videoBizStatus", 0)
                .put("bgImages", new JSONObject().put("thumb", new JSONObject().put("url", "bg.jpg").put("w", 9)))
                .put("coverImages", new JSONObject().put("big", new JSONObject().put("url", "cover.jpg"))));
        Parcel parcel = Parcel.obtain();
        obj.writeToParcel(parcel, 0);
        // The parcel is rewound to the start before it is read back.
        parcel.setDataPosition(0);
        FansWallGraphicObject copy = FansWallGraphicObject.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(0, copy.videoBizStatus);
        assertEquals("bg.jpg", copy.bgImages.thumb.url);
        assertEquals(9, copy.bgImages.thumb.w);
        // The cover had no thumb, so it stays null after the round trip and is not filled from the
        // big image.
        assertNull(copy.coverImages.thumb);
        assertEquals("cover.jpg", copy.coverImages.big.url);
    }

    /** A single picture that names only its thumbnail (no size of the original) still shows. */
    @Test
    public void singlePictureWithoutItsOriginalShows() throws Exception {
        // The picture has only a type 2 entry and no entry with the original's size.
        PictureInfo picture = new PictureInfo(new JSONObject().put("pictures", new JSONArray()
                .put(new JSONObject().put("type", 2).put("url", env.server.getBaseUrl() + "/p.jpg"))));
        CustomMultiPicDisplayLayout pictures = new CustomMultiPicDisplayLayout(RuntimeEnvironment.getApplication());
        // The grid is built twice, with and without the extra argument 1, and still holds one
        // child, so a rebuild replaces the earlier children.
        pictures.generateGridChildView(Collections.singletonList(picture));
        pictures.generateGridChildView(Collections.singletonList(picture), 1);
        assertEquals(1, pictures.getChildCount());
    }

    /**
     * The sponsors list wraps its adapter in a HeaderViewListAdapter, and returning the wrapped
     * adapter leaves out the header rows.
     */
    private static ListAdapter sponsorRows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A feed row reused for a post whose author has no avatar drops the old one. */
    @Test
    public void reusedPictureRowDropsTheOldAvatar() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        PictextViewHolder row = new PictextViewHolder(PictextViewHolder.createView(feed));
        // The same holder is bound to two posts at the same position, like a scrolled list reusing
        // a row.
        row.bindPictextViewHolder(row, 0, post(1, "主播小美", env.server.getBaseUrl() + "/face/1.jpg"));
        // the next post's author has no avatar
        row.bindPictextViewHolder(row, 0, post(2, "小红", ""));
        // Both the tag and the drawable must be cleared, so nothing from the first author survives
        // the rebind.
        assertNull(row.mDynamicPublisherPhotoIv.getTag());
        assertNull(row.mDynamicPublisherPhotoIv.getDrawable());
    }

    /** A replay row reused for a post with the same cover still loads the new author's avatar. */
    @Test
    public void reusedReplayRowWithTheSameCoverShowsTheNewAvatar() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ReplayViewHolder row = new ReplayViewHolder(ReplayViewHolder.createView(feed));
        String cover = env.server.getBaseUrl() + "/cover/default.jpg";
        String face = env.server.getBaseUrl() + "/face/2.jpg";
        FansWallGraphicObject first = post(1, "主播小美", env.server.getBaseUrl() + "/face/1.jpg");
        FansWallGraphicObject second = post(2, "小红", face);
        // Both posts share one cover URL, so only the avatar differs between the two binds.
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
            // Resuming inside finally means a failed assertion does not leave the shared loader
            // paused for later tests.
            ImageLoader.getInstance().resume();
        }
    }

    /**
     * Builds a type 1 post with aid "1" and the given nickname and avatar URL. An empty face means
     * the author has no avatar.
     */
    private static FansWallGraphicObject post(long bid, String name, String face) throws Exception {
        return new FansWallGraphicObject(new JSONObject().put("bid", bid).put("type", 1).put("aid", "1")
                .put("nn", name).put("furl", face).put("content", "今天天气真好"));
    }
}
