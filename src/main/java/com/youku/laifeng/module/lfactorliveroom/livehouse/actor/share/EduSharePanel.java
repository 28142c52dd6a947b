/*
 * Builds the bottom share dialog for an education live room from an LFShare snapshot. newInstance
 * packs the share fields into fragment arguments, and onCreateDialog copies them into fields
 * through initData before initView builds the views. The channel grid is assembled from what the
 * device supports. A tap is routed by the item's name through switchShareType to one per-channel
 * method, which reports the tap, checks that the app is installed, and passes a ShareInfo from
 * transformShareInfo to IShareManager with this fragment as the callback. The QR-code entry is
 * handed to PanelEventCallBack, and the panel closes after each tap it handles.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import com.youku.laifeng.baselib.utils.ShareSupportUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.manager.LiveOrientationManager;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.youkulive.constants.TripartiteSupprotUtil;
import com.youku.youkulive.service.UTService;
import com.youku.youkulive.service.UserCenterService;
import com.youku.youkulive.service.YKLiveService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 教育直播间的分享弹层
 */
public class EduSharePanel extends DialogFragment implements IShareCallback {

    private final static String TAG = "SharePanel";
    private LinearLayout mBaseView;
    /**
     * Held weakly so the dialog keeps no strong reference to the host; set in initData, and each
     * UI step checks it through isActivityFinishing first.
     */
    private WeakReference<FragmentActivity> mActivityRef;
    private int mShareType;
    private String mRoomId;
    private String mScreenId;

    private String mJumpUrl; //通用分享连接--跳转链接
    private String mWXUrl;   //微信分享链接，
    private String mWeiboUrl; //微博分享连接，
    private String mContent; //分享内容
    private String mTitle;//分享标题
    private String mCoverUrl; //分享的封面图片

    private boolean isShowSave = false, isShowDelete = false, isShowReport = false;
    private View mRootLayout;
    private View mShareLineView;
    private Button mCancleButton;
    private GridView mShareView;

    private final String SHARE_TYPE_WECHAT="微信";
    private final String SHARE_TYPE_WECHATCIRCLE="朋友圈";
    private final String SHARE_TYPE_SINA="新浪微博";
    private final String SHARE_TYPE_QQ="QQ";
    private final String SHARE_TYPE_QQZONE="QQ空间";
    private final String SHARE_TYPE_DINGDING="钉钉";
    private final String SHARE_TYPE_QRCODE="二维码";
    private final String SHARE_TYPE_COPY="复制链接";

    /**
     * Width of one item in dp. A value of 0 means not yet measured, so initItemSize computes it
     * once and afterwards returns this cached value.
     */
    private int mItemSize = 0;

    private PanelEventCallBack mPanelCallback;
    private boolean mHideBackGround;
    /**
     * Filled by initShareView. The grid adapter and the item click listener read this same list,
     * so a clicked position maps to the entry drawn at that position.
     */
    private ArrayList<ShareTypeBean> mShareList= new ArrayList<>();

    //分享面板事件回调
    public interface PanelEventCallBack {

        /**
         * Invoked when the QR-code item is tapped; switchShareType dismisses the panel right after
         * this returns.
         */
        void onQRCodeClick();
    }

    /**
     * Shorthand overload that passes false for the background flag.
     */
    public static EduSharePanel newInstance(LFShare shareData, String roomId, String screenId, int shareType) {
        return newInstance(shareData, roomId, screenId, shareType, false);
    }

