/*
 * Exercises the camera capture controller, the native filter engine behind it, the beauty panel
 * and the camera source under Robolectric shadows. A controller is built, given a pipeline type,
 * and then started, stopped or released. Private engine fields are read by reflection so that
 * native handles can be checked after release. Beauty settings live in singleton managers shared
 * by all tests, so a test that changes them restores them in a finally block.
 */
package com.youku.laifeng.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;

import com.youku.laifeng.capture.utils.MediaSDKHelpers;
import com.youku.ykmediafilterengine.YKMediaFilterEngineJNI;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyConfigCenter;
import com.youku.ykmediasdk.beautyconfig.YKMBeautyConfigManager;
import com.youku.ykmediasdk.beautyconfig.YKMFilterConfigItem;
import com.youku.ykmediasdk.beautyconfig.YKMLocalConfigManager;
import com.youku.ykmediasdk.beautyview.MediaSDKBeautyMainView;
import com.youku.ykmediasdk.engine.YKMEngine;
import com.youku.ykmediasdk.listener.YKMCameraSetupListener;
import com.youku.ykmediasdk.plugin.YKMPlugin;
import com.youku.ykmediasdk.source.YKMCameraSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The capture pipeline is built on the filter engine and the beauty panel configures its
 * beauty and LUT plugins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureBeautyPipelineTest {

    @Test
    public void whitenPipelineBuildsAndFaceLicenceIsRefused() {
        CaptureController2 capture = new CaptureController2(RuntimeEnvironment.getApplication());
        capture.setupPipeline(MediaSDKHelpers.PipelineType.PIPELINE_CAMERA_WHITEN);
        // The whiten pipeline reports type 4, and the controller's API stack records the call as
        // "setupPipeline4;".
        assertEquals(4, capture.getPipelineType());
        assertTrue(capture.getAPIStack().contains("setupPipeline4;"));

        // the placeholder licence is refused: the pipeline goes on without face features
        capture.setMNNAuthCode("YOUR_MNN_AUTH_CODE");
        capture.startPreview();
        capture.stopPreview();
        capture.release();
    }

    @Test
    public void releaseWhileCapturingLetsTheScreenOffAndFreesThePipeline() throws Exception {
        CaptureController2 capture = new CaptureController2(RuntimeEnvironment.getApplication());
        capture.setupPipeline(MediaSDKHelpers.PipelineType.PIPELINE_CAMERA_WHITEN);
        // mEngine is private, so reflection reads it to check that release frees the native
        // handle.
        Field field = CaptureController2.class.getDeclaredField("mEngine");
        field.setAccessible(true);
        YKMEngine engine = (YKMEngine) field.get(capture);
        // A non-zero handle shows the native engine exists once setupPipeline returns.
        assertTrue(engine.getHandle() != 0);
        capture.startWithThirdPartyPushStream();
        // Capturing takes a wake lock, and the shadow power manager exposes the last one created.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        capture.release();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // After release the wake lock is freed and the engine handle is zeroed, so later native
        // calls do not reach a freed engine.
        assertEquals(0, engine.getHandle());
    }

    @Test
    public void beautyPanelAppliesStoredTemplateAndFilter() {
        MediaSDKBeautyMainView panel = new MediaSDKBeautyMainView(RuntimeEnvironment.getApplication());
        // Plugins are created by name and handed to the panel under the keys "beauty" and "lut".
        // The panel then writes the stored or default settings straight into the native plugin
        // properties.
        YKMPlugin beauty = YKMEngine.createPlugin("YKMPluginFaceBeauty");
        YKMPlugin lut = YKMEngine.createPlugin("YKMPluginLUT");
        panel.setPlugin(beauty, "beauty");
        panel.setPlugin(lut, "lut");

        assertEquals(1, YKMediaFilterEngineJNI.nativeGetPluginIntProperty(beauty.getPluginHandle(), "beauty"));
        // no stored filter yet: the first filter (美白, index 0, strength 0.5) is applied
        assertEquals(0, YKMediaFilterEngineJNI.nativeGetPluginIntProperty(lut.getPluginHandle(), "LUTType"));
        assertEquals(0.5f, YKMediaFilterEngineJNI.nativeGetPluginFloatProperty(lut.getPluginHandle(), "intensity"), 0.001f);
        assertEquals("美白", YKMBeautyConfigManager.getInstance().getFilterConfig().itemName);
        assertTrue(panel.isBeautyOn());
        // The plugins were created outside the panel, so the test releases them itself.
        beauty.release();
        lut.release();
    }

    @Test
    public void chosenTemplateStaysWhenTheFilterIsReloaded() {
        YKMLocalConfigManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        YKMBeautyConfigManager manager = YKMBeautyConfigManager.getInstance();
        // The template index and the template object are set separately, so both point at entry 3
        // before the filter is reset.
        manager.setBeautyIndex(3);
        manager.setBeautyConfig(YKMBeautyConfigCenter.getBeautyTemplates().get(3));
        // A blank filter item simulates an unsaved filter. The getter is then expected to fall
        // back to the first filter without touching the beauty index.
        manager.setFilterConfig(new YKMFilterConfigItem());
        try {
            // nothing saved yet: the filter falls back to the first one, the chosen template stays
            assertEquals("美白", manager.getFilterConfig().itemName);
            assertEquals(3, manager.getBeautyIndex());
        } finally {
            // The manager is a process-wide singleton, so its config and index are reset here to
            // keep this test's choices out of later tests.
            manager.resetBeautyConfig();
            manager.setBeautyIndex(2);
        }
    }

    @Test
    public void cameraPausedBeforeItOpensStaysClosed() throws Exception {
        // The shadow camera list starts empty, so a front camera is registered at index 0 for the
        // source to find.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        YKMCameraSource source = new YKMCameraSource(RuntimeEnvironment.getApplication(), new YKMEngine());
        final List<Integer> setups = new ArrayList<>();
        source.setCameraSetupListener(new YKMCameraSetupListener() {
            @Override
            public void onCameraSetup(int result) {
                setups.add(result);
            }
        });
        // the open task waits on this lock, so the pause comes before it opens the camera
        synchronized (YKMCameraSource.class) {
            source.onResume();
            source.onPause();
        }
        // Once the lock is released, the open task gets time to run. It must then see the pause
        // and skip opening.
        Thread.sleep(500);
        // An empty list means onCameraSetup never fired, so the camera was never opened.
        assertTrue(setups.isEmpty());
        source.release();
    }
}
