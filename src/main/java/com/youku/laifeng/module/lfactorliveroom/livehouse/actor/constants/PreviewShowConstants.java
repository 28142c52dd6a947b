/*
 * Groups the integer codes for the streamer preview screen: verification kinds, a custom cover
 * picture id, two request codes and share-button positions.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants;

public class PreviewShowConstants {
    public static final int VERIFICATION_TYPE_MOBILE = 1;//账号绑定
    public static final int VERIFICATION_TYPE_IDENTITY = 2;//身份认证
    public static final int VERIFICATION_TYPE_MOBILE_H5 = 3;//账号绑定 H5
    public static final int VERIFICATION_TYPE_TEACHER = 4;//教师认证

    public static final int ACTOR_BG_ADD_CUSTOMIZE = 1;//主播端直播封面添加自定义图片id

    /**
     * The two request codes must differ from each other so that their results can be told apart
     * when they come back.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 11;
    public static final int REQUEST_FLOAT_WINDOW = 12;
    //统一所有分享按钮的顺序 微博 微信朋友圈 微信 QQ 钉钉 QQ空间 二维码
    public static final int SHARE_BTN_WEIBO_INDEX = 1;
    public static final int SHARE_BTN_WEIXIN_CIRCLE_INDEX = 2;
    public static final int SHARE_BTN_WEIXIN_INDEX = 3;
    public static final int SHARE_BTN_QQ_INDEX = 4;
    public static final int SHARE_BTN_DINGDING_INDEX = 5;
    public static final int SHARE_BTN_QZONE_INDEX = 6;
    /**
     * At 11, the QR-code entry still sorts after the six positions above it, keeping the order the
     * comment above gives.
     */
    public static final int SHARE_BTN_QRCODE_INDEX = 11;
}
