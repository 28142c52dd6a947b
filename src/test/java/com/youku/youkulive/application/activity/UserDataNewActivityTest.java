package com.youku.youkulive.application.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.ugc.event.UpdateAvatarEvent;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.ui.PictureVideoGridActivity;
import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.R;
import com.youku.youkulive.application.diff.service.impl.login.IBaseCookieProviderImpl;
import com.youku.youkulive.application.util.NetworkImageView;
import com.youku.youkulive.passport.LFLoginManager;
import com.youku.youkulive.router.RouterServiceImpl;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own-profile editor, opened from yklive://usercenter, saves gender, birthday, next show and photo to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDataNewActivityTest {

    private StubServer server;
    private Store.User me;
    private UserDataNewActivity activity;
    /**
     * volatile so that a write made on the posting thread is visible when the test thread reads
     * the field.
     */
    private volatile UpdateAvatarEvent avatarChange;

    /** What the user page and public-account page hear of a new avatar. */
    public void onEvent(UpdateAvatarEvent e) {
        // The EventBus finds this method by its onEvent name; only the photo test registers this
        // object.
        avatarChange = e;
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        LFHttpClient.setServerUrl(server.getBaseUrl());
        me = server.store().login("主播小美", null);
        LaifengService.register(new LaifengService() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T getServiceImpl(Class<T> clazz) {
                return clazz == IBaseCookieProvider.class ? (T) new IBaseCookieProviderImpl() : null;
            }
        });
        LFLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Passport sign-in comes after the login manager's init and before the profile opens, so
        // the page loads the signed-in user.
        Passport.login(me.nickName, String.valueOf(me.id), me.token, me.yktk);

        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RouterServiceImpl.getInstance().go(room, Uri.parse("yklive://usercenter"));
        Intent intent = shadowOf(room).getNextStartedActivity();
        activity = Robolectric.buildActivity(UserDataNewActivity.class, intent).setup().get();
        // Waiting for the nickname ensures the profile data has arrived before a test clicks
        // anything.
        waitFor(R.id.user_nickname, "主播小美");
    }

    @After
    public void tearDown() {
        Passport.logout();
        LaifengService.register(null);
        UserInfo.getInstance().clear();
        server.stop();
    }

    @Test
    public void genderAndBirthdayAreSavedAndShownBack() throws Exception {
        // Before any edit, the page shows its defaults: 男 and the birthday prompt.
        assertEquals("男", text(R.id.user_gender));
        assertEquals("选择你的生日", text(R.id.user_birthday));

        activity.findViewById(R.id.gender_layout).performClick();
        // The first dialog is the one-time-change warning; confirming it opens the gender picker
        // dialog.
        positive(ShadowAlertDialog.getLatestAlertDialog());   // 性别只能修改一次
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        genders.findViewById(R.id.female).performClick();
        positive(genders);
        waitFor(R.id.user_gender, "女");
        // The stored user holds the new gender value.
        assertEquals(1, me.gender);

        // Each row accepts only one click per second, so the test waits 1.1 s before tapping the
        // next row.
        Thread.sleep(1100); // the rows take one click a second
        activity.findViewById(R.id.birthday_layout).performClick();
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dates).getView()).updateDate(1995, 4, 17);
        positive(dates);
        waitFor(R.id.user_birthday, "1995-05-17");
        assertEquals("1995-05-17", me.birthday);

        // the notice row announces the next show
        Thread.sleep(1100);
        activity.findViewById(R.id.notice_layout).performClick();
        AlertDialog when = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout pickers = (LinearLayout) shadowOf(when).getView();
        ((DatePicker) pickers.getChildAt(0)).updateDate(2030, 0, 8);
        ((TimePicker) pickers.getChildAt(1)).setCurrentHour(20);
        ((TimePicker) pickers.getChildAt(1)).setCurrentMinute(30);
        positive(when);
        waitFor(R.id.user_notice, "2030-01-08 20:30");
    }

    @Test
    public void pickedPhotoIsCroppedUploadedAndShown() throws Exception {
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.user_avatar_layout).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Tapping the avatar row opens the album picker.
        assertEquals(PictureVideoGridActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // the album hands back the picked picture
        File picked = jpeg(new File(activity.getCacheDir(), "picked.jpg"));
        // Calls the callback the page left in PictureConfig, as the album would after one picture
        // is picked.
        PictureConfig.getPictureConfig().resultCallback.onSelectSuccess(
                Collections.singletonList(new LocalMedia(picked.getPath(), 0, 0, 1)));

        // the crop screen writes its result where it is asked to
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        NetworkImageView avatar = (NetworkImageView) activity.findViewById(R.id.user_avatar);
        long end = System.currentTimeMillis() + 10000;
        // The avatar's URL is set only after the upload answers, so the test keeps running the
        // looper until the URL is there or 10 s pass.
        while (avatar.getImageUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The server stores the picture under its /face/ path, and that same URL reaches both the
        // avatar view and the UpdateAvatarEvent.
        assertTrue(me.faceUrl.startsWith(server.getBaseUrl() + "/face/"));
        assertEquals(me.faceUrl, avatar.getImageUrl());
        assertEquals(me.faceUrl, avatarChange.getFaceUrl());
        EventBus.getDefault().unregister(this);
    }

    private static File jpeg(File file) throws Exception {
        // The parent directory is created because the crop output's folder may not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A 600×600 ARGB bitmap is encoded as JPEG at quality 80.
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    private static void positive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper after the click lets the dialog's handler, and anything it posts,
        // finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitFor(int id, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(text(id)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, text(id));
    }
}
