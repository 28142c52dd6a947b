/*
 * Shows a dialog holding a QR code, a title and the room number, from which the user can save that
 * panel as an image or share it to a third-party platform. newInstance packs the LFShare fields
 * into the fragment arguments. onCreateDialog picks a layout by orientation, then initData reads
 * the arguments back and initView binds the views, generating the QR bitmap on a pool thread. A
 * share click first needs the panel rendered to a local file: if none exists yet, downloadLocal
 * renders it and replays the click. Only then does transformShareInfo build the ShareInfo, with a
 * URL chosen per platform and the local file as image.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.ShareSupportUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.ViewSaveImageUtils;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.ZXingUtils;
import com.youku.laifeng.module.lfactorliveroom.livehouse.manager.LiveOrientationManager;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.youkulive.constants.TripartiteSupprotUtil;
import com.youku.youkulive.service.UTService;
import com.youku.youkulive.service.UserCenterService;
import com.youku.youkulive.service.YKLiveService;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Serves as the click listener for the panel buttons and as the share callback passed to
 * IShareManager; its three share callbacks take no action.
 */
public class EduQRCodeSharePanel extends DialogFragment implements IShareCallback, View.OnClickListener {


    /**
     * Labels passed by each share method to transformShareInfo, whose switch uses them to choose
     * the share URL.
     */
    private final String SHARE_TYPE_WECHAT = "微信";
    private final String SHARE_TYPE_WECHATCIRCLE = "朋友圈";
    private final String SHARE_TYPE_SINA = "新浪微博";
    private final String SHARE_TYPE_QQ = "QQ";
    private final String SHARE_TYPE_QQZONE = "QQ空间";
    private final String SHARE_TYPE_DINGDING = "钉钉";
    private static final String TAG = "SharePanel";
    private int mShareType = -1;
    private String mRoomId = "";
    private String mScreenId = "";
    private String mContent = "";
    private String mTitle = "";
    private String mCoverUrl;
    private String mWXUrl;
    private String mWeiboUrl;
    private String mOtherUrl;
    private String mJumpUrl;
    private View mBtnWechat;
    private View mBtnQQ;
    private View mBtnWeibo;
    private View mBtnWXPyq;
    private View mBtnQZone;
    private View mBtnDingDing;
    private View mBtnDownload;
    private View mRootLayout;
    private TextView mKumiaoTip;
    private PanelEventCallBack mPanelCallback;
    private WeakReference<FragmentActivity> mActivityRef;
    private LinearLayout mSharePanel;
    private ImageView mQRCodeImageView;
    /**
     * URL encoded into the QR image: other_url, or jump_url when other_url is empty; null when
     * both are missing.
     */
    private String mQRCodeUrl = "";
    private String mLocalImagePath = "";
    private TextView mShareTitleView;
    private TextView mShareRoomView;
    /**
     * Bound to the looper of the thread that constructs the fragment; the QR bitmap and the
     * replayed click are posted through it so they run on that thread.
     */
    private Handler mHandler = new Handler();
    private String mMainTitle;



    /**
     * Same as the six-argument overload with hideBackGround false.
     */
    public static EduQRCodeSharePanel newInstance(LFShare shareData, String roomId, String screenId, int shareType, String mainTitle) {
        return newInstance(shareData, roomId, screenId, shareType, mainTitle,false);
    }

