package com.youku.laifeng.rtpplayercore;

public final class R {
    public static final class string {
        public static final int app_name = 2131361838;
        public static final int ijkplayer_dummy = 2131362153;
        public static final int label_audience = 2131362160;
        public static final int label_broadcaster = 2131362161;
        public static final int msg_choose_role = 2131362390;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }
    public static final class layout {
        public static final int activity_main = 2130968609;
    }
    public static final class id {
        public static final int activity_main = 2131755284;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131297309;
        public static final int activity_vertical_margin = 2131297378;
    }
    public static final class color {
        public static final int colorPrimary = 2131624029;
        public static final int colorPrimaryDark = 2131624030;
        public static final int colorAccent = 2131624023;
    }
}
