/*
 * A chat input bar that combines an EditText, a send button, a switch icon and an expression
 * panel. The constructor inflates the layout and wires the listeners. Text changes enable or
 * disable the send button. The IME send action or a button tap converts the text with
 * ExpressionDict and passes it to OnSendMessageListener, with a toast instead if the result is
 * empty. The switch icon toggles between the expression panel and the soft keyboard and changes
 * the Activity's soft-input mode. Tapping an expression inserts an 18dp image span over its name,
 * and the delete entry removes a whole four-character expression before the cursor.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionPanel;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.commonwidget.expression.listener.IExpressionSelectListener;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.utils.KeyBoardUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.messagesupport.IInputBoxView;
import com.youku.laifeng.messagesupport.R;

public class InputBoxView extends LinearLayout implements TextView.OnEditorActionListener, View.OnClickListener, View.OnFocusChangeListener {
    private final static String TAG = "InputBoxView";

    private Context mContext = null;
    private EditText mEditText = null;
    private ImageView mSwitchBox = null;
    private Button mSendButton = null;
    private ExpressionPanel mExpressionContainer = null;
    /**
     * A non-empty send calls this with no null check, so it must be set before the user can send.
     */
    private OnSendMessageListener mSendMessageListener = null;
    private AnimationController mAnimationController = null;
    
    public InputBoxView(Context context)
    {
        this(context, null);
    }

    public InputBoxView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public InputBoxView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
        initListener();
    }
    
    /**
     * As a field initializer this is assigned before the constructor body runs, so initView passes
     * a non-null listener to the panel.
     */
    private IExpressionSelectListener mExpressionListener = new IExpressionSelectListener(){

        @Override
        public void onExpressionClick(String resName, int resId)
        {
        	// lf_delete deletes text, lf_blank does nothing, and any other name is inserted as an
        	// expression.
        	if(resName.equals("lf_delete")){
        		MyLog.i("chat_debug", "点击了 删除 表情");
        		Spanned text = mEditText.getEditableText();
        		int index = mEditText.getSelectionStart();
        		// 表情占4个字符，光标前是表情则整体删除
        		if(index >= 4){
        			// Example: with the cursor at 6, the characters from 2 to 6 are checked. If
        			// they form an expression, all four are deleted; if not, only the character
        			// from 5 to 6 goes. With the cursor at 0 nothing is deleted.
        			CharSequence lastFour = text.subSequence(index-4, index);
        			boolean isExpression = RegularExpressionUtil.isExpression(lastFour);
        			if(isExpression) {
        				mEditText.getText().delete(index-4,index);
        			} else {
        				mEditText.getText().delete(index-1,index);
        			}
        		} else if (index > 0){
        			mEditText.getText().delete(index-1,index);
        		}
        		mEditText.invalidate();
        	}else if(resName.equals("lf_blank")){
        		
        	}else {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
	        	// The drawable is decoded at full size and then scaled to an 18dp square so it
	        	// matches the line of text.
	        	Bitmap bitmap = Bitmap.createScaledBitmap(bmp, Utils.DpToPx(18), Utils.DpToPx(18), true);
				ImageSpan imageSpan = new ImageSpan(LFBaseWidget.getApplicationContext(),bitmap);
				SpannableString spannableString = new SpannableString(resName);
				// The span covers characters 0 to 4 of resName, so names are expected to be at
				// least four characters long, which matches the four-character rule used by
				// delete.
				spannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				int index = mEditText.getSelectionStart();
				Editable editable = mEditText.getText();
				// The name text is inserted at the cursor, so the message keeps the expression
				// name under its image.
				editable.insert(index, spannableString);
			}
        }
    };

    private void initView(Context context)
    {
        mContext = context;
        mAnimationController = new AnimationController();

        LayoutInflater.from(context).inflate(R.layout.lf_view_input_box,
                                             this,
                                             true);

        mEditText = (EditText)findViewById(R.id.inputBox);
        mSwitchBox = (ImageView)findViewById(R.id.switchBox);
        mSendButton = (Button)findViewById(R.id.sendButton);
        mExpressionContainer = (ExpressionPanel) findViewById(R.id.expressionPanel);
        // The panel reports taps through mExpressionListener, which is the only path by which
        // expressions reach the EditText.
        mExpressionContainer.initExpressionView(context, mExpressionListener);
    }

    @SuppressLint("NewApi")
	private void initListener()
    {
        mSwitchBox.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        mEditText.setOnEditorActionListener(this);
        mEditText.setOnClickListener(this);
        
        // 输入框联动发送按钮
        mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only while the field has text, so an empty field cannot be
				// sent by tapping it.
				if(s != null && !TextUtils.isEmpty(s.toString())) {
					mSendButton.setEnabled(true);
				} else {
					mSendButton.setEnabled(false);
				}
			}
		});
        
        // 默认使用键盘聚焦输入框
		mEditText.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Focus is requested on the first layout pass only, because the listener
						// removes itself. Above API 16 the newer removal method is used; otherwise
						// the older name is used.
						mEditText.requestFocus();
						if (android.os.Build.VERSION.SDK_INT > 16) {//API 16
							mEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {//API 11
							mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
		});
    }

    public interface OnSendMessageListener
    {
        void onSendMessage(String inputString);
    }

    public void setSendMessageListener(OnSendMessageListener listener)
    {
        mSendMessageListener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean flag = false;

        MyLog.i(TAG, "onEditorAction[]>>>action Id = " + actionId);
        MyLog.i(TAG, "onEditorAction[]>>>key event Id = " + event);

        // Only IME_ACTION_SEND is consumed and returns true; any other action returns false and is
        // left to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();

            flag = true;
        }

        return flag;
    }
    
    private void sendMessage() {
    	// The emptiness check runs on the converted string, not on the raw field text.
    	String newMsg = ExpressionDict.getInstance().getConvertStringWithResName(mEditText.getText().toString());
    	if(TextUtils.isEmpty(newMsg)) {
    		ToastUtil.showToast(mContext, "不能发送空消息");
    	} else {
    		mSendMessageListener.onSendMessage(newMsg);
    	}
    }

    private void showExpressionOrKeyboard()
    {
        // GONE means the panel is hidden, so this branch shows the panel; otherwise the panel is
        // hidden and the keyboard comes back.
        if (mExpressionContainer.getVisibility() == View.GONE)  {
            MyLog.i("chat_debug", "关闭键盘，显示表情表");
            // Both branches cast mContext to Activity, so this view has to be created with an
            // Activity context.
            if(mContext != null){
                ((Activity)mContext).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                );
            }

            // 动画展示表情
            mAnimationController.fromBottomFadeIn(mExpressionContainer,
                                                  300,
                                                  100);
            // 并将切换框背景设置成键盘
            mSwitchBox.setImageResource(R.drawable.lf_ic_input_for_comment);
            // ADJUST_NOTHING is set first so the window does not resize when the keyboard closes.
            // The close is posted so that it runs after the panel animation has started.
            mExpressionContainer.post(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.close(mContext, mEditText);
                }
            });
        } else {
            MyLog.i("chat_debug", "打开键盘，关闭表情表");
            ((Activity)mContext).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );
            // 动画隐藏表情
            mAnimationController.fromBottomFadeOut(mExpressionContainer,
                                                   300,
                                                   0);
            // 并将切换框背景设置成表情
            mSwitchBox.setImageResource(R.drawable.lf_icon_biaoqing);
            // ADJUST_RESIZE lets the window shrink for the keyboard. The keyboard is shown 150ms
            // later, after the panel has started fading out.
            mExpressionContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyBoardUtil.show(mContext, mEditText);
                }
            }, 150);
        }
    }

    public boolean isExpressionViewShow()
    {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
        return mExpressionContainer.getVisibility() == VISIBLE;
    }

    public void hideExpressionView()
    {
        // The panel is hidden and the icon is reset whatever the current state, but the soft-input
        // mode is left unchanged.
        mAnimationController.fromBottomFadeOut(mExpressionContainer,
                300,
                0);
        mSwitchBox.setImageResource(R.drawable.lf_icon_biaoqing);
    }

    public boolean closeKeyboardForResult()
    {
        // Returns whatever KeyBoardUtil reports for the close attempt.
        return KeyBoardUtil.closeForResult(mContext, mEditText);
    }

    public  String getEditText(){
        return mEditText.getText().toString();
    }

    public void setEditText(String draftContent)
    {
        mEditText.setText(draftContent);
    }

    public void setCursorPosition(int position)
    {
        // EditText.setSelection throws IndexOutOfBoundsException if the position is outside 0 to
        // the text length.
        mEditText.setSelection(position);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are told apart by view id. A tap on the field hides the panel and restores the
        // expression icon, but does not change the soft-input mode.
        if (v.getId() == mEditText.getId()) {
            // 隐藏表情
            mAnimationController.fromBottomFadeOut(mExpressionContainer,
                                                   300,
                                                   0);

            mSwitchBox.setImageResource(R.drawable.lf_icon_biaoqing);
        } else if (v.getId() == mSendButton.getId()) {
        	// The send event is reported before sendMessage runs, so it fires even when the
        	// message then turns out to be empty.
        	LaifengService.getService(IInputBoxView.class)
						  .OnEvent_PRIVATE_CHAT_SEND(mContext);
            sendMessage();
        } else if (v.getId() == mSwitchBox.getId()) {
            showExpressionOrKeyboard();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
    }
}
