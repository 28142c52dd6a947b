/*
 * Serves only as a holder for PipelineType. Its constants carry no data, and ordinal() follows
 * declaration order, so reordering them changes any stored ordinal.
 */
package com.youku.laifeng.capture.utils;

public class MediaSDKHelpers {
    /**
     * The plugin graphs CaptureController2.setupPipeline can build.
     */
    public enum PipelineType {
        PIPELINE_CAMERA,
        PIPELINE_CAMERA_ONLY_PREVIEW,
        PIPELINE_CAMERA_RAW,
        PIPELINE_CAMERA_WHITEN,
        PIPELINE_WATERMARK,
        PIPELINE_IMAGE,
        PIPELINE_2DSTICKER,
        PIPELINE_2DSTICKER_ONLY_REMOTE,
        PIPELINE_SCREENRECORDER
    }
}
