/*
 * Comment input bar: it inflates a layout holding an EditBoxView and a tappable area above it, and
 * hands checked text to a SendCommentListener. Pressing send in the edit box runs sendMsg, which
 * checks the network, then emptiness, then length, and stops with a message at the first failure.
 * The show, hide and keyboard methods set the hint, this view's visibility and the host window's
 * soft-input mode, and they cast the constructing Context to Activity. The listener is cleared
 * when the view leaves the window.
 */
package com.youku.laifeng.ugc.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.input.EditBoxView;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.util.KeyBoardUtil;

public class FansWallSendLayout extends RelativeLayout  implements
        View.OnClickListener {

    /**
     * Limit for sendMsg's length check, compared against the rounded measured length of the
     * converted message.
     */
    private final float  MAXCONTENTSIZE    = 150;

    /**
     * Context from the constructor; the window and keyboard methods cast it to Activity, so those
     * calls need an Activity context.
     */
    private Context mContext;
    private View view;
    private SendCommentListener mSendCommentListener;
    private EditBoxView         mEditBox;

    /**
     * Tap target above the input box; init makes this view its click listener.
     */
    private View                mViewPace;
    
    private final LayoutInflater mInflater = (LayoutInflater)LFBaseWidget.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public FansWallSendLayout(Context context) {
        super(context);

        mContext = context;
        init();
    }

    public FansWallSendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        init();
    }

    public FansWallSendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init();
    }

    public void setSendCommentListener(SendCommentListener listener) {
        mSendCommentListener = listener;
    }

    /**
     * Every constructor stores mContext first because inflation uses it. The layout is attached to
     * this view, barrage mode is turned off, and comment text and expressions are set up. The send
     * callback ignores its text argument because sendMsg reads the box itself.
     */
    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.lf_ugc_base_fans_wall_input_layout, this, true);
        
        mViewPace = view.findViewById(R.id.top_pace_id);

        mEditBox = (EditBoxView)view.findViewById(R.id.editbox);
        mEditBox.setEnableBarrage(false);
        mEditBox.initCommentEditText();
        mEditBox.initExpressionViewByUser();
        mEditBox.setOnSendClickListener(new EditBoxView.OnSendClickListener() {

            @Override
            public void onSendClickListener(String text) {
                sendMsg();
            }
        });
        
        mViewPace.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Tapping the area above the input box closes the soft keyboard
        if(mViewPace.getId() == v.getId()){
            mEditBox.getEditBox().closeInputSoft();
        }
        
    }

    /**
     * Each failed check shows a message and returns without calling the listener, and the box is
     * not cleared here.
     */
    public void sendMsg() {
        boolean isNetUseable = NetWorkUtil.isNetworkConnected(mContext);
        if (!isNetUseable) {
            String errorTip = "网络连接失败，请稍后重试";
            ErrorContants.showerror(mContext, errorTip);
            return;
        }
        String msg = mEditBox.getEditTextContent();
        if (TextUtils.isEmpty(msg)) {
            String errorTip = "请输入内容!";
            Toast.makeText(mContext, errorTip, Toast.LENGTH_SHORT).show();
            return;
        }
        // Conversion runs before measuring, so the limit applies to the converted string and the
        // listener receives that converted form.
        msg = ExpressionDict.getInstance().getConvertStringWithResName(msg);
        // Example: a measured length of 150.4 rounds to 150 and leaves 0, which passes; 150.5
        // rounds to 151 and leaves -1, which is rejected.
        int aLeveLenth = (int)(MAXCONTENTSIZE - Math.round(StringUtils.getLength(msg)));

        if (aLeveLenth < 0) {
            String errorTip = "最多只可输入150个汉字";
            Toast.makeText(mContext, errorTip, Toast.LENGTH_SHORT).show();
            return;
        }

        // With no listener set, or after detach, a valid message goes nowhere.
        if (mSendCommentListener != null) {
            mSendCommentListener.sendComment(msg);
        }

    }
    
    /**
     * Falls back to the default hint resource when hint is null or empty, then keeps soft input
     * visible with resize before asking for the keyboard on the inner edit text. Only a
     * NullPointerException is caught; other failures, such as a non-Activity context, propagate.
     */
    public void show(String hint) {

        try{
            mEditBox.requestFocus();
            if (!TextUtils.isEmpty(hint)) {
                mEditBox.setHint(hint);
            } else {
                mEditBox.setHint(mContext.getString(R.string.lf_fans_wall_comment_input_hint));
            }
            UIUtil.setGone(this, false);
            ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            KeyBoardUtil.show(mContext, mEditBox.getEditBox());
        }catch (NullPointerException e){
            
        }
        
    }
    /**
     * Same focus and hint steps as show, but it only sets VISIBLE and leaves the soft-input mode
     * and keyboard untouched.
     */
    public void showEditNoKeyBoard(String hint) {
        mEditBox.requestFocus();
        if (!TextUtils.isEmpty(hint)) {
            mEditBox.setHint(hint);
        } else {
            mEditBox.setHint(mContext.getString(R.string.lf_fans_wall_comment_input_hint));
        }
        setVisibility(View.VISIBLE);
    }
    public void hideKeyBoardOnly(String hint) {
        mEditBox.requestFocus();
        if (!TextUtils.isEmpty(hint)) {
            mEditBox.setHint(hint);
        } else {
            mEditBox.setHint(mContext.getString(R.string.lf_fans_wall_comment_input_hint));
        }
      // The window's focused view, which can be null when nothing holds focus, is the target
      // passed to close the keyboard.
      View decorView = ((Activity)mContext).getWindow().getCurrentFocus();
        ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyBoardUtil.close(mContext, decorView);
    }

    /**
     * Unlike hideKeyBoardOnly, this clears the text, does not request focus, and closes the
     * keyboard against the decor view.
     */
    public void hideKeyBoardOnlAndCleary(String hint) {

        mEditBox.setEditText("");
        if (!TextUtils.isEmpty(hint)) {
            mEditBox.setHint(hint);
        } else {
            mEditBox.setHint(mContext.getString(R.string.lf_fans_wall_comment_input_hint));
        }
        View decorView = ((Activity)mContext).getWindow().getDecorView();
        ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyBoardUtil.close(mContext, decorView);

    }

    /**
     * Also resets the expression panel and sets GONE, so a later show must make the view visible
     * again.
     */
    public void hide() {

        mEditBox.setEditText("");
        mEditBox.initChatExpression();

        setVisibility(View.GONE);
        ((Activity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyBoardUtil.close(mContext, mEditBox.getEditBox());

    }
    
    

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropped so a detached view neither keeps the listener reachable nor calls it.
        mSendCommentListener = null;
    }

    public interface SendCommentListener {

        void sendComment(String msg);
    }

    public void setBackEnable(boolean backEnable) {
        mEditBox.setBackEnable(backEnable);
    }

    public void setBackCloseSoftInputLinstener(com.youku.laifeng.baselib.commonwidget.ugc.widget.EditTextPreIme.ICloseInputSoft closeListener) {
        mEditBox.setICloseInputSoft(closeListener);
    }

    public void setBackCloseSoftInputLinstener(EditTextPreIme.ICloseInputSoft closeListener) {
    }

    /**
     * Once hidden, taps in this area no longer reach onClick.
     */
    public void setViewPaceGone() {
       mViewPace.setVisibility(View.GONE);
    }

}
