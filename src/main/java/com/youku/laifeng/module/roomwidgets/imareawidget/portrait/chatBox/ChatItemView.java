/*
 * Builds one chat list row: a LinearLayout holding a bold white TextView whose text is a span
 * built from a Message. Construction creates the text view with its touch listener, plus reusable
 * image views for medals, guard badges, first charge, face and gift icons. setMessage hands these
 * views to a fresh ChatBoxContent, which produces the spanned text, then waits for layout to
 * choose a one-line or multi-line background. setScreenMode must run before setMessage for the
 * mode to reach the content builder.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天item布局
 */
public class ChatItemView extends LinearLayout {
    private Context mContext;
    private ChatBoxContent mChatBoxContent;

    /**
     * Three image views created once and reused as guard badges for every message.
     */
    private List<ImageView> mGuardViews; //守护
    private ImageView mCostMedalPic; //财富头衔
    ImageView mFaceView; //高级表情
    private ImageView mGiftIconPic;
    private TextView mContextTextView;
    private LinearLayout mActiveMedalLayout;
    private ImageView mActiveMedalPic;
    private TextView mActiveMedalText;
    private ImageView mFirstChargeView;
    /**
     * Line count read after layout, which decides the background.
     */
    private int mLineCount;

    private Message mMessage;
    /**
     * Either flag being true makes setMessage rebuild even when the same message is bound again.
     */
    private Boolean isFullScreen = false;
    private Boolean isChange = false;

    private int mType = 1;

    public ChatItemView(Context context) {
        this(context, null);
    }

    public ChatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化需要绘制的布局
     */
    private void initView() {
        MyLog.i("ChatBoxAdapter", "ChatItemView.initView");
        // Wrap-content list item params, so the row sizes to its text.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        //文字内容
        mContextTextView = new TextView(mContext);
        mContextTextView.setIncludeFontPadding(false);
        mContextTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mContextTextView.setTextColor(mContext.getResources().getColor(R.color.lf_color_ffffff));
        mContextTextView.setHighlightColor(mContext.getResources().getColor(R.color.lf_transparent));
        // Long-clickable but not clickable; taps and long presses on names are handled by the
        // touch listener.
        mContextTextView.setLongClickable(true);
        mContextTextView.setClickable(false);
        // Each row gets its own listener instance, since the listener keeps per-gesture state.
        mContextTextView.setOnTouchListener(new ChatBoxNameTouchListener());
        mContextTextView.setLineSpacing(0f, 1.1f);
        mContextTextView.setGravity(Gravity.CENTER_VERTICAL);
        TextPaint tp = mContextTextView.getPaint();
        tp.setFakeBoldText(true);
        addView(mContextTextView);

        mCostMedalPic = new ImageView(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent, so the medal layout can be handed to each new content
        // builder.
        mActiveMedalLayout = (LinearLayout) inflater.inflate(R.layout.lf_layout_active_medal, null);
        mActiveMedalPic = (ImageView) mActiveMedalLayout.findViewById(R.id.lf_id_user_active_medal);
        mActiveMedalText = (TextView) mActiveMedalLayout.findViewById(R.id.lf_id_user_active_name);


        mGuardViews = new ArrayList<ImageView>(3);
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(mContext);
            mGuardViews.add(imageView);
        }
        mFirstChargeView = new ImageView(mContext);
        mFaceView = new ImageView(mContext);
        mGiftIconPic = new ImageView(mContext);

        // 5 dp of top and bottom padding, converted to pixels.
        this.setPadding(0, UIUtil.dip2px(5), 0, UIUtil.dip2px(5));
    }

    /**
     * Text size is 16 dp when the flag is set and 13 dp otherwise.
     */
    public void setAplus(boolean flag) {
        if (mContextTextView != null) {
            mContextTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, flag ? 16 : 13);
        }
    }

    /**
     * Only stored here; takes effect on the next setMessage.
     */
    public void setScreenMode(boolean isFullScreen, boolean isChange) {
        this.isFullScreen = isFullScreen;
        this.isChange = isChange;
    }

    /**
     * Binds in full, non-simple form.
     */
    public void setMessage(Message message) {
        setMessage(message, false);
    }


    /**
     * 设置文本内容
     */
    public void setMessage(Message message, boolean isSimple) {
        // Skips the rebuild when the same Message object is bound again in normal mode, for
        // example when a list rebinds an unchanged row.
        if (message == mMessage && !isFullScreen && !isChange) {
            MyLog.d("ChatBox", "Same message");
            return;
        }
        mMessage = message;
        if (mChatBoxContent != null) {
            // The previous builder is marked finished before a new one takes over the same
            // reusable views.
            mChatBoxContent.setFinish(true);
        }
        mChatBoxContent = new ChatBoxContent(mContext);
        mChatBoxContent.setScreenMode(isFullScreen);

        //添加简态模式
        mChatBoxContent.setSimple(isSimple);

        //高级表情
        mChatBoxContent.setFaceView(mFaceView);
        //重用
        mChatBoxContent.setBufferViews(mActiveMedalLayout, mActiveMedalPic, mActiveMedalText, mCostMedalPic, mGuardViews, mFirstChargeView, mGiftIconPic);
        SpannableStringBuilder content = mChatBoxContent.generateSpanContent(mContextTextView, message);
        mContextTextView.setText(content);

        //按行数设置背景
        setDiffLineBackground();
    }


    /**
     * 设置一行和多行显示的背景
     */
    public void setDiffLineBackground() {
        // 获取TextView的ViewTreeObserver
        ViewTreeObserver viewTreeObserver = mContextTextView.getViewTreeObserver();
        // 注册OnGlobalLayoutListener
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 在这里获取TextView的行数
                mLineCount = mContextTextView.getLineCount();
                Log.d(SendGiftPopWindow.TAG, "消息行数：" + mLineCount);
                // Exactly one line gets the single-line background; any other count, including
                // zero, gets the multi-line one.
                if (mLineCount == 1) {
                    ChatItemView.this.setBackgroundResource(R.drawable.lf_background_context_text);
                } else {
                    ChatItemView.this.setBackgroundResource(R.drawable.lf_background_context_more);
                }

                // 移除观察者
                mContextTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