    //跳转链接，微信分享链接，微博分享连接，分享内容，分享标题
    public static EduSharePanel newInstance(LFShare shareData, String roomId, String screenId, int shareType, boolean hideBackGround) {
        EduSharePanel fragment = new EduSharePanel();
        // The keys written here must match the ones read in initData and onCreateDialog. shareData
        // must not be null, since its fields are read directly.
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("screenId", screenId);
        args.putInt("shareType", shareType);
        args.putString("wx_url", shareData.weixin_url);
        args.putString("wb_url", shareData.weibo_url);
        args.putString("jump_url", shareData.jumpUrl);
        // Read back into mOtherUrl, which DingDing, copy-link and the default URL branch prefer.
        args.putString("other_url", shareData.other_url);
        args.putString("content", shareData.content);
        args.putString("title", shareData.title);
        args.putString("cover_url", shareData.coverUrl);
        args.putBoolean("hideBackGround", hideBackGround);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Preferred link for DingDing, copy-to-clipboard and the default branch of transformShareInfo,
     * and the fallback for QQ when mJumpUrl is empty.
     */
    private String mOtherUrl;//通用分享连接

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is dereferenced here without a null check, so the panel must be created
        // through newInstance.
        mHideBackGround = getArguments().getBoolean("hideBackGround", false);
        Dialog mDialog = new Dialog(getActivity(), R.style.lf_theme_dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.lf_fragment_sharepanel_edu);
        mDialog.setCanceledOnTouchOutside(true);
        // Order matters: initData must run before initView, because initShareView reads
        // mActivityRef and builds no grid while it is still null.
        setDialogWindow(mDialog);
        initData();
        initView(mDialog);
        return mDialog;
    }

    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogAnim);
    }

    /**
     * Copies each argument into its field and then measures the item size; runs on every dialog
     * creation.
     */
    private void initData() {
        mActivityRef = new WeakReference<>(getActivity());
        if (null != getArguments()) {
            mShareType = getArguments().getInt("shareType");
            mRoomId = getArguments().getString("roomId");
            mScreenId = getArguments().getString("screenId");
            mCoverUrl = getArguments().getString("cover_url");
            mJumpUrl = getArguments().getString("jump_url");
            mWXUrl = getArguments().getString("wx_url");
            mWeiboUrl = getArguments().getString("wb_url");
            mOtherUrl = getArguments().getString("other_url");
            mScreenId = getArguments().getString("screenId");
            mContent = getArguments().getString("content");
            mTitle = getArguments().getString("title");
        }
        // initItemSize calls getActivity() directly, so the fragment must be attached at this
        // point.
        initItemSize();
    }

    /**
     * Converts the screen width to dp, subtracts twice the sum of the dp-converted 12 and 16
     * values, and divides by four with integer truncation. Example: 1080 px at density 3.0 gives
     * 360 dp; if the conversions yielded 4 and 5, the content width is 360 - 18 = 342 and each
     * item is 85 dp.
     */
    public int initItemSize() {
        if (mItemSize == 0) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;         // 屏幕宽度（像素）
            int height = dm.heightPixels;       // 屏幕高度（像素）
            float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
            int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
            // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
            int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
            int screenHeight = (int) (height / density);// 屏幕高度(dp)
            MyLog.i(TAG, "width(px)= " + width + " height(px)= " + height);
            MyLog.i(TAG, "screenWidth(dp)= " + screenWidth + " screenHeight(dp)= " + screenHeight);
            int marginDip = UIUtil.px2dip(12);
            int paddingDip = UIUtil.px2dip(16);
            int mDisplayContentWidth = (screenWidth - (marginDip + paddingDip) * 2);
            mItemSize = mDisplayContentWidth /4;
        }
        return mItemSize;
    }

    private void initView(Dialog dialog) {
        // Tapping the root area outside the content also dismisses, alongside
        // setCanceledOnTouchOutside.
        mRootLayout = dialog.findViewById(R.id.rootLayout);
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
        // Wires the cancel button before the grid is filled.
        onCancleShareClick();
        initShareView();
    }

    private void initShareView() {
        // The 20 dp horizontal padding is applied even when the activity is finishing and no items
        // are built.
        int m = UIUtil.dip2px(20);
        mShareView.setPadding(m,0,m,0);
        if (!isActivityFinishing()) {
            // Cleared first so that building the grid again does not duplicate entries.
            mShareList.clear();
            // Channel items are added only when both general sharing and the specific app are
            // supported; insertion order is display order.
            if (ShareSupportUtil.isSupportShare(mActivityRef.get())){
                if (ShareSupportUtil.isSupportWeixin(mActivityRef.get())) {
                    mShareList.add(new ShareTypeBean(SHARE_TYPE_WECHAT, R.drawable.lf_icon_weixin));
                    mShareList.add(new ShareTypeBean(SHARE_TYPE_WECHATCIRCLE, R.drawable.lf_icon_pengyouquan));
                }
                if (ShareSupportUtil.isSupportQQ(mActivityRef.get())) {
                    mShareList.add(new ShareTypeBean(SHARE_TYPE_QQ, R.drawable.lf_icon_qq));
                    mShareList.add(new ShareTypeBean(SHARE_TYPE_QQZONE, R.drawable.lf_icon_qqkongjian));
                }
                if (ShareSupportUtil.isSupportDingDing(mActivityRef.get())) {
                    mShareList.add(new ShareTypeBean(SHARE_TYPE_DINGDING, R.drawable.lf_icon_dingtalk));
                }
            }

            // QR code and copy-link need no third-party app, so they are always appended, last in
            // the grid.
            mShareList.add(new ShareTypeBean(SHARE_TYPE_QRCODE, R.drawable.lf_icon_share_qrcode));
            mShareList.add(new ShareTypeBean(SHARE_TYPE_COPY, R.drawable.lf_icon_copy));

            ShareWindowAdapter adapter = new ShareWindowAdapter(mActivityRef.get(),mShareList);
            mShareView.setAdapter(adapter);
            mShareView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dispatches by display name, which must equal one of the case labels in
                    // switchShareType.
                    switchShareType(mShareList.get(position).name);
                }
            });
        }
    }
    /**
     * The constants are compile-time string constants, so they can serve as case labels and are
     * matched with String.equals. A name that matches no case only dismisses the panel.
     */
    private void switchShareType(String shareType) {
        if (!isActivityFinishing()) {
            switch (shareType) {
                case SHARE_TYPE_WECHAT:
                    shareWexin();
                    break;
                case SHARE_TYPE_WECHATCIRCLE:
                    shareWechatCircle();
                    break;
                case SHARE_TYPE_SINA:
                    shareWeibo();
                    break;
                case SHARE_TYPE_QQ:
                    shareQQ();
                    break;
                case SHARE_TYPE_QQZONE:
                    shareQQzone();
                    break;
                case SHARE_TYPE_COPY:
                    copyToClipboard();
                    break;
                case SHARE_TYPE_DINGDING:
                    shareDingDing();
                    break;
                case SHARE_TYPE_QRCODE:
                   openQRCodePanel();
                    break;
            }
            // Runs after the chosen share call has started, so any install toast is raised before
            // the dialog closes. If the activity is finishing, nothing runs and the dialog stays
            // open.
            dismiss();
        }
    }

    private void openQRCodePanel() {
        // Without a registered callback, the QR item only dismisses the panel.
        if (mPanelCallback != null) {
            mPanelCallback.onQRCodeClick();
        }
    }

    private void shareDingDing() {
        // The tap is reported before the install check, so it is recorded even when the app is
        // missing. Landscape mode selects "fplayer", otherwise "aplayer"; the trailing integer
        // differs per channel method.
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live",LiveOrientationManager.getInstance().isLandscapeMode()?"fplayer":"aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(),8);
        try {
            // Installation is checked at tap time through TripartiteSupprotUtil, separately from
            // the ShareSupportUtil checks used to build the list.
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportDingDing(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装钉钉");
            } else {
                YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_DINGDING), this, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_DINGDING);
            }
        } catch (Exception e) {
            // Any exception from the services is printed and swallowed, so a failed share still
            // leads to the panel being dismissed.
            e.printStackTrace();
        }
    }

    private void shareWexin() {
        // Same report, install check, toast and swallow flow as shareDingDing, with the WeChat
        // platform id.
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live",LiveOrientationManager.getInstance().isLandscapeMode()?"fplayer":"aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(),8);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportWeixin(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装微信");
            } else {
                YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_WECHAT), this, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same steps as shareWexin, including the same install check and trailing value 8. Only the
     * platform id and the title/description order built by transformShareInfo differ.
     */
    private void shareWechatCircle() {
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live",LiveOrientationManager.getInstance().isLandscapeMode()?"fplayer":"aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(),8);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportWeixin(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装微信");
            } else {
                YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_WECHATCIRCLE), this, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareQQ() {
        // Same flow with trailing value 4 and the QQ install check.
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live",LiveOrientationManager.getInstance().isLandscapeMode()?"fplayer":"aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(),4);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportQQ(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装QQ");
            } else {
                YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_QQ), this, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void shareQQzone() {
        // Reuses the QQ install check with its own trailing value 9 and the QQ-space platform id.
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live",LiveOrientationManager.getInstance().isLandscapeMode()?"fplayer":"aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(),9);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportQQ(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装QQ");
            } else {
                YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_QQZONE), this, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQSPACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareWeibo() {
        // Same flow with trailing value 5 and the Weibo install check.
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live",LiveOrientationManager.getInstance().isLandscapeMode()?"fplayer":"aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(),5);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportWeibo(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装微博");
            } else {
                YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_SINA), this, ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Picks the link for the channel, then builds a web-type ShareInfo with a fallback for each
     * empty field. An empty chosen link is replaced by a room link built from mRoomId, and a
     * missing cover becomes an empty image URL.
     */
    private ShareInfo transformShareInfo(String type) {
        String shareUrl = null;
        switch (type) {
            case SHARE_TYPE_WECHAT:
            case SHARE_TYPE_WECHATCIRCLE:
                shareUrl = mWXUrl;
                break;
            case SHARE_TYPE_SINA:
                shareUrl = mWeiboUrl;
                break;
            case SHARE_TYPE_QQ:
            case SHARE_TYPE_QQZONE:
                // QQ channels prefer mJumpUrl and fall back to mOtherUrl, the reverse of the
                // DingDing and default branches.
                shareUrl = TextUtils.isEmpty(mJumpUrl) ? mOtherUrl : mJumpUrl;
                break;
            case SHARE_TYPE_DINGDING:
                shareUrl = TextUtils.isEmpty(mOtherUrl) ? mJumpUrl : mOtherUrl;
                break;
            default:
                shareUrl = TextUtils.isEmpty(mOtherUrl) ? mJumpUrl : mOtherUrl;
                break;
        }
        ShareInfo shareInfo = null;
        //朋友圈的标题和描述互换
        if (SHARE_TYPE_WECHATCIRCLE.equals(type)) {
            // Content becomes the title and the title becomes the description. For example, mTitle
            // "Math" with an empty mContent gives the nickname plus "快来上课吧!" as the title and
            // "Math" as the description.
            shareInfo = new ShareInfo().setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_YOUKULIVE)
                    .setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_WEB)
                    .setTitle(!TextUtils.isEmpty(mContent) ? mContent : getUserName() + "快来上课吧!")
                    .setDescription(!TextUtils.isEmpty(mTitle) ? mTitle : "给你推荐一堂课!")
                    .setUrl(TextUtils.isEmpty(shareUrl) ? "http://share.example/live/room?id=" + mRoomId : shareUrl)
                    .setImageUrl(!TextUtils.isEmpty(mCoverUrl) ? mCoverUrl : "")
                    .setContentId(String.valueOf(mRoomId));
        } else {
            // Other channels take the title from mTitle, or the nickname plus a recommendation
            // phrase. The description comes from mContent, or a fixed phrase.
            shareInfo = new ShareInfo().setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_YOUKULIVE)
                    .setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_WEB)
                    .setTitle(!TextUtils.isEmpty(mTitle) ? mTitle : getUserName() + "给你推荐一堂课!")
                    .setDescription(!TextUtils.isEmpty(mContent) ? mContent : "快来上课吧!")
                    .setUrl(TextUtils.isEmpty(shareUrl) ? "http://share.example/live/room?id=" + mRoomId : shareUrl)
                    .setImageUrl(!TextUtils.isEmpty(mCoverUrl) ? mCoverUrl : "")
                    .setContentId(String.valueOf(mRoomId));
        }
        return shareInfo;
    }

    public String getUserName() {
        // The nickname from the user center service, used as the prefix of default titles.
        return YKLiveService.getService(UserCenterService.class).getNickName();
    }

    /**
     * 复制链接到粘贴板
     */
    private void copyToClipboard() {
        if (!isActivityFinishing()) {
            // Same preference as the DingDing branch: mOtherUrl, and mJumpUrl only when that is
            // empty.
            String copyUrl = TextUtils.isEmpty(mOtherUrl) ? mJumpUrl : mOtherUrl;
            UIUtil.copyToClipboard(mActivityRef.get(),copyUrl);
            // Shown after every copy attempt, whatever the link held.
            ToastUtil.showToast(mActivityRef.get(), "已复制链接");
        }
    }

    private void onCancleShareClick() {
        mCancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Inflates one icon-and-label view into a LinearLayout. The view is mItemSize dp square,
     * converted to px, plus 10 dp of extra height, so initItemSize must already have set
     * mItemSize.
     */
    private void addItem(LinearLayout parent, String name, int id, View.OnClickListener lis) {
        if (!isActivityFinishing()) {
            View convertView = View.inflate(mActivityRef.get(), R.layout.lf_item_fragment_sharepanel, null);
            TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            ImageView iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
            nameTv.setText(name);
            iconIv.setImageResource(id);
            convertView.setOnClickListener(lis);
            int itemSize = UIUtil.dip2px(mItemSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize + Utils.DpToPx(10));
            parent.addView(convertView, params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void reset() {
        // Sets all three visibility flags back to false.
        isShowSave = false;
        isShowDelete = false;
        isShowReport = false;
    }

    public boolean isShowing() {
        // Checks for null first, because getDialog returns null before the dialog is created or
        // after it is destroyed.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private boolean isActivityFinishing() {
        // Short-circuit order avoids dereferencing a cleared reference; also true when no activity
        // was ever stored.
        return mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing();
    }

    @Override
    public void onShareComplete(ShareInfo.SHARE_OPENPLATFORM_ID targetId) {

    }

    @Override
    public void onShareCancel(ShareInfo.SHARE_OPENPLATFORM_ID targetId) {

    }

    @Override
    public void onShareError(ShareInfo.SHARE_OPENPLATFORM_ID targetId) {

    }

    public void setPanelEventCallback(PanelEventCallBack callBack) {
        // Must be set before the QR item is tapped to take effect; replaces any earlier callback.
        mPanelCallback = callBack;
    }
}
