/*
 * Shows a bottom-anchored dialog with a grid of share targets and routes a tap on one to the
 * matching share channel, the clipboard or a report callback. The factory methods pack the share
 * data, share type and background flag into the arguments, which onCreateDialog reads before
 * sizing the window and building the grid from the platforms the device supports. Each grid tap is
 * dispatched by its label in switchShareType and then closes the panel through dismissPanel, which
 * also clears the button flags. While its view exists the fragment is registered on EventBus, and
 * a broadcast whose body status is not 1 closes it.
 */
package com.youku.youkulive.application.widgets.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.utils.ShareSupportUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.youkulive.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class SharePanel extends DialogFragment {
    private View mRootLayout;

    private LinearLayout mBaseView;
    private View mShareLineView;
    private Button mCancleButton;

    /**
     * Visibility flags set through the public setters and cleared together by reset; the report
     * flag is read while the grid is built, so it must be set before the dialog is created.
     */
    private boolean isShowSave = false;
    private boolean isShowDelete = false;
    private boolean isShowReport = false;

    private LFShare mShareData;
    /**
     * Passed unchanged to ShareUtil.share, where only ShareUtil.TYPE_IMAGE selects image output
     * and any other value gives a web share.
     */
    private int mShareType;
    private boolean mHideBackGround;

    private OnReportBtnClick mOnReportBtnClick;

    private static final String TAG = "SharePanel";

    /**
     * Set in initData; isActivityFinishing treats a null reference, a cleared one or a finishing
     * activity alike, and the share steps then return early.
     */
    private WeakReference<FragmentActivity> mActivityRef;

    /**
     * These labels are both the text shown in the grid and the keys switchShareType switches on,
     * so each must stay distinct.
     */
    private final String SHARE_TYPE_WECHAT = "微信";
    private final String SHARE_TYPE_WECHATCIRCLE = "朋友圈";
    private final String SHARE_TYPE_SINA = "新浪微博";
    private final String SHARE_TYPE_QQ = "QQ";
    private final String SHARE_TYPE_QQZONE = "QQ空间";
    private final String SHARE_TYPE_COPY = "复制链接";
    private final String SHARE_TYPE_REPORT = "举报";
    private GridView mShareView;

    /**
     * Same as the three-argument form with hideBackGround false, which gives the dark dialog
     * style.
     */
    public static SharePanel newInstance(LFShare shareData, int shareType){
        return newInstance(shareData,shareType,false);
    }

    /**
     * The dialog reads its inputs only from these arguments, so the fragment should be created
     * here; LFShare must be Serializable for putSerializable to accept it.
     */
    public static SharePanel newInstance(LFShare shareData, int shareType, boolean hideBackGround){
        SharePanel fragment = new SharePanel();
        Bundle args = new Bundle();
        args.putSerializable("shareData",shareData);
        args.putInt("shareType",shareType);
        args.putBoolean("hideBackGround",hideBackGround);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is used without a null check, so a panel built with the plain constructor
        // fails here.
        mHideBackGround = getArguments().getBoolean("hideBackGround",false);
        // hideBackGround true picks the light style, false the dark one.
        Dialog mDialog = new Dialog(getActivity(), mHideBackGround ?  R.style.ShareLightDialogStyle : R.style.ShareDarkDialogStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.lf_fragment_sharepanel);
        mDialog.setCanceledOnTouchOutside(true);

        // initData must run before initView: it sets mActivityRef, and without it
        // isActivityFinishing returns true and initShareView leaves the grid empty.
        setDialogWindow(mDialog);
        initData();
        initView(mDialog);

        return mDialog;
    }

    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();

        // The window hugs the screen bottom at full width and 322 dp tall, the same height
        // setRootLayoutParams gives the root view.
        window.setWindowAnimations(R.style.LF_AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = UIUtil.dip2px(322);
        window.setAttributes(lp);
    }

    private void initData() {
        mActivityRef = new WeakReference<>(getActivity());
        if(getArguments() != null) {
            mShareData = (LFShare) getArguments().getSerializable("shareData");
            mShareType = getArguments().getInt("shareType");
            // A non-empty roomId string is parsed into mRoomId; a missing or empty one leaves it
            // at -1, and a non-numeric one throws NumberFormatException out of onCreateDialog.
            if(mShareData != null && mShareData.extra != null){
                String roomId = mShareData.extra.getString("roomId");

                if(!TextUtils.isEmpty(roomId)){
                    mRoomId = Integer.parseInt(roomId);
                }
            }

        }
        initItemSize();
    }

    /**
     * Item width in dp, computed once; zero means not yet computed.
     */
    private int mItemSize = 0;

    public int initItemSize(){
        if(mItemSize == 0) {
            // getActivity must be non-null here, so this only works while the fragment is
            // attached.
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int mWidth = dm.widthPixels;
            int mHeight = dm.heightPixels;
            float density = dm.density;
            int densityDPI = dm.densityDpi;
            // Converts the screen width to dp; for example 1080 px at density 3.0 gives 360 dp.
            int mScreenWidth = (int) (mWidth / density);
            int mScreenHeight = (int) (mHeight / density);
            MyLog.i(TAG, "width(px)= " + mWidth + " height(px)= " + mHeight);
            MyLog.i(TAG, "screenWidth(dp)= " + mScreenWidth + " screenHeight(dp)= " + mScreenHeight);
            int rootLayoutMarginLeftRightPx = UIUtil.px2dip(12);
            int shareGridViewPaddingLeftRightPx = UIUtil.px2dip(16);
            int displayWidth = mScreenWidth - (rootLayoutMarginLeftRightPx + shareGridViewPaddingLeftRightPx) * 2;
            // Four items share the row: the width left after both side margins and paddings,
            // divided by 4 with integer truncation. A result of 0 is not cached, so the next call
            // recomputes it.
            mItemSize = displayWidth / 4;
        }
        return mItemSize;
    }

    private void initView(Dialog dialog) {
        mRootLayout = dialog.findViewById(R.id.rootLayout);
        setRootLayoutParams();
        // A tap on the root layout closes the dialog with plain dismiss, which leaves the
        // visibility flags as they are, unlike dismissPanel.
        mRootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mShareView = (GridView) dialog.findViewById(R.id.layout_share);

        mBaseView = (LinearLayout) dialog.findViewById(R.id.layout_base);
        mShareLineView = dialog.findViewById(R.id.line_share);
        mCancleButton = (Button) dialog.findViewById(R.id.btn_cancle);

        // The grid and cancel button are wired only after all views above are looked up, since
        // both helpers use those fields.
        initShareView();
        onCancleShareClick();

    }

    private void setRootLayoutParams() {
        // Mirrors the 322 dp window height on the content root so it fills the whole window.
        ViewGroup.LayoutParams layoutParams = mRootLayout.getLayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = UIUtil.dip2px(322);
        mRootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Backs the grid adapter; grid positions index straight into this list, so both must hold the
     * same entries in the same order.
     */
    private ArrayList<ShareTypeBean> mShareList = new ArrayList<>();

    /**
     * Holds the room id from the share extras, or -1 when none was given.
     */
    private int mRoomId = -1;

    private void initShareView() {
        // The padding is applied even when the activity is finishing and the list is left unbuilt.
        mShareView.setPadding(UIUtil.dip2px(29), 0, UIUtil.dip2px(29), 0);
        if(isActivityFinishing())
            return;
        // Cleared first so a rebuild does not repeat entries.
        mShareList.clear();
        // Platform entries appear only when sharing is supported at all and the matching app is
        // supported; WeChat and QQ each add two entries, so the grid holds between one and seven
        // items.
        if (ShareSupportUtil.isSupportShare(mActivityRef.get())) {
            if (ShareSupportUtil.isSupportWeixin(mActivityRef.get())) {
                mShareList.add(new ShareTypeBean(SHARE_TYPE_WECHAT, R.drawable.lf_icon_weixin));
                mShareList.add(new ShareTypeBean(SHARE_TYPE_WECHATCIRCLE, R.drawable.lf_icon_pengyouquan));
            }
            if (ShareSupportUtil.isSupportWeibo(mActivityRef.get())) {
                mShareList.add(new ShareTypeBean(SHARE_TYPE_SINA, R.drawable.lf_icon_sina));
            }
            if (ShareSupportUtil.isSupportQQ(mActivityRef.get())) {
                mShareList.add(new ShareTypeBean(SHARE_TYPE_QQ, R.drawable.lf_icon_qq));
                mShareList.add(new ShareTypeBean(SHARE_TYPE_QQZONE, R.drawable.lf_icon_qqkongjian));
            }
        }
        // Copy link is always added, so a built grid is never empty.
        mShareList.add(new ShareTypeBean(SHARE_TYPE_COPY, R.drawable.lf_icon_copy));
        if (isShowReportBtn()) {
            mShareList.add(new ShareTypeBean(SHARE_TYPE_REPORT, R.drawable.lf_icon_report));
        }
        ShareWindowAdapter shareWindowAdapter = new ShareWindowAdapter(mActivityRef.get(), mShareList);
        mShareView.setAdapter(shareWindowAdapter);
        mShareView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position maps to its label, which picks the action.
                switchShareType(mShareList.get(position).name);
            }
        });
    }

    private void switchShareType(String name) {
        if(isActivityFinishing())
            return;
        // Dispatch is by label string; a label matching no case only closes the panel.
        switch (name) {
            case SHARE_TYPE_WECHAT: {
                ShareUtil.share(mActivityRef.get(), mShareData, mShareType, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN);
                break;
            }
            case SHARE_TYPE_WECHATCIRCLE: {
                ShareUtil.share(mActivityRef.get(), mShareData, mShareType, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE);
                break;
            }
            case SHARE_TYPE_SINA: {
                ShareUtil.share(mActivityRef.get(), mShareData, mShareType, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO);
                break;
            }
            case SHARE_TYPE_QQ: {
                ShareUtil.share(mActivityRef.get(), mShareData, mShareType, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQ);
                break;
            }
            case SHARE_TYPE_QQZONE: {
                ShareUtil.share(mActivityRef.get(), mShareData, mShareType, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQSPACE);
                break;
            }
            case SHARE_TYPE_COPY: {
                copyToClipboard();
                break;
            }
            case SHARE_TYPE_REPORT: {
                // With no report callback set, the tap only closes the panel.
                if (mOnReportBtnClick != null)
                    mOnReportBtnClick.onClick();
                break;
            }
        }
        // Every action, including the report callback, runs before the panel closes and its flags
        // reset; an early return on a finishing activity skips the close.
        dismissPanel();
    }

    private void initBaseView() {
        addItem(mBaseView, "复制链接", R.drawable.lf_icon_copy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPanel();
                copyToClipboard();
            }
        });
        if (isShowReportBtn()) {
            addItem(mBaseView, "举报", R.drawable.lf_icon_report, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPanel();
                    if (mOnReportBtnClick != null)
                        mOnReportBtnClick.onClick();
                }
            });
        }
        if (isShowSaveBtn()) {
            dismissPanel();
            addItem(mBaseView, "保存至相册", R.drawable.lf_icon_down, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mActivityRef.get(), "保存至相册", Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (isShowDeleteBtn()) {
            dismissPanel();
            addItem(mBaseView, "删除", R.drawable.lf_icon_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mActivityRef.get(), "删除", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void copyToClipboard() {
        if(isActivityFinishing())
            return;
        // other_url is copied when non-empty, else jumpUrl; mShareData is dereferenced without a
        // check, so it must have been supplied.
        String url = TextUtils.isEmpty(mShareData.other_url) ? mShareData.jumpUrl : mShareData.other_url;
        UIUtil.copyToClipboard(mActivityRef.get(), url);
        ToastUtil.showToast(mActivityRef.get(), "已复制链接");
    }


    private void onCancleShareClick() {
        // Cancel closes through dismissPanel, so the visibility flags are reset as well.
        mCancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPanel();
            }
        });
    }

    private void addItem(LinearLayout baseView, String title, int iconRes, View.OnClickListener onClickListener) {
        if (isActivityFinishing())
            return;
        View view = View.inflate(mActivityRef.get(), R.layout.lf_item_fragment_sharepanel, null);
        TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
        ImageView iconIv = (ImageView) view.findViewById(R.id.iconIv);

        nameTv.setText(title);
        iconIv.setImageResource(iconRes);
        view.setOnClickListener(onClickListener);
        int px = UIUtil.dip2px(mItemSize);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, Utils.DpToPx(10.0F) + px);
        baseView.addView(view, layoutParams);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView can run again for the same instance, and EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered together with the view so no broadcast reaches a panel whose view is gone;
        // the guard keeps a repeated call harmless.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    public void dismissPanel() {
        // dismiss is attempted only while the dialog is showing, and any exception it throws is
        // printed rather than passed on.
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flags reset whether or not a dialog was showing.
        reset();
    }

    public void reset() {
        isShowSave = false;
        isShowDelete = false;
        isShowReport = false;
    }

    public boolean isShowing() {
        // False before onCreateDialog has produced a dialog and after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Named for EventBus main-thread delivery, so it runs on the UI thread; it parses responseArgs
     * as JSON and reads body.st.
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        try {
            JSONObject jsonObject = new JSONObject(event.responseArgs);
            JSONObject bodyObject = jsonObject.optJSONObject("body");
            // optInt yields 0 for a missing st, so {"body":{"st":1}} keeps the panel open while
            // {"body":{"st":0}} or {"body":{}} closes it; a missing body or bad JSON throws, which
            // the catch prints, leaving the panel open.
            int st = bodyObject.optInt("st");
            if (st != 1) {
                // Uses plain dismiss, so the visibility flags are not reset here.
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityFinishing(){
        if(mActivityRef == null
                || mActivityRef.get() == null
                || mActivityRef.get().isFinishing()){
            return true;
        }else{
            return false;
        }
    }

    public void setSaveBtnVisibility(boolean visibility) {
        isShowSave = visibility;
    }

    public void setDelBtnVisibility(boolean visibility) {
        isShowDelete = visibility;
    }

    /**
     * Takes effect only if called before the dialog is created, when the grid is built;
     * dismissPanel clears it, so a reused instance needs it set again.
     */
    public void setReportBtnVisibility(boolean visibility) {
        isShowReport = visibility;
    }

    public boolean isShowSaveBtn() {
        return isShowSave;
    }

    public boolean isShowDeleteBtn() {
        return isShowDelete;
    }

    public boolean isShowReportBtn() {
        return isShowReport;
    }

    /**
     * The callback is held strongly and invoked from the report grid item before the panel closes.
     */
    public void setOnReportBtnClick(OnReportBtnClick mOnReportBtnClick) {
        this.mOnReportBtnClick = mOnReportBtnClick;
    }

    public interface OnReportBtnClick {
        void onClick();
    }
}
