package com.youku.laifeng;

import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.lib.gift.knapsack.controller.PackController;
import com.youku.laifeng.messagesupport.manager.NotifyBoxManager;
import com.youku.laifeng.ugcpub.state.UGCUploadStateView;
import com.youku.laifeng.ugcpub.ui.VideoRecordPreviewActivity;
import com.youku.laifeng.ugc.util.PariseRequestSender;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import de.greenrobot.event.EventBus;

/**
 * Statics outlive a test in the shared JVM (Robolectric's device registries among them): an earlier test's screens stay subscribed to the default
 * bus (and react to this test's events), and a looper reset can leave its main-thread poster stuck.
 */
public final class TestStatics {

    private TestStatics() {
    }

    /**
     * A fresh default bus, the like sender and notice box made anew on it, and the backpack (held
     * for the whole process, registered once) on it too; a message sender without an earlier
     * test's receivers (a recharge waiting for items whose answer a looper reset dropped); the upload
     * list's reload clock (an earlier test's home screen loaded it within its five seconds); the
     * publish screen's last tap (an earlier test tapped publish within its 800 ms).
     */
    public static void freshBus() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field sender = PariseRequestSender.class.getDeclaredField("sInstance");
            sender.setAccessible(true);
            sender.set(null, null);
            Field box = NotifyBoxManager.class.getDeclaredField("sInstance");
            box.setAccessible(true);
            box.set(null, null);
            Field messages = MessageSender.class.getDeclaredField("sInstance");
            messages.setAccessible(true);
            messages.set(null, null);
            Field uploadList = UGCUploadStateView.class.getDeclaredField("sTime");
            uploadList.setAccessible(true);
            uploadList.setLong(null, 0);
            Field publishTap = VideoRecordPreviewActivity.CheckFastClickUtils.class.getDeclaredField("lastClickTime");
            publishTap.setAccessible(true);
            publishTap.setLong(null, 0);
            if (!EventBus.getDefault().isRegistered(PackController.getInstance())) {
                EventBus.getDefault().register(PackController.getInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device has a front camera, and the host no H.264 surface encoder (Robolectric's codec
     * never ends a surface stream): a push goes on with audio only, as on a device whose encoder
     * fails to configure.
     */
    public static void frontCameraWithoutSurfaceEncoder() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        if (format.getInteger(MediaFormat.KEY_COLOR_FORMAT)
                                == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
                            throw new IllegalStateException("no surface encoder");
                        }
                    }
                }));
    }
}
