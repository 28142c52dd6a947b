/*
 * Collects string identifiers for media pipeline plugins as public constants, grouped into sources
 * that produce frames, filters that process them and ends that consume output. The class holds no
 * state and no methods, so callers can refer to these fields instead of repeating string literals.
 */
package com.youku.ykmediafilterengine;

@SuppressWarnings("unused")
public class PluginListHelper {
    /**
     * Source identifiers: each value here equals its field name.
     */
    public static final String YKMPluginTextureSource = "YKMPluginTextureSource";
    public static final String YKMPluginCameraSource = "YKMPluginCameraSource";
    public static final String YKMPluginCameraOESSource = "YKMPluginCameraOESSource";
    public static final String YKMPluginRawDataSource = "YKMPluginRawDataSource";
    public static final String YKMPluginScreenRecorderSource = "YKMPluginScreenRecorderSource";

    /**
     * Filter identifiers: several values drop the Filter suffix or differ from the field name, so
     * any comparison must use the value, not the field name.
     */
    public static final String YKMPluginScaleFilter = "YKMPluginScale";
    public static final String YKMPluginWhitenFilter = "YKMPluginWhitenFilter";
    public static final String YKMPluginFlipFilter = "YKMPluginFlipFilter";
    public static final String YKMPluginVideoCropFilter = "YKMPluginVideoCrop";
    public static final String YKMPlugin2DStickerFilter = "YKMPlugin2DSticker";
    public static final String YKMPluginCropWithRenderFilter = "YKMPluginCropWidthRender";
    public static final String YKMPluginCartoonFilter = "YKMPluginCartoon";
    public static final String YKMPluginBeautyFilter = "YKMPluginFaceBeauty";
    public static final String YKMPluginLUTFilter = "YKMPluginLUT";

    public static final String YKMPluginViewEnd = "YKMPluginViewEnd";
    public static final String YKMPluginTextureEnd = "YKMPluginTextureEnd";
    public static final String YKMPluginRawDataEnd = "YKMPluginRawDataEnd";
    public static final String YKMPluginRawDataYUVEnd = "YKMPluginRawDataYUVEnd";
    public static final String YKMPluginVideoMediaCodecEnd = "YKMPluginVideoMediaCodecEnd";
}
