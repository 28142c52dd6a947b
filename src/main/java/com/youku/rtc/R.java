package com.youku.rtc;

public final class R {

    public static final class string {
        public static final int app_name = 2131361838;
        public static final int pref_speakerphone_default = 2131362594;
        public static final int pref_speakerphone_dlg = 2131362595;
        public static final int pref_speakerphone_key = 2131362596;
        public static final int pref_speakerphone_title = 2131362597;
    }

}
