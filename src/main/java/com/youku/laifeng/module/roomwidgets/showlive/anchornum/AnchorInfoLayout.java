/*
 * Compound view that inflates its own child layout and shows a room description text. It stays
 * hidden from construction until initData is first called, and initData reveals it whatever the
 * argument.
 */
package com.youku.laifeng.module.roomwidgets.showlive.anchornum;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.module.room.R;

public class AnchorInfoLayout extends RelativeLayout {
    private TextView textViewId;
    private TextView textViewData;

    public AnchorInfoLayout(Context context) {
        this(context,null);
    }

    public AnchorInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to root puts the inflated children directly under this RelativeLayout, so the
        // lookups below find them on this view.
        LayoutInflater.from(context).inflate(R.layout.lf_room_anchor_info_layout, this,true);

        textViewId = (TextView) findViewById(R.id.lf_rw_text_id);
        textViewData = (TextView) findViewById(R.id.lf_rw_text_data);

        // Starts hidden so nothing shows before initData supplies the description.
        setVisibility(GONE);
    }

    public void initData(String roomDescInfo){
        setVisibility(VISIBLE);
        // A null or empty description keeps the layout visible but makes the id text INVISIBLE, so
        // it still holds its space and the layout does not shift.
        if (TextUtils.isEmpty(roomDescInfo)) {
            textViewId.setVisibility(INVISIBLE);
        } else {
            textViewId.setVisibility(VISIBLE);
            textViewId.setText(roomDescInfo);
        }
    }
}
