/*
 * Forms the base row for one chat message. Subclasses supply the layout and content area, while
 * this class fills in the shared parts: timestamp, avatar, badge, send status and click callbacks.
 * The constructor calls onInflateLayout, looks up the common views by id, then calls
 * onFindBubbleView. setUpView binds a message by running the base setup, then send-status
 * handling, then the subclass content hook, then the listener wiring. Delete-notice and
 * call-record rows return early from the base setup, but the later steps still run.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.callback.MessageListItemClickListener;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.laifeng.messagesupport.chat.utils.DateUtils;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Map;

/**
 * 聊天消息行的基类，收发两侧的布局共用此处的处理
 */
public abstract class ChatRowView extends LinearLayout {

	protected TextView mTimeTextView;
	protected TextView mDeleteMessageTextView;
	protected ImageView mAvatarImageView;
	protected RelativeLayout mBubbleLayout;
	protected RelativeLayout mMessageLayout;
	protected ImageView mCautionImageView;
	protected ProgressBar mProgressBar;
	protected TextView mResultTextView;
	protected ImageView mImageViewOfficial;
	protected TextView mVideoMessageTextView;

	protected Context mContext;
	protected UIMessage mMessage = null;
	/**
	 * Set only in setUpView, which is also where the click handlers that call it are installed.
	 */
	private MessageListItemClickListener mListener;
	/**
	 * Row index in the adapter: index 0 always shows the time, and any other index is compared
	 * with the item at mPosition - 1.
	 */
	protected int mPosition = -1;
	protected BaseAdapter mAdapter = null;

	public ChatRowView(Context context, UIMessage message, int position,
			BaseAdapter adapter) {
		super(context);
		this.mContext = context;
		this.mMessage = message;
		this.mPosition = position;
		this.mAdapter = adapter;
		// The abstract hooks run here, before the subclass constructor: subclass field
		// initializers have not executed yet, and any values they assign will overwrite what the
		// hooks set.
		initView();
	}

	private void initView() {
		// Must add the row layout to this view before the lookups below; ids missing from a
		// subclass layout yield null, and only the time, avatar and badge views are null-checked
		// later.
		onInflateLayout();
		mTimeTextView = (TextView) findViewById(R.id.timeTextView);
		mDeleteMessageTextView = (TextView) findViewById(R.id.deleteMessageTextView);
		mAvatarImageView = (ImageView) findViewById(R.id.avatarImageView);
		mBubbleLayout = (RelativeLayout) findViewById(R.id.bubbleLayout);
		mMessageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		mCautionImageView = (ImageView) findViewById(R.id.cautionImageView);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mResultTextView = (TextView) findViewById(R.id.resultTextView);
		mImageViewOfficial = (ImageView) findViewById(R.id.lf_chatrow_official_imageview);
		mVideoMessageTextView = (TextView) findViewById(R.id.videoMessageTextView);
		onFindBubbleView();
	}

	/**
	 * 设置消息体和点击事件
	 */
	public void setUpView(UIMessage message,
			MessageListItemClickListener listener, int position) {

		// Rebinding an existing row reuses its views, so any visibility an earlier message left
		// behind persists wherever a branch below does not set it.
		this.mMessage = message;
		this.mListener = listener;
		this.mPosition = position;

		// 设置时间、头像等基础显示
		setUpBaseView();
		// 处理发送状态
		handleMessage();
		// 设置内容UI
		onSetUpContentView();
		// 设置点击事件
		setOnClickListener();
	}

	/**
	 * Called from the constructor before any view lookup.
	 */
	protected abstract void onInflateLayout();

	/**
	 * 获取类容的view
	 */
	protected abstract void onFindBubbleView();

	/**
	 * 设置内容UI
	 */
	protected abstract void onSetUpContentView();