    /**
     * Every value goes into the argument bundle rather than fields, so it survives fragment
     * re-creation; initData reads it back under the same keys. shareData must be non-null because
     * its fields are read directly.
     */
    public static EduQRCodeSharePanel newInstance(LFShare shareData, String roomId, String screenId, int shareType, String mainTitle, boolean hideBackGround) {

        EduQRCodeSharePanel fragment = new EduQRCodeSharePanel();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("screenId", screenId);
        args.putInt("shareType", shareType);
        args.putString("wx_url", shareData.weixin_url);
        args.putString("wb_url", shareData.weibo_url);
        args.putString("jump_url", shareData.jumpUrl);
        args.putString("other_url", shareData.other_url);
        args.putString("content", shareData.content);
        args.putString("title", shareData.title);
        args.putString("mainTitle", mainTitle);
        args.putString("cover_url", shareData.coverUrl);
        args.putBoolean("hideBackGround", hideBackGround);

        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog;
        // Orientation at creation picks both theme and layout; both layouts must contain every id
        // initView looks up, because those lookups are used without null checks.
        Configuration   mConfiguration  =   this.getActivity().getResources().getConfiguration();//获取设置的配置信息
        int ori =   mConfiguration.orientation; //获取屏幕方向
        if(ori  ==  Configuration.ORIENTATION_LANDSCAPE) {
           mDialog = new Dialog(getActivity(), R.style.lf_theme_dialog);;
            mDialog.setContentView(R.layout.lf_fragment_share_qrcode_edu);
        } else {
           mDialog = new Dialog(getActivity(), R.style.lf_theme_dialog_share);
            mDialog.setContentView(R.layout.lf_fragment_share_qrcode_edu_portriat);
        }
        // A tap outside the dialog closes it.
        mDialog.setCanceledOnTouchOutside(true);
        setDialogWindow(mDialog);
        // initData must run before initView, which reads mTitle, mMainTitle, mRoomId and
        // mQRCodeUrl and passes mActivityRef to the support checks.
        initData();
        initView(mDialog);

        return mDialog;
    }

