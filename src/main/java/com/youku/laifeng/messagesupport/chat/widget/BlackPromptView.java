/*
 * Builds a fixed warning banner in which two highlighted words call back into a
 * BlackPromptClickListener, one to report and one to block. The constructor first records which
 * chat screen hosts the view. It then inflates the layout, applies the color and click spans, and
 * adjusts the text view's side margins for that host. The listener is read only when a highlighted
 * word is tapped.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.activity.ConversationActivity;
import com.youku.laifeng.messagesupport.chat.activity.PrivateChatActivity;
import com.youku.laifeng.messagesupport.chat.callback.BlackPromptClickListener;

public class BlackPromptView extends LinearLayout {

	private TextView mPromptTextView;
	/**
	 * Assigned once in the constructor; both click spans call it directly on every tap.
	 */
	private BlackPromptClickListener mListener = null;
	/**
	 * Stays -1 when the host is neither chat activity, in which case the margins from the inflated
	 * layout are kept unchanged.
	 */
	private int mFrom = -1;
	public static final int FROM_ACTIVITY_CONVERSATION = 0;
	public static final int FROM_ACTIVITY_PRIVATE_CHAT = 1;

	public BlackPromptView(Context context, BlackPromptClickListener listener) {
		super(context);
		this.mListener = listener;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity activity = (Activity)context;
		if (activity instanceof ConversationActivity) {
			MyLog.i("chat_widget", "来源activity = ConversationActivity");
			mFrom = FROM_ACTIVITY_CONVERSATION;
		} else if (activity instanceof PrivateChatActivity) {
			MyLog.i("chat_widget", "来源activity = PrivateChatActivity");
			mFrom = FROM_ACTIVITY_PRIVATE_CHAT;
		}
		initView(context);
	}

	private void initView(Context context) {
		// Attaches the inflated layout under this view, so the findViewById call below searches
		// it.
		LayoutInflater.from(context).inflate(R.layout.lf_view_chat_row_black_prompt, this);
		mPromptTextView = (TextView) findViewById(R.id.promptTextView);
		SpannableString ss = new SpannableString("【重要提示】如果私聊会话太多，可以在“设置”里设置仅接受我关注人的私聊，如遇骚扰信息，可将对方 举报 或者 拉黑 ");
		// Ranges are end-exclusive: 48..50 covers the two characters of the report word and 54..56
		// those of the block word, so any edit to the text above means recounting these offsets.
		setColorSpan(ss, 48, 50, context);
		setColorSpan(ss, 54, 56, context);
		// The click ranges repeat the color ranges so that exactly the highlighted words respond
		// to taps.
		clickableSpan(ss, reportClickableSpan, 48, 50);
		clickableSpan(ss, blackClickableSpan, 54, 56);
		mPromptTextView.setText(ss);
		// LinkMovementMethod routes touches on the text to ClickableSpan.onClick; without it the
		// spans would only draw and never fire.
		mPromptTextView.setMovementMethod(LinkMovementMethod.getInstance());
		setCustomLayoutParams();
	}

	private ClickableSpan reportClickableSpan = new ClickableSpan() {
		@Override
		public void onClick(View widget) {
			mListener.reportPromptClick();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Skips the default link coloring and underline, so only the color span styles the
			// word.
			ds.setUnderlineText(false);
		}
	};

	private ClickableSpan blackClickableSpan = new ClickableSpan() {
		@Override
		public void onClick(View widget) {
			mListener.blackPromptClick();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	};

	private void setColorSpan(SpannableString sa, int start, int end, Context mContext) {
		// A new span is created per call because setting the same span object again on a Spannable
		// moves it rather than adding a second range.
		ForegroundColorSpan mYellowColorTextSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_333333));
        sa.setSpan(mYellowColorTextSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
    }

	private void clickableSpan(SpannableString sa, ClickableSpan clickSpan, int start, int end) {
		sa.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置点击事件
	}

	//设置layout_params
	private void setCustomLayoutParams(){
		// The cast assumes the text view's parent is a LinearLayout; top and bottom margins stay
		// as the layout defined them.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPromptTextView.getLayoutParams();
		if (mFrom == FROM_ACTIVITY_CONVERSATION) {
			//从新的聊天列表界面跳转来后需要设置layout margin
			lp.leftMargin = Utils.DpToPx(12);
			lp.rightMargin = Utils.DpToPx(12);
		} else if (mFrom == FROM_ACTIVITY_PRIVATE_CHAT) {
			//从之前的私聊界面跳转来后需要设置layout margin
			lp.leftMargin = Utils.DpToPx(16);
			lp.rightMargin = Utils.DpToPx(16);
		}
		
		MyLog.i("chat_widget", "新的 leftMargin = "+lp.leftMargin+", rightMargin = "+lp.rightMargin
				+", topMargin = "+lp.topMargin+", bottomMargin = "+lp.bottomMargin);
		// Setting the params again makes the view request a new layout, so the changed margins
		// take effect.
		mPromptTextView.setLayoutParams(lp);
	}
}