	private void setUpBaseView() {
		// 设置时间显示
		if (null != mTimeTextView) {
			long time;
			// Received messages use the receive time and sent ones the send time; the same rule
			// picks the previous row's time below.
			if (mMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
				time = mMessage.getReceivedTime();
			} else {
				time = mMessage.getSentTime();
			}
			String timeString = DateUtils.getTimeString(time);
			// 第一条消息显示时间，其余与上一条比较，间隔较近则不显示时间
			if (mPosition == 0) {
				mTimeTextView.setText(timeString);
				mTimeTextView.setVisibility(View.VISIBLE);
			} else {
				// The adapter must return UIMessage items; a null previous item leaves the time
				// view's visibility unchanged.
				UIMessage message = (UIMessage) mAdapter.getItem(mPosition - 1);
				if (null != message) {
					long lastTime;
					if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
						lastTime = message.getReceivedTime();
					} else {
						lastTime = message.getSentTime();
					}

					// Despite the variable name, true means the two messages are close together,
					// and the time is then hidden.
					boolean showTime = DateUtils.isCloseEnough(lastTime, time);
					if (showTime) {
						mTimeTextView.setVisibility(View.GONE);
					} else {
						mTimeTextView.setText(timeString);
						mTimeTextView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// 判断是否为删除自己消息通知类型
		boolean isDeleteMsg = false;
		// The content must be a TextMessage; any other content type makes this cast throw.
		TextMessage textMessage = (TextMessage) mMessage.getContent();
		if (textMessage != null && !TextUtils.isEmpty(textMessage.getExtra())) {
			String strExtra = textMessage.getExtra();
			Map map = (Map) JSON.parse(strExtra);
			if (map != null) {
				try {
					// For example, an extra of {"messageType":7} marks the row as a delete notice;
					// a missing key or a non-integer value throws here, is swallowed, and leaves
					// the flag false.
					int messageType = (Integer) map.get("messageType");
					if (messageType == 7) {
						isDeleteMsg = true;
					}
				} catch (Exception e) {
				}
			}
		}

		// 判断是否为通话记录
		boolean isCallRecord = false;
		if (mMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {
			// Only received messages can be call records; getBooleanValue yields false when the
			// key is absent.
			String msgExtra = ((TextMessage) (mMessage.getContent()))
					.getExtra();
			if (!Utils.isNull(msgExtra)) {
				JSONObject jsonObject = JSONObject.parseObject(msgExtra);
				isCallRecord = jsonObject.getBooleanValue("callRecord");
			}
		}

		// A delete notice takes priority over a call record, and both branches return before the
		// avatar and badge steps, so those views keep their earlier state.
		if (isDeleteMsg) {// 显示删除提示条
			mDeleteMessageTextView.setVisibility(View.VISIBLE);
			mMessageLayout.setVisibility(View.GONE);
			mVideoMessageTextView.setVisibility(View.GONE);
			return;
		} else {
			mDeleteMessageTextView.setVisibility(View.GONE);
			if (isCallRecord) {// 显示通话记录
				mVideoMessageTextView.setVisibility(View.VISIBLE);
				mMessageLayout.setVisibility(View.GONE);
				String conetnt = ((TextMessage) mMessage.getContent())
						.getContent();
				// A call-record row shows the message's plain text in its own view instead of the
				// bubble.
				mVideoMessageTextView.setText(conetnt);
				return;
			} else {// 默认显示正常消息
				mVideoMessageTextView.setVisibility(View.GONE);
				mMessageLayout.setVisibility(View.VISIBLE);
			}
		}

		// 设置头像
		if (null != mAvatarImageView) {
			String url = "";
			if (mMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {// 收到的消息
				if (mMessage.getContent().getUserInfo() != null) {
					// A received avatar comes from the user info attached to the message; without
					// it an empty URI is passed and the loader options decide what appears.
					ImageLoader.getInstance().displayImage(
							mMessage.getContent().getUserInfo()
									.getPortraitUri().toString(),
							mAvatarImageView, LFImageLoaderTools.getInstance()
									.getRoundOptionForAnchorIcon());
				} else {
					ImageLoader.getInstance().displayImage("", mAvatarImageView,
							LFImageLoaderTools.getInstance()
									.getRoundOptionForAnchorIcon());
				}
			} else {// 发送的消息,暂时自己发送就获取自己头像
				// Sent messages show the logged-in user's own face URL from the UserInfo
				// singleton.
				url = UserInfo.getInstance().getUserInfo().getFaceUrl();
				ImageLoader.getInstance().displayImage(url,
						mAvatarImageView, LFImageLoaderTools
								.getInstance().getRoundOptionForAnchorIcon());
			}
		}

		// 认证图标
		if (null != mImageViewOfficial) {
			if (mMessage.getMessageDirection() == Message.MessageDirection.RECEIVE) {// 收到的消息
				String msgExtra = ((TextMessage) mMessage.getContent())
						.getExtra();
				// Hidden first, so an empty extra leaves the badge off.
				mImageViewOfficial.setVisibility(View.GONE);
				if (!Utils.isNull(msgExtra)) {
					// {"callRecord":false,"isSuperManager":false}
					JSONObject jsonObject = JSONObject.parseObject(msgExtra);
					boolean isSuperManager = jsonObject
							.getBooleanValue("isSuperManager");
					// For example, {"isSuperManager":true} in the extra shows the badge.
					if (isSuperManager) {
						mImageViewOfficial.setVisibility(View.VISIBLE);
					} else {
						mImageViewOfficial.setVisibility(View.GONE);
					}
				}
			} else {// 发送的消息
				// For sent messages the badge follows the static flag on RongCloudProxy rather
				// than anything in the message.
				if (RongCloudProxy.mIsSuperManager)
					mImageViewOfficial.setVisibility(View.VISIBLE);
				else
					mImageViewOfficial.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Only sent messages are handled; for received rows, and for statuses other than the three
	 * below, the caution, progress and result views keep their previous state.
	 */
	private void handleMessage() {
		if (mMessage.getMessageDirection() == Message.MessageDirection.SEND) {
			if (mMessage.getSentStatus() == Message.SentStatus.SENDING) {
				mCautionImageView.setVisibility(GONE);
				mProgressBar.setVisibility(VISIBLE);
				mResultTextView.setVisibility(GONE);
			} else if (mMessage.getSentStatus() == Message.SentStatus.SENT) {
				mCautionImageView.setVisibility(GONE);
				mProgressBar.setVisibility(GONE);
				mResultTextView.setVisibility(GONE);
				if (mMessage.isImAuthFriend()) {
					SpannableString ss = new SpannableString("您设置了仅关注对象可发私聊，加TA 关注");
					// The end-exclusive range 14..20 colors the last six characters of this
					// 20-character string, the follow prompt; changing the text means recounting
					// the offsets.
					ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.lf_color_6d869f)), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mResultTextView.setText(ss);
					mResultTextView.setVisibility(VISIBLE);
				} else {
					mResultTextView.setVisibility(GONE);
				}
			} else if (mMessage.getSentStatus() == Message.SentStatus.FAILED) {// 消息发送失败原因
				mCautionImageView.setVisibility(VISIBLE);
				mProgressBar.setVisibility(GONE);
				if (TextUtils.isEmpty(mMessage.getResultText())) {
					mResultTextView.setVisibility(GONE);
				} else {
					// For result code 7, characters 11..15 of the result text are colored, so that
					// text must be at least 15 characters long or setSpan throws
					// IndexOutOfBoundsException.
					if (mMessage.getResultCode() == 7) {
						SpannableString ss = new SpannableString(mMessage.getResultText());
						ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.lf_color_6d869f)), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mResultTextView.setText(ss);
					} else {
						mResultTextView.setText(mMessage.getResultText());
					}
					mResultTextView.setVisibility(VISIBLE);
				}
			}

		}
	}

	// 设置点击回调
	private void setOnClickListener() {
		// 设置头像的点击事件
		mAvatarImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mListener.onUserAvatarClick(mMessage.getTargetId());
			}
		});

		// 设置气泡的的点击事件
		mBubbleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mListener.onBubbleClick(mMessage);
			}
		});

		// 设置气泡的长按事件
		mBubbleLayout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				mListener.onBubbleLongClick(mMessage, view);
				// Returning true consumes the long press, so the bubble's click does not also fire
				// on release.
				return true;
			}
		});

		// 重新发送按钮
		mCautionImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The caution icon is made visible for failed sends, where tapping it asks the
				// listener to resend this message.
				mListener.resendMessage(mMessage);
			}
		});

		// Code 0 with the follow-only restriction links to the follow action shown by the sent
		// notice, and code 7 links to the identify action shown by the colored failure text; every
		// other case clears the listener so a reused row keeps no stale handler.
		if(mMessage.getResultCode() == 0){//消息发送成功
			if (mMessage.isImAuthFriend()) {
				mResultTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						mListener.onAttentionClick(mMessage.getTargetId());
					}
				});
			} else {
				mResultTextView.setOnClickListener(null);
			}
		}else if (mMessage.getResultCode() == 7) {
			mResultTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mListener.onIdentifyClick();
				}
			});
		}else{
			mResultTextView.setOnClickListener(null);
		}
	}
}
