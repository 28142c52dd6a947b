/*
 * Bottom-anchored, full-screen dialog that hosts the landscape chat edit box and handles the
 * server replies to what it sends. onCreate inflates the layout, registers the dialog with the
 * default EventBus and attaches a layout listener that watches the soft keyboard open and close.
 * The two onEventMainThread handlers parse each reply, clear the edit box, then show a toast, open
 * the anti-spam verify dialog or run the phone check, and end by posting dismissEvent. After a
 * passed verification the send is retried through the edit box.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.landscape.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.youku.laifeng.baselib.commonwidget.ugc.dialog.AnitRubbishDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.diff.service.imareawidget.IEditBox;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAntiRubbishListener so the verify dialog created in showAntiRubbishVerifyDialog can
 * report back to verifySuccess and verifyFailed.
 */
public class InputDialog extends Dialog implements
		DialogInterface.OnDismissListener, IAntiRubbishListener {
	RelativeLayout mBottombts;
	private Activity mContext;
	private EditBoxView4BroadCast editBoxView4BroadCast;
	private InputMethodManager mInputMethodManager;
	private int screenHeight;
	private AnitRubbishDialog mDialog;

	public EditBoxView4BroadCast getEditBoxView4BroadCast() {
		return editBoxView4BroadCast;
	}

	/**
	 * Passes -1 as the theme to the main constructor.
	 */
	public InputDialog(Activity context) {
		this(context, -1);
	}

	public InputDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
		mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show, so registration starts then; release() is the only
		// place that unregisters and must be called when the owner is finished with this dialog.
		EventBus.getDefault().register(this);
		screenHeight = UIUtil.getScreenHeight(mContext);
		mInputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Window window = this.getWindow();
		// ADJUST_RESIZE lets the window shrink when the keyboard opens, which moves the content
		// bottom that layoutChangeListener compares; STATE_HIDDEN keeps the keyboard closed when
		// the dialog appears.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		inflate = View.inflate(mContext, R.layout.lf_dialog_input, null);
		this.setContentView(inflate);
		editBoxView4BroadCast = (EditBoxView4BroadCast) inflate.findViewById(R.id.lf_editBoxview);
		editBoxView4BroadCast.setActivity(mContext);
		View view_space = inflate.findViewById(R.id.lf_space_input);
		// Tapping the empty area above the edit box closes the input and shows the bottom bar
		// again; setBottomLayout must have been called first, or mBottombts is null here.
		view_space.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new MultBroadCastEvents.dismissEvent());
				doWhenKeyBoardChanged(false);
			}
		});
		inflate.addOnLayoutChangeListener(layoutChangeListener);
	}
	/**
	 * Treats a change in the content bottom of more than a third of the screen height as the
	 * keyboard moving; with a screen height of 1080 the limit is 360, so a bottom going from 1080
	 * to 600 (480) counts as the keyboard opening.
	 */
	private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight,
				int oldBottom) {
			// When the keyboard opens, the voice panel is hidden so the edit box gets the space; a
			// zero old or new bottom (the first layout) is ignored.
			if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > screenHeight/3) {
				editBoxView4BroadCast.hideVoice();
				editBoxView4BroadCast.requestLayout();
			}
			// When the keyboard closes while the dialog is showing, the input is closed, unless
			// voice input is running, since the voice panel takes the keyboard's place.
			if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > screenHeight/3 &&  InputDialog.this.isShowing()) {
				if (null != editBoxView4BroadCast && !editBoxView4BroadCast.isVoicing()) {
					EventBus.getDefault().post(new MultBroadCastEvents.dismissEvent());
				}
			}
		}
	};
	private View inflate;

	public void setBottomLayout(RelativeLayout bottomLayout) {
		mBottombts = bottomLayout;
	}

    // 软键盘状态变化时回调
    private void doWhenKeyBoardChanged (boolean isKeyBoardOpen) {
        if (isKeyBoardOpen) {
            mBottombts.setVisibility(View.GONE);
        } else {
            mBottombts.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void show() {
		super.show();
		if (null != mInputMethodManager) {
		}
	}

	private void showSoftInput() {
		editBoxView4BroadCast.getmEditBox().requestFocusFromTouch();
		editBoxView4BroadCast.getmEditBox().requestFocus();
		editBoxView4BroadCast.getmEditBox().post(new Runnable() {
			@Override
			public void run() {
				mInputMethodManager.showSoftInput(
						editBoxView4BroadCast.getmEditBox(), 0);
			}
		});
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden before super.dismiss(), while the edit box still has the dialog's
		// window token.
		hideSoftInput();
		super.dismiss();
		// Tells listeners to show the bottom bar that was hidden while typing.
		EventBus.getDefault().post(new MultBroadCastEvents.showBottom());
	}

	private void saveTextTemp() {
		if (null != editBoxView4BroadCast) {
			Editable editable = editBoxView4BroadCast.getmEditBox().getText();
			if (null != editable && editable.length() > 0) {
				if (editBoxView4BroadCast.isChecked()) {
					EditBoxView4BroadCast.mBarrageSendTempText = editable;
				} else {
					EditBoxView4BroadCast.mNormalSendTempText = editable;
				}
			}
		}
	}

	private void hideSoftInput() {
		mInputMethodManager.hideSoftInputFromWindow(editBoxView4BroadCast.getmEditBox()
				.getWindowToken(), 0);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Balances the register call in onCreate.
	 */
	public void release() {
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Reply to a gold horn (barrage) send: body.cd is the result code and body.m the text shown to
	 * the user.
	 */
	public void onEventMainThread(ImDownEvents.GoldHornResponseEvent event) {
		// The edit box is emptied before parsing, so it is cleared whatever the result.
		editBoxView4BroadCast.getmEditBox().setText("");
		try {
			JSONObject body = new JSONObject(event.args).optJSONObject("body");
			String str_m = body.optString("m");
			int cd = body.optInt("cd");
			if(0 == cd){
				editBoxView4BroadCast.cleanEditBarrage();
				// On success 2000 coins are taken off the local balance; a stored balance of
				// "5000" becomes "3000".
				UserInfo.getInstance().updateCoins(StringUtils.valueOf(StringUtils
						.parse2Long(UserInfo.getInstance().getUserInfo().getCoins()) - 2000L));
				EventBus.getDefault().post(new MultBroadCastEvents.refreshCoinEvent());
				EventBus.getDefault().post(new MultBroadCastEvents.ShowCenterToastEvent(str_m));
			}else if(-24 == cd){//risk control
				showAntiRubbishVerifyDialog();
			}else{
				// For any other code, the code goes to the phone number check and the server text
				// is shown.
				LFHttpClient.getInstance().isValiNoPhoneNumber(mContext, cd);
				EventBus.getDefault().post(new MultBroadCastEvents.ShowCenterToastEvent(str_m));
			}
			// Posted after success, the verify case and the error case alike; a JSONException
			// skips it.
			EventBus.getDefault().post(new MultBroadCastEvents.dismissEvent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reply to a normal chat or voice send, with the same cd and m fields as the gold horn reply.
	 */
	public void onEventMainThread(ImDownEvents.LivehourseChatResponseEvent event) {
		editBoxView4BroadCast.getmEditBox().setText("");
		try {
			JSONObject body = new JSONObject(event.args).optJSONObject("body");
			String str_m = body.optString("m");
			int cd = body.optInt("cd");
			if(0 == cd){
				editBoxView4BroadCast.cleanEditNormal();
				EventBus.getDefault().post(new MultBroadCastEvents.ShowCenterToastEvent(str_m));
				// Success is counted as a voice send when voice input is on, otherwise as a typed
				// message.
				if (editBoxView4BroadCast.isVoicing()) {
					LaifengService.getService(IEditBox.class).onEvent_ROOM_SPEECH_SEND_LANDSCAPE_SUCCESS(getContext());
				}else{
					LaifengService.getService(IEditBox.class).onEvent_ROOM_SPEAK_OK(getContext());
				}
			}else if(-24 == cd){//risk control
				showAntiRubbishVerifyDialog();
			}else{
				LFHttpClient.getInstance().isValiNoPhoneNumber(mContext, cd);
			    EventBus.getDefault().post(new MultBroadCastEvents.ShowCenterToastEvent(str_m));
			}
			EventBus.getDefault().post(new MultBroadCastEvents.dismissEvent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*****************************************
	 * 				防刷机验证
	 *****************************************/
	private void showAntiRubbishVerifyDialog() {
		// One verify dialog is created lazily and reused; it is not shown a second time if it is
		// already up.
		if (null == mDialog) {
			mDialog = new AnitRubbishDialog(getContext(), this);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	private void hideAntiRubbishVerifyDialog() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void verifySuccess() {
		hideAntiRubbishVerifyDialog();
		editBoxView4BroadCast.sendBtnClicked(null);
	}

	@Override
	public void verifyFailed() { }
}
