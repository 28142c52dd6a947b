/*
 * Helpers for the legacy Camera API: listing each camera with its id and facing, clamping ints,
 * and applying a YKMFECameraConfiguration to an open camera. Applying the configuration also
 * writes the chosen preview size and torch support back into a YKMFECameraInfo. getAllCamerasInfo
 * leaves the sizes at 0 until initCameraParams fills them.
 */
package com.youku.ykmediafilterengine.utils;

import android.hardware.Camera;

import com.youku.ykmediafilterengine.configuration.YKMFECameraConfiguration;

import java.util.ArrayList;
import java.util.List;

public class YKMFECameraUtils {

    public static List<YKMFECameraInfo> getAllCamerasInfo() {
        List<YKMFECameraInfo> infos = new ArrayList<>();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            infos.add(new YKMFECameraInfo(i, info.facing, 0, 0));
        }
        return infos;
    }

    /**
     * Max is tested first: clamp(5, 0, 3) gives 3 and clamp(-1, 0, 3) gives 0.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Picks the supported preview size closest to the configuration and the focus mode, then
     * records the chosen size and flash support in the camera info.
     */
    public static void initCameraParams(Camera camera, YKMFECameraInfo info, YKMFECameraConfiguration cfg) {
        Camera.Parameters params = camera.getParameters();
        int width = cfg.width;
        int height = cfg.height;
        // Preview sizes are reported landscape: the longer side first.
        int wantW = Math.max(width, height);
        int wantH = Math.min(width, height);
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        // With no reported sizes, the wanted size is requested as is.
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size s : sizes) {
                // The distance is the sum of both side differences. For a wanted 1280x720,
                // 1920x1080 scores 1000 and 1280x960 scores 240, so 1280x960 wins; ties keep the
                // earlier size.
                int diff = Math.abs(s.width - wantW) + Math.abs(s.height - wantH);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = s;
                }
            }
            wantW = best.width;
            wantH = best.height;
        }
        params.setPreviewSize(wantW, wantH);
        List<String> focusModes = params.getSupportedFocusModes();
        if (cfg.focusMode == YKMFECameraConfiguration.FocusMode.AUTO && focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // setParameters can throw on unsupported values; the camera info then keeps its previous
        // size and flash flag, since those are written only after this call.
        camera.setParameters(params);
        List<String> flashModes = params.getSupportedFlashModes();
        info.supportFlash = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        info.cameraWidth = wantW;
        info.cameraHeight = wantH;
    }
}
