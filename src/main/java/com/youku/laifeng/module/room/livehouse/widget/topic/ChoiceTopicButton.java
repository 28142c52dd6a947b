/*
 * Shows a topic picker chip with two states. With no topic, tapping the chip posts an in-app
 * protocol event over EventBus so a topic-choice screen can open. Once a title is added, the chip
 * shows that title and a close icon, and tapping the chip does nothing. Tapping the close icon
 * resets the text to a localized add-topic prompt, hides the icon, makes the chip tappable again
 * and tells the registered CleanTopicListener. mHasTopic, the close icon's visibility and the
 * chip's click listener always change together, in addTopicTitle and clearTopicTitle.
 */
package com.youku.laifeng.module.room.livehouse.widget.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

/**
*   需求： 选择话题按钮。状态 1没有话题。点击事件跳转到选择话题页面 2已选择话题,点击取消按钮，话题清空。
*/
public class ChoiceTopicButton extends LinearLayout implements View.OnClickListener {


    /**
     * True from an addTopicTitle call with a non-empty title until the next clearTopicTitle.
     */
    private boolean mHasTopic = false;
    private TextView mTopicTitleTextView;
    private LinearLayout mInputTopicLayout;
    private ImageView mStateImageVIew;
    private ImageView mCloseImageView;

    private CleanTopicListener mClearListener;

    public ChoiceTopicButton(Context context) {
        this(context, null);
    }

    public ChoiceTopicButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceTopicButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onClick(View v) {
        // Both the close icon and the chip use this listener, so the view id picks the action.
        if(v.getId() == mCloseImageView.getId()){
            clearTopicTitle();
        }else if(v.getId() == mInputTopicLayout.getId()) {
            AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(getContext(), "lf://liveTopicChoice");
            EventBus.getDefault().post(event);
        }
    }

    public void setClearTopicListener(CleanTopicListener listener){
        mClearListener = listener;
    }

    public interface CleanTopicListener{
       void cleanTopic();
    }
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.lf_actor_live_choice_topic_button, this, true);
        mInputTopicLayout = (LinearLayout) findViewById(R.id.layoutInputTopic);
        mInputTopicLayout.setOnClickListener(this);
        mStateImageVIew = (ImageView) findViewById(R.id.imageViewTopicState);
        mTopicTitleTextView = (TextView) findViewById(R.id.textViewTopicTitle);
        mCloseImageView = (ImageView) findViewById(R.id.imageViewTopicClose);
        mCloseImageView.setOnClickListener(this);
    }

    /**
     * A null or empty title is ignored, and the button keeps its current state.
     */
    public void addTopicTitle(String title){
        if(!TextUtils.isEmpty(title)){
            mTopicTitleTextView.setText(title);
            mTopicTitleTextView.requestLayout();
            if(!mHasTopic){
                mStateImageVIew.setImageResource(R.drawable.lf_choice_topic_button_add);
            }
            mHasTopic = true;
            if(mCloseImageView.getVisibility() == GONE){
                mCloseImageView.setVisibility(View.VISIBLE);
            }

            // Removing the chip's listener stops a second topic pick while one is shown;
            // clearTopicTitle puts the listener back.
            mInputTopicLayout.setOnClickListener(null);
        }
    }

    public void clearTopicTitle(){
        //把主题清空
        mStateImageVIew.setImageResource(R.drawable.lf_choice_topic_button_add);
        mTopicTitleTextView.setText(LFBaseWidget.getApplicationContext().getString(R.string.lf_choice_button_add_topic));
        mTopicTitleTextView.requestLayout();
        mHasTopic = false;
        if(mCloseImageView.getVisibility() == VISIBLE){
            mCloseImageView.setVisibility(View.GONE);
        }
        mInputTopicLayout.setOnClickListener(this);
        // The listener is optional. It runs on every clear, whether the close icon started it or
        // code called this method directly.
        if (mClearListener != null) {
            mClearListener.cleanTopic();
        }
    }
}
