package com.youku.laifeng.baselib.support.mtop;

/**
 * Names of mtop gateway apis.
 */
public class MtopAPI {
    public static final String LF_SPHERE_AREA_CFG = "mtop.youku.laifeng.sphere.area.cfg";
    public static final String LF_PUBLISH_COVER_IMAGE = "mtop.youku.laifeng.anchor.publishCover";
    public static final String LF_REAL_NAME_STATUS = "mtop.youku.laifeng.identity.realNameStatus";
}
