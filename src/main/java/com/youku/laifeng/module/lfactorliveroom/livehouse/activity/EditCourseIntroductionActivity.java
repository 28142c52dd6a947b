/*
 * Edits a course introduction limited to 800 bytes of GB2312 text. Typed chunks are limited to
 * Chinese characters, letters, digits, listed punctuation, spaces and newlines. The previous text
 * arrives as an Intent extra and seeds the editor. A TextWatcher trims any overflow and updates a
 * counter shown in half-byte units. Saving posts UpdateCourseIntroductionEvent on EventBus and
 * closes the screen. Pressing back with unsaved changes opens a dialog that offers to save or to
 * leave without saving.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.YKLWatcherText;
import com.youku.laifeng.module.roomwidgets.common.events.CommonEvents;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditCourseIntroductionActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String KEY_COURSE_INTRODUCTION = "key_course_introdution";
    private CommonToolBarLayout mCommonToolBarLayout;
    private EditText mEditTextCourse;
    private TextView mTvCount;
    private TextView mTvSave;
    /**
     * Stays "" when the extra is missing, so the comparison in onBackPressed never sees null.
     */
    private String lastCourseStr = "";

    /**
     * The limit counts GB2312 bytes: a Chinese character takes 2 bytes and a letter 1. The counter
     * shows half, so 800 bytes appears as 400.
     */
    private int mCourseIntroductionMaxLength = 800;
    /**
     * Written in onTextChanged and read in afterTextChanged to fill the counter.
     */
    private int mCourseIntroductionCurrentLength = 0;

    public static void launch(Activity activity, String lastCourseStr) {
        Intent intent = new Intent(activity, EditCourseIntroductionActivity.class);
        intent.putExtra(KEY_COURSE_INTRODUCTION, lastCourseStr);
        activity.startActivity(intent);
    }

    private void getIntentData(){
        if (getIntent()!=null){
            String course = getIntent().getStringExtra(KEY_COURSE_INTRODUCTION);
            if (course != null) {
                lastCourseStr = course;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_edit_course_introduction_layout);
        // Must run before initView, which reads lastCourseStr.
        getIntentData();
        initView();
    }

    private void initView() {
        mCommonToolBarLayout = (CommonToolBarLayout) findViewById(R.id.lf_edit_course_toolbar);
        mCommonToolBarLayout.setCenterTitle(17, R.color.lf_color_333333, "课程简介");
        mCommonToolBarLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                onBackPressed();
            }

            @Override
            public void rightClick(View v) {

            }
        });

        mEditTextCourse = (EditText) findViewById(R.id.lf_actor_course_introduction_content);
        mTvCount = (TextView) findViewById(R.id.lf_actor_course_introduction_content_count);
        mTvSave = (TextView) findViewById(R.id.btnSave);
        mTvSave.setOnClickListener(this);
        // Filter and watcher are attached before the initial setText below. The preset text is
        // therefore filtered and trimmed, and it fills the counter.
        setEditTextInputSpeChat(mEditTextCourse);
        addTextChangedListener();
        showSoftInputFromWindow(mEditTextCourse);
        if (!TextUtils.isEmpty(lastCourseStr)){
            mEditTextCourse.setText(lastCourseStr);
        }
    }

    private void addTextChangedListener() {
        mEditTextCourse.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MyLog.d("maple-text", "onTextChanged");
                try {
                    Editable editable = mEditTextCourse.getText();
                    // Length is measured in GB2312 bytes. For example, "ab中" is 1 + 1 + 2 = 4
                    // bytes.
                    byte[] bt = mEditTextCourse.getText().toString().getBytes("gb2312");
                    MyLog.i("maple-text", "onTextChanged length = " + bt.length);
                    mCourseIntroductionCurrentLength = bt.length;
                    if (bt.length > mCourseIntroductionMaxLength) {
                        int selEndIndex = Selection.getSelectionEnd(editable); //光标
                        byte[] newBt = editable.toString().getBytes("gb2312");
                        // Keeps only the leading bytes up to the limit and decodes them back to a
                        // string.
                        byte[] itemByte = YKLWatcherText.subBytes(newBt, 0, mCourseIntroductionMaxLength);
                        String newStrs = YKLWatcherText.gbToString(itemByte);
                        // If the last decoded character is Chinese or a letter it is kept.
                        // Otherwise that last character is dropped as well.
                        String temp = String.valueOf(newStrs.charAt(newStrs.length() - 1));
                        boolean isChinese = YKLWatcherText.isContainChinese(temp);
                        boolean isLetters = YKLWatcherText.isContainLetters(temp);
                        if (isChinese || isLetters) {
                            // setText fires this watcher again with the shortened text.
                            mEditTextCourse.setText(newStrs);
                        } else {
                            String newStrs2 = newStrs.substring(0, newStrs.length() - 1);
                            mEditTextCourse.setText(newStrs2);
                        }
                        editable = mEditTextCourse.getText();
                        int newLen = editable.length();
                        // Puts the cursor back where it was, clamped to the shorter text's length.
                        if (selEndIndex >= newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);
                    } else {
                        mCourseIntroductionCurrentLength = bt.length;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                MyLog.d("maple-text", "onTextChanged end");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MyLog.d("maple-text", "afterTextChanged");
                // From 799 bytes up the counter shows 400/400. Below that it uses integer halves,
                // so 5 bytes shows 2/400.
                if (mCourseIntroductionCurrentLength >= mCourseIntroductionMaxLength-1){
                    mTvCount.setText(String.format("%s%s%s",mCourseIntroductionMaxLength/2,"/",mCourseIntroductionMaxLength/2));
                }else {
                    mTvCount.setText(String.format("%s%s%s",mCourseIntroductionCurrentLength/2,"/",mCourseIntroductionMaxLength/2));
                    MyLog.d("maple-text", "afterTextChanged end");
                }

            }
        });
    }

    private void setEditTextInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                String speChat = "，。？！《》：；“”‘’-......+-x÷=°±><℃㎡m³∑≥≤≈⊥∩∪∈∵∴%①②③④⑤⑥⑦⑧⑨⑩@/*&#.,?;:\"\"''!";

                String reg = "[\u4e00-\u9fa5]";//在编辑框中可以输入汉字
                Pattern pattern = Pattern.compile(reg);
                Matcher m = pattern.matcher(source.toString());
                String letter = "[A-Za-z0-9]"; //在编辑框中可以输入字母与数字
                Pattern pattern_ENG = Pattern.compile(letter);
                Matcher m2 = pattern_ENG.matcher(source.toString());

                // Tests each inserted chunk as a whole. The chunk is kept (null return) if it
                // contains any Chinese character, letter or digit, or if it is a substring of the
                // symbol list. A typed emoji matches neither and is replaced with "", so it is
                // dropped.
                if (m.find() || m2.find() || speChat.contains(source.toString())) {//如果汉字或是字母或是部分字符
                    return null;
                } else if (source.toString().equals(" ")                                  //空格
                        || source.toString().contentEquals("\n")) {//换行
                    return null;
                }
                return "";
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }


    @Override
    public void onClick(View v) {
        if (v == mTvSave){
            saveIntroduction();
        }
    }

    private void saveIntroduction(){
        // The event carries the full current text. A toast confirms the save and the screen
        // closes.
        CommonEvents.UpdateCourseIntroductionEvent updateCourseIntroductionEvent = new CommonEvents.UpdateCourseIntroductionEvent();
        updateCourseIntroductionEvent.newIntroduction = mEditTextCourse.getText().toString();
        EventBus.getDefault().post(updateCourseIntroductionEvent);
        ToastUtil.showToast(this, "课程简介保存成功");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Unchanged text closes the screen with no prompt.
        if (lastCourseStr.equals(mEditTextCourse.getText().toString())){
            finish();
        }else {
            // The click listener saves and exits. The cancel listener just finishes the screen.
            final LFDialog dialog = new LFDialog(null,
                    "您还没有保存课程简介哦", "直接退出", "保存并退出",
                    EditCourseIntroductionActivity.this, R.style.DialogStyle, new LFDialog.OnClickListener() {
                @Override
                public void onClick() {
                    saveIntroduction();
                }
            }, new LFDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            });
            dialog.show();
            // Touching outside the dialog also closes it.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    private void showSoftInputFromWindow(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Asks for the soft keyboard to be shown whenever this window gets focus.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
    }
}
