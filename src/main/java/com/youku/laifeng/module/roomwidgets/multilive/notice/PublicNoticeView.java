/*
 * A white 12sp TextView that shows a notice after a fixed prefix. It hides itself when the notice
 * is null or empty.
 */
package com.youku.laifeng.module.roomwidgets.multilive.notice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The room's public notice line; hidden when the room has none.
 */
public class PublicNoticeView extends TextView {

    public PublicNoticeView(Context context) {
        this(context, null);
    }

    public PublicNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(12);
    }

    public void setContent(String notice) {
        // GONE rather than INVISIBLE means an empty notice takes no space. The previous text stays
        // set but is not shown.
        if (TextUtils.isEmpty(notice)) {
            setVisibility(GONE);
        } else {
            setText("公告：" + notice);
            setVisibility(VISIBLE);
        }
    }
}
