/*
 * A panel shown when a multi-person broadcast ends. show() inflates the layout on its first call,
 * stores the owner and room ids, and starts three asynchronous loads: a stats request whose JSON
 * fills the duration and viewer count through updateUI, a small face image that this class
 * receives as ImageLoadingListener and blurs into the background, and the circular avatar. Tapping
 * follow sends a follow request only for a logged-in user, and a successful reply hides the button
 * and posts an UpdateAttentionStatus event. The close button finishes the hosting activity. The
 * home-page button opens the owner's page through an SDK service or an EventBus event, depending
 * on LFBaseWidget.isSdk.
 */
package com.youku.laifeng.module.roomwidgets.multilive.end;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.blur.BlurUtil;
import com.youku.laifeng.baseutil.utils.DateTimeUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.input.CommonEvents;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IBroadcastEndInfoView;
import com.youku.laifeng.lib.diff.service.usercard.IOwnerUserCardDialog;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastEndInfoView extends RelativeLayout implements ImageLoadingListener, View.OnClickListener {
    private static final String TAG = "BroadcastEndInfoView";
    ImageView mImageViewFace;
    ImageView mImageViewAvatar;
    TextView mTextViewRoomName;
    TextView mTextViewRoomTitle;
    TextView mTextViewBroadcastTime;
    TextView mTextViewWatcherNumber;
    Button mButtonFollow;
    Button mButtonClose;

    /**
     * The ids and strings below are overwritten on every show() call; onClick and both requests
     * read the ids from here.
     */
    private long mOwnerId;
    private long mRoomId;
    private String mFaceUrl;
    private String mAvatarUrl;
    private String mRoomName;
    private String mRoomTitle;

    /**
     * Assigned only on the first show() call, when the layout is inflated; used for login,
     * finishing, the page jump and the HTTP calls.
     */
    private Activity mActivity;

    public BroadcastEndInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the latest blurred face bitmap produced in onLoadingComplete.
     */
    private Bitmap mBlurBitMap;

    /**
     * Can be called again with new data; after the first call it reuses the already inflated
     * views.
     */
    public void show(Activity context, long ownerId, long roomId, String faceUrl, String avatarUrl, String roomName, String roomTitle, boolean isAttention) {
        // mImageViewAvatar doubles as the "already inflated" flag, so the inflation and listener
        // setup run only once per view.
        if (mImageViewAvatar == null) {
            mActivity = context;
            View view = LayoutInflater.from(context).inflate(R.layout.lf_view_broadcast_end_info, this, true);
            mImageViewFace = (ImageView) view.findViewById(R.id.lf_rw_imageView_face);
            mImageViewAvatar = (ImageView) view.findViewById(R.id.lf_rw_imageView_avatar);
            mTextViewRoomName = (TextView) view.findViewById(R.id.lf_rw_text_roomName);
            mTextViewRoomTitle = (TextView) view.findViewById(R.id.lf_rw_text_roomTitle);
            mTextViewBroadcastTime = (TextView) view.findViewById(R.id.lf_rw_text_broadcastTime);
            mTextViewWatcherNumber = (TextView) view.findViewById(R.id.lf_rw_text_watcherNumber);
            mButtonFollow = (Button) view.findViewById(R.id.lf_rw_button_follow);
            mButtonFollow.setOnClickListener(this);
            mButtonClose = (Button) view.findViewById(R.id.lf_rw_button_close);
            mButtonClose.setOnClickListener(this);
            view.findViewById(R.id.lf_rw_button_goPage).setOnClickListener(this);
        }
        // In Android, setting even a null click listener marks the panel clickable, so taps on its
        // empty area are consumed instead of reaching the views beneath it.
        this.setOnClickListener(null);
        mOwnerId = ownerId;
        mRoomId = roomId;
        // Must come after mRoomId and mActivity are set, because the request URL uses the room id
        // and the call uses the activity.
        requestStatInfo();
        mFaceUrl = faceUrl;
        // The result arrives asynchronously in the ImageLoadingListener callbacks below rather
        // than being put straight into a view.
        ImageLoader.getInstance().loadImage(mFaceUrl, new ImageSize(50, 50), this);
        mAvatarUrl = avatarUrl;
        ImageLoader.getInstance().displayImage(mAvatarUrl, mImageViewAvatar, LFImageLoaderTools.getInstance().getCircleOptionForAnchorIcon());
        mRoomName = roomName;
        mRoomTitle = roomTitle;
        // An owner who is already followed gets no follow button; otherwise the button is shown
        // again in case an earlier show() hid it.
        if (isAttention) {
            mButtonFollow.setVisibility(GONE);
        } else {
            mButtonFollow.setVisibility(VISIBLE);
        }

        mTextViewRoomName.setText(mRoomName);
        mTextViewRoomTitle.setText(mRoomTitle);
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatch uses layout resource ids, which works because the listener is registered only
        // on these three buttons.
        if (v.getId() == R.id.lf_rw_button_follow) {
            if (!LaifengService.getService(ILogin.class).isLogin()) {
                LaifengService.getService(ILogin.class).login(mActivity);
            } else {
                requestAttention();
            }
        } else if (v.getId() == R.id.lf_rw_button_close) {
            mActivity.finish();
        } else if (v.getId() == R.id.lf_rw_button_goPage) {
            if(LFBaseWidget.isSdk) {
                LaifengService.getService(IOwnerUserCardDialog.class).goPage(mActivity, StringUtils.valueOf(mOwnerId));
            } else {
                EventBus.getDefault().post(new CommonEvents.EnterUserPage(StringUtils.valueOf(mOwnerId)));
            }
        }
    }

    private void requestStatInfo() {
        // The room id is substituted into the stats endpoint template with String.format.
        String url = String.format(RestAPI.getInstance().LF_MULTI_BROADCAST_STAT_INFO, mRoomId);
        MyLog.i("BroadcastEndInfoView", "requestStatInfo{}>>>>url = " + url);
        LFHttpClient.getInstance().get(mActivity, url, null, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // Only successful responses update the views; failures and exceptions leave the
                // previous text unchanged.
                if (response.isSuccess()) {
                    String data = response.responseData;
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        // optLong yields 0 for a missing or non-numeric key, so a body like
                        // {"uv":12000} calls updateUI(0, 12000).
                        long time = dataObject.optLong("time");
                        long uv = dataObject.optLong("uv");
                        updateUI(time, uv);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
            }
        });
    }

    /**
     * The duration in seconds is formatted by DateTimeUtils.formatDuring and placed into the
     * lf_textViewerSopCastTime template. The viewer count is formatted by
     * ShowNumberUtils.fixCoinsShow2 and has the lf_online_text string appended.
     */
    private void updateUI(long timeSecond, long uv) {
        String cont = getContext().getString(R.string.lf_textViewerSopCastTime);
        mTextViewBroadcastTime.setText(String.format(cont, DateTimeUtils.formatDuring(timeSecond)));
        mTextViewWatcherNumber.setText(ShowNumberUtils.fixCoinsShow2(uv) + getContext().getString(R.string.lf_online_text));
    }

    private void requestAttention() {

        // The follow request sends the owner id as "id" and the room id as "rid".
        Map<String, String> params = new HashMap<>();
        params.put("id", StringUtils.valueOf(mOwnerId));
        params.put("rid", StringUtils.valueOf(mRoomId));
        LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_ADD_ATTENTION_POST, params, mRequestListener);
    }

    /**
     * Shared by every follow request; a response is acted on only when its URL equals the follow
     * endpoint.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            if (response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                if (response.isSuccess()) {
                    MyLog.i("adhoc_sdk", "直播间总关注数 ---> alllive_follow --");
                    // On success the follow event is reported through the IBroadcastEndInfoView
                    // service, a toast confirms the follow, the button is hidden, and an
                    // UpdateAttentionStatus(true) event lets other screens update their follow
                    // state.
                    LaifengService.getService(IBroadcastEndInfoView.class).OnEvent_ALLLIVE_FOLLOW(getContext());
                    ToastUtil.showToast(getContext(), "关注成功");
                    mButtonFollow.setVisibility(GONE);
                    EventBus.getDefault().post(new CommonEvents.UpdateAttentionStatus(true));
                } else {
                    // A rejected request shows the server's response message as the toast.
                    ToastUtil.showToast(getContext(), response.responseMessage);
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            // A transport-level failure shows a fixed failure toast and leaves the follow button
            // visible for another attempt.
            ToastUtil.showToast(getContext(), "关注失败");
        }
    };

    /**
     * When loading starts and when it fails, the default no-head image is shown as the background.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        mImageViewFace.setImageResource(R.drawable.lf_viewer_nohead_default);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        mImageViewFace.setImageResource(R.drawable.lf_viewer_nohead_default);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap falls back to the default image. Otherwise the image is blurred with a
        // radius argument of 10 and set only if the blur returned a bitmap.
        if (loadedImage == null) {
            mImageViewFace.setImageResource(R.drawable.lf_viewer_nohead_default);
        } else {
            mBlurBitMap = BlurUtil.doBlur(getContext(), loadedImage, 10);
            if (mBlurBitMap != null && mImageViewFace != null) {
                mImageViewFace.setImageBitmap(mBlurBitMap);
            }
        }
    }

    /**
     * A cancelled load leaves whatever placeholder onLoadingStarted already set.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
