package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youku.laifeng.ugc.widget.DynamicDetailSponsorListLayout;

/** The sponsor ranking header of a short video: the post sponsor list keyed by the video's business id. */
public class SVDetailSponsorListLayout extends DynamicDetailSponsorListLayout {
    public SVDetailSponsorListLayout(Context context) {
        super(context);
    }

    public SVDetailSponsorListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBidAndType(long bid, int type) {
        setFeedId(String.valueOf(bid), bid + "*" + type);
    }

    /** The room's frame the held-sponsor animation plays in. */
    public void setEvensendFrameLayout(FrameLayout frameLayout) {
        setFrameLayout(frameLayout);
    }
}
