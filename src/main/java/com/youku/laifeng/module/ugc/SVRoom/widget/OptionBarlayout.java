/*
 * Shows the right-hand action bar of a short-video room: the owner's avatar, a follow button,
 * like, comment and share buttons, and the like and comment counts. The bar stays inert until
 * setRoomInfo hands it the activity, an OptionBarInfo and a request-id set, and later calls read
 * and change that shared OptionBarInfo in place. Clicks route through onClick to a login check,
 * then to an HTTP call (follow, share), an EventBus post (like) or the activity (comments).
 * EventBus events keep the counts and follow state in step with actions taken elsewhere, and
 * teenager mode hides most controls.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.RoundToast;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.module.ugc.SVRoom.model.OptionBarInfo;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class OptionBarlayout extends RelativeLayout implements View.OnClickListener{
	private static final String TAG = OptionBarlayout.class.getSimpleName();
	private Context mContext;
	private SVRoomActivity mActivity;
	
	private ImageView mImageViewAvatar;
	private ImageView mAttentionButton;
	private ImageView mMoreImageView;
	private ImageView mCommentImageview;
	private ImageView mImageViewLike;
	private TextView mCommentNumberTextView;
	private TextView mLikeNumberTextView;
	
	/**
	 * Mutable model shared with the caller: like, comment and follow changes here are written
	 * straight into it, so the caller sees them without a callback.
	 */
	public OptionBarInfo mOptionBarInfo;
	/**
	 * Set owned by the caller; the follow listener adds each request id on start and removes it on
	 * every failure path.
	 */
	private Set<Long> mRequestIds;
	
	public OptionBarlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OptionBarlayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Registers for events before any room info exists, so the event handlers must tolerate a null
	 * mOptionBarInfo.
	 */
	private void init(Context context) {
		EventBus.getDefault().register(this);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.lf_layout_right_bar, this, true);
		mMoreImageView=((ImageView)findViewById(R.id.imageViewMoreSV));
		mMoreImageView.setOnClickListener(this);
		mCommentNumberTextView = (TextView) findViewById(R.id.textCommentNumber);
		mCommentImageview = (ImageView)findViewById(R.id.imageViewComment);
		mCommentImageview.setOnClickListener(this);
		
		mLikeNumberTextView = (TextView) findViewById(R.id.textLikeNumber);
		mImageViewLike = (ImageView) findViewById(R.id.imageViewLike);
		mImageViewAvatar = (ImageView) findViewById(R.id.imageViewAvatar);
		mAttentionButton = (ImageView) findViewById(R.id.imageViewAttention);
		
		mImageViewAvatar.setOnClickListener(this);
		mAttentionButton.setOnClickListener(this);
		mImageViewLike.setOnClickListener(this);
		
		// Share, comment and like stay disabled until setRoomInfo supplies the data their click
		// handlers read.
		mMoreImageView.setEnabled(false);
		mCommentImageview.setEnabled(false);
		mImageViewLike.setEnabled(false);
	}
	
 
	@Override
	public void onClick(View v) {
		int id = v.getId();
		 if (R.id.imageViewMoreSV == id) {
			doShare();
		}else if(id == R.id.imageViewComment){

			 // The comment window needs room info from the activity, so a tap before the activity
			 // has loaded it does nothing.
			 if (mActivity == null || mActivity.getRoomInfo() == null) {
				 return;
			 }
			 mActivity.showInteractWindow();
			 UTManager.VIDEO.page_laifengvideo_commentIconClick();
		 }else if(id == R.id.imageViewLike){
			 // An already-liked video ignores further taps; setRoomInfo and doLikeSuccess also
			 // disable the button in that state.
			 if(!mOptionBarInfo.mLiked){
				 requsetLike();
			 }
		 }else if (id == R.id.imageViewAvatar) {
			if(mOptionBarInfo != null){
				 SVRoomUtil.startUserPage(mContext, StringUtils.valueOf(mOptionBarInfo.mOwnerId));

				UTManager.VIDEO.page_laifengvideo_avatarClick();
			 }
		}else if(id == R.id.imageViewAttention) {
			// needLogin returns true when the user must log in first, and the follow request is
			// then skipped.
			if(LaifengService.getService(ILogin.class).needLogin(mActivity, "page_laifengvideo")){
				return;
			}
			requestAttention();
		}
	}
	/**
	 * True only when a user is logged in and their numeric id equals the video owner's id; an
	 * empty user id counts as not self.
	 */
	private boolean isSelf(){
		return !TextUtils.isEmpty(UserInfo.getInstance().getUserID())
				&& Long.parseLong(UserInfo.getInstance().getUserID()) == mOptionBarInfo.mOwnerId;
	}

	/**
	 * Must run before any click or like path, since those read mActivity and mOptionBarInfo;
	 * calling it again rebinds the bar to another video.
	 */
	public void setRoomInfo(SVRoomActivity activity, OptionBarInfo optionBarInfo, Set<Long> requestIds) {
		MyLog.d(TAG, "touch setRoomInfo comment count = "+optionBarInfo.mCommentCount);
		
		mActivity = activity;
		mOptionBarInfo = optionBarInfo;
		 mRequestIds = requestIds;

		mMoreImageView.setEnabled(true);
		mCommentImageview.setEnabled(true);
		mImageViewLike.setEnabled(true);
		
		ImageLoader.getInstance().displayImage(mOptionBarInfo.mFaceUrl,
				mImageViewAvatar, LFImageLoaderTools.getInstance().getRoundOptionForWatcher());
		
		// The follow button shows only for owners the viewer does not follow and who are not the
		// viewer. Alpha is reset to 1 because an earlier follow animation fades it to 0.
		if (!mOptionBarInfo.mIsAttention && !isSelf()) {
			mAttentionButton.setImageResource(R.drawable.lf_sv_btn_attention);
			mAttentionButton.setAlpha(1f);
			mAttentionButton.setVisibility(View.VISIBLE);
			// In teenager mode the button is hidden but left enabled.
			boolean isTeenager = SharedPreferencesUtil.getInstance().getBoolean("teenager", "isTeenager", false);
			if (isTeenager){
				mAttentionButton.setVisibility(View.INVISIBLE);
			}
			mAttentionButton.setEnabled(true);
			MyLog.d(TAG, "touch mAttentionButton.setVisibility(VISIBLE);");
		} else {
			mAttentionButton.setVisibility(View.INVISIBLE);
			mAttentionButton.setEnabled(false);
		}
		mCommentNumberTextView.setText(StringUtils.valueOf(mOptionBarInfo.mCommentCount));
		MyLog.d(TAG, "touch setRoomInfo mCommentNumberTextView.setText = "+mOptionBarInfo.mCommentCount);
		mLikeNumberTextView.setText(StringUtils.valueOf(mOptionBarInfo.mLikeCount));
		// Like state is applied in both branches, so a reused bar never keeps the previous video's
		// icon or enabled flag.
		if (mOptionBarInfo.mLiked) {
			mImageViewLike.setEnabled(false);
			mImageViewLike.setImageResource(R.drawable.lf_btn_like_finish);
		}else{
			mImageViewLike.setEnabled(true);
			mImageViewLike.setImageResource(R.drawable.lf_btn_like);
		}
	}

	/**
	 * Ignored until setRoomInfo has run; the room id is later sent with follow requests and share
	 * extras.
	 */
	public void setRoomId(long roomId){
		if(mOptionBarInfo != null){
			mOptionBarInfo.mRoomId = roomId;
		}
	}
	
	/**
	 * Shows the count from the event as is, without the fixCoinsShow formatting used by the other
	 * count updates.
	 */
	public void onEventMainThread(SVEvents.CommentNumberChangedEvent event){
		mCommentNumberTextView.setText(StringUtils.valueOf(event.commentCount));
	}
	/**
	 * Each successful comment response adds one to the local count, with no server refresh.
	 */
	public void onEventMainThread(SVEvents.CommentReponseEvent event){
		// Failed comment responses, or a response before setRoomInfo, leave the count as it is.
		if (mOptionBarInfo == null || !event.mIsSuccess) {
			return;
		}
		mOptionBarInfo.mCommentCount+=1;
		mCommentNumberTextView.setText(ShowNumberUtils.fixCoinsShow(StringUtils.valueOf(mOptionBarInfo.mCommentCount)));
	}
	
	/**
	 * Updates local state, the activity's liked flag and the counter at once, and runs the zoom
	 * animation; no server reply is awaited.
	 */
	public void doLikeSuccess(){
		mImageViewLike.setEnabled(false);
		mOptionBarInfo.mLiked = true;
		mActivity.mLiked = true;
		mOptionBarInfo.mLikeCount+=1;
		mImageViewLike.setImageResource(R.drawable.lf_btn_like_finish);

		ObjectAnimator oasx1 = ObjectAnimator.ofFloat(mImageViewLike,
				"scaleX", 1.0f, 1.6f);
		ObjectAnimator oasy1 = ObjectAnimator.ofFloat(mImageViewLike,
				"scaleY", 1.0f, 1.6f);
		ObjectAnimator oasx2 = ObjectAnimator.ofFloat(mImageViewLike,
				"scaleX", 1.6f, 1.0f);
		ObjectAnimator oasy2 = ObjectAnimator.ofFloat(mImageViewLike,
				"scaleY", 1.6f, 1.0f);
		AnimatorSet ansZoom = new AnimatorSet();

		ansZoom.setInterpolator(new BounceInterpolator());
		// X and Y scale up together to 1.6, and only then scale back to 1.0 together.
		ansZoom.play(oasx1).with(oasy1).before(oasx2);
		ansZoom.play(oasx2).with(oasy2);
		// setDuration on the set applies to each child, so each phase takes 800 ms and the bounce
		// runs about 1.6 s in total.
		ansZoom.setDuration(800);

		ansZoom.start();
		mLikeNumberTextView.setText(ShowNumberUtils.fixCoinsShow(StringUtils.valueOf(mOptionBarInfo.mLikeCount)));

		UTManager.VIDEO.page_laifengvideo_likeClick(mOptionBarInfo.mVideoId,
				StringUtils.valueOf(mOptionBarInfo.mBusinessId),
				mOptionBarInfo.mScm);
	}
	
 
	/**
	 * Owner ids of zero or less, or a missing model, make the tap do nothing.
	 */
	private void requsetLike(){
		if(mOptionBarInfo!=null&&mOptionBarInfo.mOwnerId>0){
			requsetLike(mOptionBarInfo.mBusinessId,mOptionBarInfo.mOwnerId);
		}
	}
	public void requsetLike(long bid,long publishUserId){
		if(LaifengService.getService(ILogin.class).needLogin(mActivity, "page_laifengvideo")){
			return;
		}
		// The like is handed off as an event carrying the business id (cast to int), type 16, the
		// owner id and a key from generateKey, then the UI is marked liked at once.
		EventBus.getDefault().post(new DynamicEvents.PariseEventBusObj((int)bid, 16, StringUtils.valueOf(Long.valueOf(publishUserId)), generateKey()));
		doLikeSuccess();
	}
	
	/**
	 * Joins the business id with the same type 16 sent in the like event; business id 42 gives
	 * "42*16".
	 */
	private String generateKey(){
		return mOptionBarInfo.mBusinessId+"*16";
	}
	/**
	 * Posts owner id and room id to the follow endpoint; the result is handled by
	 * mRequestListener.
	 */
	private void requestAttention() {
		if (mOptionBarInfo == null) {
			return;
		}
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", StringUtils.valueOf(mOptionBarInfo.mOwnerId));
		parameters.put("rid", StringUtils.valueOf(mOptionBarInfo.mRoomId));
		
		LFHttpClient.getInstance().post(null, RestAPI.getInstance().LF_ADD_ATTENTION_POST, parameters,
				mRequestListener);
	}
	
	/**
	 * The icon switches to the success image and the button is disabled at once; after 666 ms it
	 * fades from alpha 1 to 0 over 1200 ms.
	 */
	private void doAttentionAnimation(){
		mAttentionButton.setImageResource(R.drawable.lf_sv_btn_attention_succ);
		mAttentionButton.setEnabled(false);
		UIUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ObjectAnimator oa = ObjectAnimator.ofFloat(mAttentionButton,
						"alpha", 1.0f, 0.0f);
				oa.setDuration(1200);
				oa.start();
			}
		}, 666);
	}
	
	/**
	 * Reacts only when the followed user is this bar's owner, so follows made from any
	 * subscriber's view update this bar as well.
	 */
	public void onEventMainThread(ViewerLiveEvents.AttentionUserEvent event) {
		if (mOptionBarInfo != null && event.mTargetUserId == mOptionBarInfo.mOwnerId) {
			mOptionBarInfo.mIsAttention = true;
			doAttentionAnimation();
		}
	}
	 
	/**
	 * Needs login, then fetches share text and links for this business id before opening the share
	 * service.
	 */
	private void doShare() {
		if(LaifengService.getService(ILogin.class).needLogin(mActivity, "page_laifengvideo")){
			return;
		}
		LFHttpClient lfHttpClient = LFHttpClient.getInstance();
		LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
		builder.add("shareType", 10);
		builder.add("bid", mOptionBarInfo.mBusinessId);
		lfHttpClient.getAsync(null, RestAPI.getInstance().LF_GET_SHARE_TOPIC, builder.build(), new LFHttpClient.RequestListener<String>() {
			@Override
			public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
				try {
					JSONObject jsobj = new JSONObject(response.responseBody);
					// The reply must hold a "response" object with string "code" and "message"; if
					// either is missing, an exception is thrown and the catch shows a generic
					// toast.
					JSONObject rets = (JSONObject) jsobj.get("response");
					String code = rets.getString("code");
					String message = rets.getString("message");
					if (code.equals("SUCCESS")) {
						// A SUCCESS reply without "data" makes data null, and the next line throws
						// into the same catch.
						JSONObject data = rets.optJSONObject("data");
						String title = data.optString("shareTitle");
						String content = data.optString("shareTopic");
						String wx = data.optString("weixin_url");
						String wb = data.optString("weibo_url");
						String other = data.optString("other_url");
						LFShare share = new LFShare();
						share.title = title;
						share.content = content;
						share.coverUrl = mOptionBarInfo.coverUrl;
						Bundle bundle = new Bundle();
						bundle.putString("bid", StringUtils.valueOf(mOptionBarInfo.mBusinessId));
						// The share sheet gets a report flag that is true only when the viewer is
						// not the owner.
						bundle.putBoolean("isReport", !isSelf());
						bundle.putString("roomId", StringUtils.valueOf(mOptionBarInfo.mRoomId));
						share.extra = bundle;
						share.other_url = other;
						share.weibo_url = wb;
						share.weixin_url = wx;
						LaifengService.getService(IShare.class).share(mActivity, 11, share);
					} else {
						// Any non-SUCCESS code shows the server's message to the user.
						ToastUtil.showToast(mContext, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(mContext, "获取信息失败");
				}
			}

			@Override
			public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
				ToastUtil.showToast(mContext, "网络异常");
			}
		});
	}

	
	/**
	 * Listener for follow requests only; it tracks request ids in the shared set and applies
	 * success to this bar.
	 */
	private  LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
		@Override
		public void onStart(long requestId) {
			super.onStart(requestId);
			mRequestIds.add(requestId);
		}
		
		@Override
		public void onCompleted(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
			try {
				JSONObject rets = new JSONObject(okHttpResponse.responseBody).optJSONObject("response");
				// A missing "response" object or any code other than SUCCESS counts as failure and
				// drops the request id.
				if (rets == null || !"SUCCESS".equals(rets.optString("code"))) {
					mRequestIds.remove(okHttpResponse.requestId);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mRequestIds.remove(okHttpResponse.requestId);
				return;
			}
			// Posting the event lets other subscribers for the same owner update; this bar also
			// sets its own state and animation here.
			EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mOptionBarInfo.mOwnerId));
			ToastUtil.showToast(mContext,
					mActivity.getString(R.string.lf_attention_success));
			mOptionBarInfo.mIsAttention = true;
			doAttentionAnimation();
			UTManager.VIDEO.page_laifengvideo_followClick();
		}
		
		@Override
		public void onException(LFHttpClient.OkHttpResponse<String> okHttpResponse) {
			mRequestIds.remove(okHttpResponse.requestId);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// init already registered, so registration happens again only when the view returns after
		// an earlier detach.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering on detach stops events from reaching a bar that is off screen.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Applies or removes teenager mode; either way, it can be called more than once.
	 */
	public void setTeenagerModel(boolean isTeenager) {
		if (isTeenager){
			// In teenager mode the avatar click is replaced by a tip toast, so the owner page
			// cannot be opened.
			mImageViewAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RoundToast.showCenterTips(mContext, "青少年模式下无法访问他人资料", UIUtil.dip2px(-18));
				}
			});
			mMoreImageView.setVisibility(View.INVISIBLE);
			mCommentImageview.setVisibility(View.INVISIBLE);
			mImageViewLike.setVisibility(View.INVISIBLE);
			mAttentionButton.setVisibility(View.INVISIBLE);
			mLikeNumberTextView.setVisibility(View.INVISIBLE);
			mCommentNumberTextView.setVisibility(View.INVISIBLE);
		} else {
			// Turning the mode off restores onClick as the avatar handler.
			mImageViewAvatar.setOnClickListener(this);
			mMoreImageView.setVisibility(View.VISIBLE);
			mCommentImageview.setVisibility(View.VISIBLE);
			mImageViewLike.setVisibility(View.VISIBLE);
			// Uses the same rule as setRoomInfo, and keeps the follow button hidden when no room
			// info has been set.
			mAttentionButton.setVisibility(mOptionBarInfo != null && !mOptionBarInfo.mIsAttention && !isSelf()
					? View.VISIBLE : View.INVISIBLE);
			mLikeNumberTextView.setVisibility(View.VISIBLE);
			mCommentNumberTextView.setVisibility(View.VISIBLE);
		}
	}
}
