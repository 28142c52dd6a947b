/*
 * Bottom sheet that shows four statistics from a JSON string passed under the "args" argument.
 * onCreate parses the string into wp, hw, bc and hs, and onViewCreated puts them into four text
 * views that share one typeface. The back icon posts ShowPkMainPanelEvent and closes the sheet;
 * the record button posts RecordBtnClickEvent and leaves the sheet open. Unlike the panels built
 * on BaseBottomSheetDialogFragment, it inflates its own layout and sets the same style itself.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.room.PkEvents;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGainsBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private TextView mTvshenglv;
    private TextView mTvlianshengcishu;
    private TextView mTvpipeicishu;
    private TextView mTvzuigaodefen;
    private TextView mBtrecord;
    /**
     * All four stay null if args is missing or is not valid JSON, and then the matching views keep
     * their layout text.
     */
    private String wp;
    private String hw;
    private String bc;
    private String hs;


    public static MyGainsBottomSheetDialogFragment newInstance() {
        MyGainsBottomSheetDialogFragment fragment = new MyGainsBottomSheetDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here; a missing "args" key only skips parsing.
        Bundle arguments = getArguments();
        String args = arguments.getString("args");
        parse(args);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.lf_bottomsheetstyle);
    }

    private void parse(String args) {
        if (args != null) {
            try {
                JSONObject jsonObject = new JSONObject(args);
                // optString returns an empty string for a missing key, so such a field is empty
                // rather than null; its view is then cleared, and wp shows just "%".
                wp = jsonObject.optString("wp");
                hw = jsonObject.optString("hw");
                bc = jsonObject.optString("bc");
                hs = jsonObject.optString("hs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_layout_my_gains, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvshenglv = (TextView) view.findViewById(R.id.shenglv);
        mTvshenglv.setTypeface(Utils.getTypeFace());
        mTvlianshengcishu = (TextView) view.findViewById(R.id.lianshengcishu);
        mTvlianshengcishu.setTypeface(Utils.getTypeFace());
        mTvpipeicishu = (TextView) view.findViewById(R.id.pipeicishu);
        mTvpipeicishu.setTypeface(Utils.getTypeFace());
        mTvzuigaodefen = (TextView) view.findViewById(R.id.zuigaodefen);
        mBtrecord = (TextView) view.findViewById(R.id.btrecord);
        mTvzuigaodefen.setTypeface(Utils.getTypeFace());
        View back = view.findViewById(R.id.backicon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PkEvents.ShowPkMainPanelEvent());
                // Closes with state loss allowed, so a tap after state is saved does not throw.
                dismissAllowingStateLoss();
            }
        });
        mBtrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet stays open; only the event's subscriber decides what happens next.
                EventBus.getDefault().post(new PkEvents.RecordBtnClickEvent());
            }
        });
        if (wp != null){
            // The percent sign is appended, so a wp of "60" is shown as 60%.
            mTvshenglv.setText(wp+"%");
        }
        if (hw != null){
            mTvlianshengcishu.setText(hw);
        }
        if (bc != null){
            mTvpipeicishu.setText(bc);
        }
        if (hs != null){
            mTvzuigaodefen.setText(hs);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

}