    private void setDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogAnim);
    }


    private void initData() {
        // Held weakly; isActivityFinishing treats a cleared reference like a finishing activity.
        mActivityRef = new WeakReference<FragmentActivity>(getActivity());
        // Without arguments every field keeps its initial value, so mQRCodeUrl stays empty and no
        // QR code is generated.
        if (getArguments() != null) {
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
            mMainTitle = getArguments().getString("mainTitle");
            // 二维码优先使用 other_url，为空时使用 jump_url
            mQRCodeUrl = TextUtils.isEmpty(mOtherUrl) ? mJumpUrl : mOtherUrl;
        }
    }

    private void initView(Dialog dialog) {
        // An empty text hides the tip line; otherwise it is shown with that text.
        String shareKumiaoText = LFActorDataUtil.getKumiaoText();
        mRootLayout = dialog.findViewById(R.id.rootLayout);
        // A tap on the root layout goes through the overridden dismiss, so the panel callback is
        // notified as well.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnWXPyq = dialog.findViewById(R.id.btn_share_weixinpyq);
        mBtnWechat = dialog.findViewById(R.id.btn_share_wechat);
        mBtnQQ = dialog.findViewById(R.id.btn_share_qq);
        mBtnQZone = dialog.findViewById(R.id.btn_share_qzone);
        mBtnWeibo = dialog.findViewById(R.id.btn_share_weibo);
        mBtnDingDing = dialog.findViewById(R.id.btn_share_dingding);
        mBtnDownload = dialog.findViewById(R.id.btn_share_download);
        mSharePanel = (LinearLayout)dialog.findViewById(R.id.share_panel);
        mKumiaoTip = (TextView) dialog.findViewById(R.id.ykl_kumiao_tip);
        if (TextUtils.isEmpty(shareKumiaoText)) {
            mKumiaoTip.setVisibility(View.GONE);
        } else {
            mKumiaoTip.setText(shareKumiaoText);
            mKumiaoTip.setVisibility(View.VISIBLE);
        }


        mShareTitleView = (TextView)dialog.findViewById(R.id.ykl_share_qrcode_title);
        mShareRoomView = (TextView)dialog.findViewById(R.id.ykl_share_qrcode_room);
        mQRCodeImageView = (ImageView) dialog.findViewById(R.id.ykl_img_qrcode);

        // mainTitle wins over title: with mainTitle "A" and title "B" the header shows "A"; with
        // mainTitle empty it shows "B".
        if (TextUtils.isEmpty(mMainTitle)){
            mShareTitleView.setText(mTitle);
        }else{
            mShareTitleView.setText(mMainTitle);
        }

        mShareRoomView.setText("房间号：" + mRoomId);

        // The bitmap is 130dp square, converted to pixels; it is built off the main thread and
        // posted to mHandler because the ImageView may only be touched there. With an empty URL
        // the image view keeps what the layout gives it.
        if (!TextUtils.isEmpty(mQRCodeUrl)){
            LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ZXingUtils.createQRImage(mQRCodeUrl, UIUtil.dip2px(130), UIUtil.dip2px(130));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mQRCodeImageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }

        // All buttons share onClick, which branches on the view id.
        mBtnDownload.setOnClickListener(this);
        mBtnWechat.setOnClickListener(this);
        mBtnWXPyq.setOnClickListener(this);
        mBtnQQ.setOnClickListener(this);
        mBtnQZone.setOnClickListener(this);
        mBtnWeibo.setOnClickListener(this);
        mBtnDingDing.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);

        // A platform button is only made visible when its client is supported; otherwise it keeps
        // the visibility set in the layout.
        if (ShareSupportUtil.isSupportWeixin(mActivityRef.get())) {
            mBtnWXPyq.setVisibility(View.VISIBLE);
            mBtnWechat.setVisibility(View.VISIBLE);
        }

        if (ShareSupportUtil.isSupportQQ(mActivityRef.get())) {
            mBtnQQ.setVisibility(View.VISIBLE);
            mBtnQZone.setVisibility(View.VISIBLE);
        }
        if (ShareSupportUtil.isSupportWeibo(mActivityRef.get())) {
            mBtnWeibo.setVisibility(View.GONE);
        }
        mBtnWeibo.setVisibility(View.GONE);
        if (ShareSupportUtil.isSupportDingDing(mActivityRef.get())) {
            mBtnDingDing.setVisibility(View.VISIBLE);
        }
        // The save button is shown in every case.
        mBtnDownload.setVisibility(View.VISIBLE);
    }



    @Override
    public void onClick(View v) {
        // Clicks that arrive after the activity is gone or finishing are ignored, including a
        // replayed one.
        if (isActivityFinishing())
            return;
        // Save always renders a fresh image. A share button with no image yet renders it with
        // isClickDownload false and returns; downloadLocal's success later posts this same click
        // again. With mLocalImagePath set, the click then reaches the matching share method, so a
        // first share tap costs one render plus one replay.
        int id = v.getId();
        if (id == R.id.btn_share_download) {
            downloadLocal(true, v);
        } else {
            if (TextUtils.isEmpty(mLocalImagePath)){
                downloadLocal(false, v);
                return;
            }
            if (id == R.id.btn_share_weixinpyq) {
                shareWechatCircle();
            } else  if (id == R.id.btn_share_wechat) {
                shareWexin();
            }else if (id == R.id.btn_share_qq) {
                shareQQ();
            }else if (id == R.id.btn_share_qzone) {
                shareQQzone();
            }else if (id == R.id.btn_share_weibo) {
                shareWeibo();
            }else if (id == R.id.btn_share_dingding) {
                shareDingDing();
            }
        }

    }

    @Override
    public void dismiss() {
        // Only dismissals made through this method notify the callback.
        super.dismiss();
        if (mPanelCallback != null) {
            mPanelCallback.onBackPress();
        }
    }

    private void downloadLocal(final boolean isClickDownload, final View view) {

        // Renders mSharePanel (title, room and QR code) to an image file; the listener decides
        // between the save route and the share route.
        ViewSaveImageUtils.viewSaveToImage(mSharePanel, new ViewSaveImageUtils.OnSaveListEner() {
            @Override
            public void onStart() {
                MyLog.d("jdoe-share", "downloadLocal onStart ");
            }

            @Override
            public void onSucceed(String filePath) {
                MyLog.d("jdoe-share", "downloadLocal onSucceed " + filePath );
                // An empty path is dropped without a toast, so mLocalImagePath stays empty and the
                // next share click renders again.
                if (!TextUtils.isEmpty(filePath)){
                    if (!filePath.startsWith("file://")){
                        mLocalImagePath = "file://" + filePath;
                    }else{
                        mLocalImagePath = filePath;
                    }
                    // Save route: a media-scanner broadcast built from the unprefixed file path
                    // lets the gallery see the new image, then a success toast is shown.
                    if (isClickDownload) {
                        File file = new File(filePath);
                        if (file != null) {
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            mActivityRef.get().sendBroadcast(intent);
                        }
                        ToastUtil.showToast(mActivityRef.get(), "图片保存成功,快去分享吧");
                    } else {
                        // Share route: the original click is posted to mHandler instead of being
                        // called directly, so it runs on the handler's thread after this callback
                        // returns; mLocalImagePath is set by then, so onClick goes on to share.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onClick(view);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                MyLog.d("jdoe-share", "downloadLocal onFailure " + error);
                // On failure the path stays empty, so a later share click starts another render.
                if (!isActivityFinishing()) {
                    ToastUtil.showToast(mActivityRef.get(), "图片保存失败,请稍后重试");
                }
            }

            @Override
            public void onFinish() {

            }
        });

    }

    @Override
    public void onShareComplete(ShareInfo.SHARE_OPENPLATFORM_ID platformID) {

    }
    @Override
    public void onShareCancel(ShareInfo.SHARE_OPENPLATFORM_ID platformID) {

    }
    @Override
    public void onShareError(ShareInfo.SHARE_OPENPLATFORM_ID platformID) {
    }


    //钉钉分享
    private void shareDingDing() {
        // Each share method follows the same steps. It reports the room, screen, player mode
        // ("fplayer" in landscape, otherwise "aplayer") and the user id through bo_qudao, even
        // when the share does not go ahead. It then checks that the client is installed and shows
        // a toast and stops if not; otherwise it hands a ShareInfo to IShareManager with this
        // panel as callback. Any exception is printed and swallowed.
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live", LiveOrientationManager.getInstance().isLandscapeMode() ? "fplayer" : "aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(), 8);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportDingDing(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装钉钉");
                return;
            }
            ShareInfo.SHARE_OPENPLATFORM_ID qudao = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_DINGDING;
            // The SHARE_TYPE_DINGDING label makes transformShareInfo prefer other_url over
            // jump_url.
            YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_DINGDING), this, qudao);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as shareDingDing; the SHARE_TYPE_WECHAT label selects mWXUrl.
     */
    private void shareWexin() {
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live", LiveOrientationManager.getInstance().isLandscapeMode() ? "fplayer" : "aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(), 8);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportWeixin(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装微信");
                return;
            }
            ShareInfo.SHARE_OPENPLATFORM_ID qudao = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXIN;
            YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_WECHAT), this, qudao);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as shareWexin with the circle platform id; SHARE_TYPE_WECHATCIRCLE also selects
     * mWXUrl.
     */
    private void shareWechatCircle() {
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live", LiveOrientationManager.getInstance().isLandscapeMode() ? "fplayer" : "aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(), 8);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportWeixin(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装微信");
                return;
            }
            ShareInfo.SHARE_OPENPLATFORM_ID qudao = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIXINCIRCLE;
            YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_WECHATCIRCLE), this, qudao);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as shareDingDing; SHARE_TYPE_QQ selects jump_url first, then other_url.
     */
    private void shareQQ() {
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live", LiveOrientationManager.getInstance().isLandscapeMode() ? "fplayer" : "aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(), 4);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportQQ(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装QQ");
                return;
            }
            ShareInfo.SHARE_OPENPLATFORM_ID qudao = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQ;
            YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_QQ), this, qudao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shareQQ with the QQ space platform id and its own label, which takes the same
     * URL branch.
     */
    private void shareQQzone() {
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live", LiveOrientationManager.getInstance().isLandscapeMode() ? "fplayer" : "aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(), 9);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportQQ(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装QQ");
                return;
            }
            ShareInfo.SHARE_OPENPLATFORM_ID qudao = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_QQSPACE;
            YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_QQZONE), this, qudao);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as shareDingDing; SHARE_TYPE_SINA selects mWeiboUrl without any fallback.
     */
    private void shareWeibo() {
        YKLiveService.getService(UTService.class).bo_qudao(mRoomId, mScreenId, "live", LiveOrientationManager.getInstance().isLandscapeMode() ? "fplayer" : "aplayer", YKLiveService.getService(UserCenterService.class).getYkUid(), 5);
        try {
            boolean hasShareChannel = TripartiteSupprotUtil.isSupportWeibo(getContext());
            if (!hasShareChannel) {
                ToastUtil.showToast(getContext(), "请先安装微博");
                return;
            }
            ShareInfo.SHARE_OPENPLATFORM_ID qudao = ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_WEIBO;
            YKLiveService.getService(IShareManager.class).shareToOpenPlatform(getActivity(), transformShareInfo(SHARE_TYPE_SINA), this, qudao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 ShareInfo 实体，优酷分享
     */
    private ShareInfo transformShareInfo(String type) {
        // The label picks the URL, and the two fallbacks run in opposite orders: with jump_url "j"
        // and other_url "o", the QQ labels give "j" while the DingDing label and default give "o";
        // with jump_url empty, every branch gives "o".
        String url = null;
        switch (type) {
            case SHARE_TYPE_SINA:
                url = mWeiboUrl;
                break;
            case SHARE_TYPE_QQ:
            case SHARE_TYPE_QQZONE:
                url = TextUtils.isEmpty(mJumpUrl) ? mOtherUrl : mJumpUrl;
                break;
            case SHARE_TYPE_DINGDING:
                url = TextUtils.isEmpty(mOtherUrl) ? mJumpUrl : mOtherUrl;
                break;
            case SHARE_TYPE_WECHAT:
            case SHARE_TYPE_WECHATCIRCLE:
                url = mWXUrl;
                break;
            default:
                url = TextUtils.isEmpty(mOtherUrl) ? mJumpUrl : mOtherUrl;
                break;
        }
        // The output type is an image. An empty title becomes the user's nickname followed by the
        // fixed suffix, and an empty content gets the fixed description.
        ShareInfo shareInfo = new ShareInfo()
                .setmOrientation(1)
                .setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_YOUKULIVE)
                .setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_IMAGE)
                .setTitle(!TextUtils.isEmpty(mTitle) ? mTitle : this.getUserName() + "正在直播开课")
                .setDescription(!TextUtils.isEmpty(mContent) ? mContent : "正在直播开课");
        // When the chosen URL is empty, a room page URL is built from mRoomId, so the share always
        // carries a link.
        if (TextUtils.isEmpty(url))
            url = "http://vku.youku.com/live/room?id=" + mRoomId;
        // The image is the rendered panel when it exists, otherwise the cover URL; on the onClick
        // route the local path is already set.
        shareInfo = shareInfo.setUrl(url).setImageUrl(!TextUtils.isEmpty(mLocalImagePath)? mLocalImagePath : mCoverUrl)
                .setContentId(String.valueOf(mRoomId));
        return shareInfo;
    }

    /**
     * 获取用户昵称，优酷接口提供
     *
     * @return 用户昵称
     */
    public String getUserName() {
        // Nickname from UserCenterService, used in the fallback share title.
        return YKLiveService.getService(UserCenterService.class).getNickName();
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

    }

    public boolean isShowing() {
        // False before the dialog is created and after it is hidden.
        return getDialog() != null && getDialog().isShowing();
    }

    private boolean isActivityFinishing() {
        // Also true before initData has run, because the reference is only created there.
        return mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing();
    }



    /**
     * A null callback is allowed; dismiss checks for null before notifying.
     */
    public void setPanelEventCallback(PanelEventCallBack callback) {
        mPanelCallback = callback;
    }

    public interface PanelEventCallBack {

        /**
         * Called after the panel is closed through dismiss.
         */
        void onBackPress();

    }

}
