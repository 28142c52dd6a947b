/*
 * Draws one chat message as a row holding a single TextView. The text is built as a
 * SpannableStringBuilder by a FloatChatMessageContent created on first use. initView creates a
 * fixed set of spare views once: a cost medal, an active-medal layout with its icon and text,
 * three guard icons, a first-charge icon and a gift icon. setMessage hands these same views to the
 * content builder on every call. setDiffLineBackground waits for a layout pass and then picks the
 * row background by the text's line count.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.floatview.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message;

import java.util.ArrayList;
import java.util.List;

public class FloatChatItemView extends LinearLayout {
    private TextView mContextTextView;
    private Message mMessage;
    private Context mContext;
    // 守护
    private List<ImageView> mGuardViews;
    // 商城,VIP,花费果实图标
    private ImageView mCostMedalPic;
    // 活跃图标容器
    private LinearLayout mActiveMedalLayout;
    // 活跃图标
    private ImageView mActiveMedalPic;
    // 活跃文本
    private TextView mActiveMedalText;
    // 首次图标
    private ImageView mFirstChargeView;
    /**
     * This is created on the first setMessage and reused afterwards. On reuse, setFinish(false) is
     * called before new content is generated.
     */
    private FloatChatMessageContent mChatBoxContent;
    //礼物
    private ImageView mGiftIconPic;
    /**
     * This is written only by the layout listener in setDiffLineBackground.
     */
    private int mLineCount;

    public FloatChatItemView(Context context) {
        this(context, null);
    }

    public FloatChatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatChatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public void setDefaultMsg() {
        mContextTextView.setText("开播那么精彩，邀请朋友看一下吧~");
        // The placeholder text is limited to one line.
        mContextTextView.setMaxLines(1);
    }

    private void initView() {
        MyLog.i("ChatBoxAdapter", "ChatItemView.initView");
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        mContextTextView = new TextView(mContext);
        mContextTextView.setIncludeFontPadding(false);
        // The size is in dip rather than sp, so the user's font-scale setting does not change it.
        mContextTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mContextTextView.setTextColor(mContext.getResources().getColor(R.color.lf_color_999999));
        mContextTextView.setBackgroundColor(mContext.getResources().getColor(R.color.lf_transparent));

        /**
         * setClickable可以让mContextTextView不可点击，点击事件会传递给ChatItemView
         */
        mContextTextView.setClickable(false);
        mContextTextView.setLineSpacing(0, 1.1f);
        mContextTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContextTextView);

        mCostMedalPic = new ImageView(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 活跃
        mActiveMedalLayout = (LinearLayout) inflater.inflate(com.youku.laifeng.module.room.R.layout.lf_layout_active_medal, null);
        mActiveMedalPic = (ImageView) mActiveMedalLayout.findViewById(com.youku.laifeng.module.room.R.id.lf_id_user_active_medal);
        mActiveMedalText = (TextView) mActiveMedalLayout.findViewById(com.youku.laifeng.module.room.R.id.lf_id_user_active_name);
        // 守护
        mGuardViews = new ArrayList<ImageView>(3);
        // Exactly three guard icon views are made, once per row.
        for (int i = 0; i < 3; i++) {
            mGuardViews.add(new ImageView(mContext));
        }
        // 首次
        mFirstChargeView = new ImageView(mContext);
        // 打赏
        mGiftIconPic = new ImageView(mContext);

        // The row gets 3 dp of top and bottom padding, converted to pixels; there is no side
        // padding.
        int padding = UIUtil.dip2px(3);
        setPadding(0, padding, 0, padding);
    }

    public void setMessage(Message message) {
        setMessage(message, false);
    }

    public void setMessage(Message message, boolean simple) {
        // This compares object identity: the same Message instance is skipped, while a different
        // instance with equal content is rebuilt.
        if (message == mMessage) {
            MyLog.d("ChatBox", "Same message");
            return;
        }
        mMessage = message;
        if (null != mChatBoxContent) {
            mChatBoxContent.setFinish(false);
        } else {
            mChatBoxContent = new FloatChatMessageContent(mContext);
        }
        mChatBoxContent.setSimple(simple);
        // The spare views created in initView are passed on every call before the span is
        // generated from the message.
        mChatBoxContent.setBufferViews(mActiveMedalLayout, mActiveMedalPic, mActiveMedalText, mCostMedalPic, mGuardViews, mFirstChargeView, mGiftIconPic);
        SpannableStringBuilder contentBuilder = mChatBoxContent.generateSpanContent(mContextTextView, message);
        mContextTextView.setText(contentBuilder);
        // A color of 0 is fully transparent, so the text view draws no background of its own over
        // the row.
        mContextTextView.setBackgroundColor(0);
    }

    public void setContentEllipsize(TextUtils.TruncateAt value) {
        if (mContextTextView != null) {
            mContextTextView.setEllipsize(value);
        }
    }

    public void setDiffLineBackground() {

        // The line count is only known after layout, so it is read in a global-layout callback
        // rather than right away.
        mContextTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLineCount = mContextTextView.getLineCount();
                Log.d(SendGiftPopWindow.TAG, "消息行数：" + mLineCount);

                //更换背景图片
                if (mLineCount == 1) {
                    FloatChatItemView.this.setBackgroundResource(R.drawable.lf_background_context_text);
                } else {
                    FloatChatItemView.this.setBackgroundResource(R.drawable.lf_background_context_more);
                }

                // The listener removes itself after its first run, so each call to
                // setDiffLineBackground picks a background once.
                mContextTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

}
