/*
 * Binds a list of CommentInfo records into rows of a comment list and handles taps on each row.
 * getView inflates or recycles a row, fills the avatar, name and time, and builds the styled
 * content text in setSpan. It then attaches click handlers that either post a reply event on the
 * EventBus or open a delete dialog for the user's own comment. The adapter keeps the caller's list
 * reference, so the mutators below change that same list and then call notifyDataSetChanged to
 * redraw.
 */
package com.youku.laifeng.ugc.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.FansWallSignalViewLongClickUtil;
import com.youku.laifeng.ugc.widget.ShowOperateCommantDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DynamicDetailCommentAdapterV2New extends BaseAdapter {
	/**
	 * Caller-owned list, stored without copying; null is allowed by getCount and getItem.
	 */
	private List<CommentInfo> commentInfos;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private String mRoomId;
	
	/**
	 * Shared across getView calls and reassigned on every call, so it is only meaningful while a
	 * single getView runs.
	 */
	ViewHolder viewHolder = null;
	private final ILogin iLoginService;
	
	private long bid;
	private int type;
	private String anchorId;
	private String key;
	/**
	 * Passed to the long-click helper for each row bound after it is set; rows already bound keep
	 * the value they were built with.
	 */
	private int right;
	/**
	 * Read once at construction, so a later account change is not reflected here.
	 */
	private String currentUid;

	public DynamicDetailCommentAdapterV2New(List<CommentInfo> list, long bid, int type, String anchorId, String key, int right,
			Context context) {
		commentInfos = list;
		mContext = context;
		iLoginService = LaifengService.getService(ILogin.class);
		mLayoutInflater = LayoutInflater.from(mContext);
		this.bid = bid;
		this.type = type;
		this.anchorId = anchorId;
		this.key = key;
		this.right = right;
		currentUid = UserInfo.getInstance().getUserInfo().getId();
	}

	public void setRoomId(String mRoomId) {
		this.mRoomId = mRoomId;
	}

	public void setRight(int right) {
		this.right = right;
	}

	@Override
	public int getCount() {
		return commentInfos == null ? 0 : commentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return commentInfos == null ? null : commentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes after an insert or removal before it.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.lf_item_dynamic_detail_like, null);
			viewHolder = new ViewHolder();
			viewHolder.dynamic_like_photo_iv = (ImageView) view.findViewById(R.id.dynamic_like_photo_iv);
			viewHolder.dynamic_like_name_tv = (TextView) view.findViewById(R.id.dynamic_like_name_tv);
			viewHolder.dynamic_like_role_iv = (ImageView) view.findViewById(R.id.dynamic_like_role_iv);
			viewHolder.dynamic_like_time_tv = (TextView) view.findViewById(R.id.dynamic_like_time_tv);
			viewHolder.dynamic_detail_like_item_diver = view.findViewById(R.id.dynamic_detail_like_item_diver);
			viewHolder.content_tv = (TextView) view.findViewById(R.id.content_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final CommentInfo commentInfo = (CommentInfo) getItem(position);

		final String furl = commentInfo.furl;
		// The avatar's tag caches the URL it last loaded, so a recycled row showing the same URL
		// skips a reload; the tag is set before displayImage so the next bind sees it.
		if (viewHolder.dynamic_like_photo_iv.getTag() == null || !furl.equals(viewHolder.dynamic_like_photo_iv.getTag())) {
			viewHolder.dynamic_like_photo_iv.setTag(furl);
			ImageLoader.getInstance().displayImage(furl, viewHolder.dynamic_like_photo_iv,
					LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
		}

		String nn = commentInfo.nn;
		if (TextUtils.isEmpty(nn)) {
			viewHolder.dynamic_like_name_tv.setText("");
		} else {
			viewHolder.dynamic_like_name_tv.setText(nn);
		}

    	viewHolder.dynamic_like_time_tv.setText(ReleaseTimeStrategy.getThumbnailRule(commentInfo.tt));
    	
    	// ul is passed as userLevel, which selects the expression conversion in setSpan.
    	setSpan(viewHolder.content_tv, commentInfo.tnn, commentInfo.getContent(), commentInfo.ul);

		UIUtil.setGone(viewHolder.dynamic_like_role_iv, true);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.d("comment_z", "touch @@@ ~~~");

				// Not logged in starts the login flow and ends the tap; logged-in users still have
				// to pass needLogin, which requires mContext to be an Activity because of the
				// cast.
				if (!iLoginService.isLogin()) {
					iLoginService.login(mContext);
				} else if (!LaifengService.getService(ILogin.class).needLogin((Activity) mContext, "page_laifengpersonal")) {
					final BeanUserInfo userinfo = UserInfo.getInstance().getUserInfo();
					// The user id is read fresh at tap time rather than from currentUid.
					if (!userinfo.getId().equals(commentInfo.uID)) {
						// Tapping another user's comment posts a reply request that carries the
						// commenter as the target, for whatever subscriber handles it.
						DynamicDetailCommentEventObj commentEventBusObj = new DynamicDetailCommentEventObj();
						commentEventBusObj.bid = bid;
						commentEventBusObj.key = key;
						commentEventBusObj.type = type;
						commentEventBusObj.toUserId = commentInfo.uID;
						commentEventBusObj.toUserName = commentInfo.nn;
						commentEventBusObj.anchorId = anchorId;
						EventBus.getDefault().post(commentEventBusObj);
					} else {
						// Tapping one's own comment opens the delete dialog instead of replying.
						new ShowOperateCommantDialog(mContext, commentInfo, anchorId, key).showDelDialog();
					}
				}
			}
		});
		
		// A new long-click handler is built on each bind, so it always holds this row's current
		// comment and the current right value.
		view.setOnLongClickListener(new FansWallSignalViewLongClickUtil(mContext, commentInfo, anchorId, key, right));

		// Outside the SDK build, the avatar and name open the commenter's user page, but only when
		// uID is a non-empty string of digits; an id such as "12a" is ignored.
		if (!LFBaseWidget.isSdk) {
			viewHolder.dynamic_like_photo_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(commentInfo.uID) && TextUtils.isDigitsOnly(commentInfo.uID)) {
						EventBus.getDefault().post(
								new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(commentInfo.uID)));
					}
				}
			});

			viewHolder.dynamic_like_name_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(commentInfo.uID) && TextUtils.isDigitsOnly(commentInfo.uID)) {
						EventBus.getDefault().post(
								new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(commentInfo.uID)));
					}
				}
			});
		}

		return view;
	}

	 private void setSpan(TextView tv, String tnn, String sayContent, long userLevel) {
	 	// Clears the text first because every part below is appended, and a recycled TextView
	 	// would otherwise keep the previous row's content.
	 	tv.setText("");
		final String content_separator = " : ";
		if (!TextUtils.isEmpty(tnn)) {
			String replayStr = mContext.getString(R.string.fans_wall_replay);
			SpannableStringBuilder atSb = new SpannableStringBuilder(replayStr);
			atSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_2d2d2d)), 0, replayStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.append(atSb); 
			
			// For tnn "Bob" this builds "Bob : ", and the span covers indices 0 to 3, so only the
			// name is colored and the separator keeps the default color.
			SpannableStringBuilder toNameSb = new SpannableStringBuilder(tnn + content_separator);
			toNameSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_828282)), 0, tnn.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.append(toNameSb); 
		}
		
		SpannableString contentSb;
		// Levels above 9 use the plain conversion and levels 0 to 9 use the low-level one; for
		// example, 10 takes the first branch and 9 takes the second.
		if (userLevel > 9) {

			contentSb = RegularExpressionUtil.getExpressionString(
					ExpressionDict.getInstance().getConvertStringWithRealName(sayContent),
					RegularExpressionUtil.facePatten.pattern(), null);
		}else{
			contentSb = RegularExpressionUtil.getExpressionString(
					ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(sayContent),
					RegularExpressionUtil.facePatten.pattern(), null);
		}
		
		// The whole converted content, including any expression spans, is colored the same as the
		// reply prefix.
		contentSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_2d2d2d)), 0, contentSb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(contentSb);
	 }

	static class ViewHolder {
		ImageView dynamic_like_photo_iv;
		TextView dynamic_like_name_tv;
		ImageView dynamic_like_role_iv;
		TextView dynamic_like_time_tv;
		View dynamic_detail_like_item_diver;
		TextView content_tv;
	}

	public void addItems(List<CommentInfo> list) {
		commentInfos.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearAddItems(List<CommentInfo> list){
		commentInfos.clear();
		commentInfos.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addItemByPos(CommentInfo commentInfo,int pos){
		commentInfos.add(pos, commentInfo);
		notifyDataSetChanged();
	}

	public void clearAllData() {
		commentInfos.clear();
		notifyDataSetChanged();
	}

	public void removeItemByComId(long id) {
		// Only the first comment whose ID matches is removed, and notifyDataSetChanged is called
		// only when a match is found.
		for (int i = 0; i < commentInfos.size(); i++) {
			CommentInfo commentInfo = commentInfos.get(i);
			if (id == commentInfo.ID) {
				commentInfos.remove(i);
				notifyDataSetChanged();
				break;
			}

		}
	}
}
