/*
 * Shows a dialog anchored to the top-right corner, as tall as the screen, with back controls that
 * dismiss it. It listens on EventBus from onCreate until onDestroy and dismisses itself when a
 * broadcast message reports a state other than 1. Dismissal always uses dismissAllowingStateLoss,
 * so it can run after the host has saved its state.
 */
package com.youku.laifeng.module.room.multibroadcast.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.support.model.ActorInfoBean;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectActorFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = SelectActorFragment.class.getSimpleName();

    private List<ActorInfoBean> actorBeens;
    GridView gridView;
    TextView btBack;
    private ActorInfoBean selectedActorInfoBean;

    public static SelectActorFragment newInstance() {

        SelectActorFragment fragment = new SelectActorFragment();
        return fragment;
    }


    /**
     * Main-looper handler for the delayed dismissal in mRunnable. onStop removes any pending post,
     * so a dialog that has stopped is not dismissed by it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the no-title style and
        // custom theme to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.lf_multi_right_select_dialog);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This needs getDialog() to be non-null, so the fragment must be shown as a dialog, not
        // added as a plain fragment.
        setDialogWindow();
        View view = inflater.inflate(R.layout.lf_fragment_select_actor, container, false);
        gridView = (GridView) view.findViewById(R.id.gridview_actor);
        btBack = (TextView) view.findViewById(R.id.btnBack);
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(this);
        btBack.setOnClickListener(this);
        // Turning off motion-event splitting keeps two grid cells from being pressed at once. The
        // transparent selector hides the default press highlight.
        gridView.setMotionEventSplittingEnabled(false);
        gridView.setColumnWidth(UIUtil.dip2px(62));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setPadding(Utils.DpToPx(11), Utils.DpToPx(6), Utils.DpToPx(11), Utils.DpToPx(3));
        Drawable leftDrawable = getResources().getDrawable(R.drawable.lf_fanhui);
        /// 这一步必须要做,否则不会显示.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth()-7, leftDrawable.getMinimumHeight()-7);
        btBack.setCompoundDrawables(leftDrawable, null, null, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setDialogWindow() {
        // 获取Dialog布局
        Window window = getDialog().getWindow();
        // 设置Dialog的显示位置
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        window.setWindowAnimations(R.style.lf_rightEnterAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The height is the full screen height in pixels, so the panel runs from top to bottom
        // along the right edge.
        lp.height = UIUtil.getScreenHeight(getContext());
        window.setAttributes(lp);
    }

    private void initData() {

    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        try {
            JSONObject jsonObject = new JSONObject(event.responseArgs);
            // optInt gives 0 when st is absent, so a body without st also closes the dialog. A
            // missing body throws, the exception is caught, and the dialog stays open.
            int st = jsonObject.getJSONObject("body").optInt("st");
            if(st != 1){
                dismissAllowingStateLoss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both back views share this listener, and either one closes the dialog.
        dismissAllowingStateLoss();
    }

}
