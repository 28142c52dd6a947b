/*
 * Bottom toolbar for the education broadcaster screen that inflates six clickable slots and
 * forwards each tap to one IBottomBarEduClickListener as a BOTTOMBAR_* string key. Taps made
 * before setBottomBarListener are dropped. Callers set the student-count badge and whether the
 * student slot shows. init and release register and unregister this view on the default EventBus.
 */
package com.youku.laifeng.module.roomwidgets.showlive.bottombar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class BottomBarEduLayoutShower extends LinearLayout implements View.OnClickListener {

    private FrameLayout mBottomBarInput;
    private FrameLayout mBottomBarMore;
    private FrameLayout mBottomBarTeacher;
    private FrameLayout mBottomBarStudent;
    private FrameLayout mBottomBarClose;
    private FrameLayout mBottomBarShare;
    private TextView mShowStudentsCount;
    /**
     * Null until setBottomBarListener is called; onClick checks it before any helper uses it.
     */
    private IBottomBarEduClickListener mBottomBarEduClickListener;

    /**
     * These keys are the only values this view passes to the listener's onClick.
     */
    public static final String BOTTOMBAR_INPUT = "input";
    public static final String BOTTOMBAR_STUDENT = "student";
    public static final String BOTTOMBAR_TEACHER = "teacher";
    public static final String BOTTOMBAR_SHARE = "share";
    public static final String BOTTOMBAR_MORE = "more";
    public static final String BOTTOMBAR_CLOSE = "close";

    public BottomBarEduLayoutShower(Context context) {
        super(context);
        initView();
    }

    public BottomBarEduLayoutShower(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomBarEduLayoutShower(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a non-null root, inflate attaches the layout's children to this view and returns
        // this view, so v.findViewById searches those children.
        View v = inflate(getContext(), R.layout.lf_view_bottom_bar_for_shower_edu, this);
        mBottomBarInput = (FrameLayout) v.findViewById(R.id.lf_rw_layout_input);
        mBottomBarStudent = (FrameLayout) v.findViewById(R.id.lf_rw_layout_student);
        mShowStudentsCount = (TextView) v.findViewById(R.id.lf_rw_layout_student_count);
        mBottomBarTeacher = (FrameLayout) v.findViewById(R.id.lf_rw_layout_teacher);
        mBottomBarShare = (FrameLayout) v.findViewById(R.id.lf_rw_layout_share);
        mBottomBarMore = (FrameLayout) v.findViewById(R.id.lf_rw_layout_more_edu);
        mBottomBarClose = (FrameLayout) v.findViewById(R.id.lf_rw_layout_close);

        // All six slots share this view as click listener, and onClick tells them apart by view
        // id.
        mBottomBarInput.setOnClickListener(this);
        mBottomBarStudent.setOnClickListener(this);
        mBottomBarTeacher.setOnClickListener(this);
        mBottomBarShare.setOnClickListener(this);
        mBottomBarMore.setOnClickListener(this);
        mBottomBarClose.setOnClickListener(this);
    }

    public void setBottomBarListener(IBottomBarEduClickListener listener){
        this.mBottomBarEduClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored, which lets the private helpers below call the
        // listener without a null check.
        if(null != mBottomBarEduClickListener){
            int id = v.getId();
            // Only the six ids wired in initView are matched; a click from any other view falls
            // through and does nothing.
            if (id == R.id.lf_rw_layout_input) {
                input();
            } else if (id == R.id.lf_rw_layout_student) {
                student();
            } else if (id == R.id.lf_rw_layout_teacher) {
                teacher();
            } else if (id == R.id.lf_rw_layout_share) {
                share();
            } else if (id == R.id.lf_rw_layout_more_edu) {
                more();
            } else if (id == R.id.lf_rw_layout_close) {
                close();
            }
        }
    }

    /**
     * Each helper sends one key; they are reached only from onClick after the listener null check,
     * so calling one elsewhere needs the listener set first.
     */
    private void input(){
        mBottomBarEduClickListener.onClick(BOTTOMBAR_INPUT);
    }

    private void student(){
        mBottomBarEduClickListener.onClick(BOTTOMBAR_STUDENT);
    }

    /**
     * 更新连麦学生数
     */
    public void updateStudentCount(int studentCount){
        // Setting a count always makes the badge visible, even after
        // setStudentCountVisible(false); for example, updateStudentCount(3) shows "3".
        if (mShowStudentsCount != null) {
            mShowStudentsCount.setText(String.valueOf(studentCount));
            mShowStudentsCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置连麦学生数是否显示
     */
    public void setStudentCountVisible(boolean visible){
        if (mShowStudentsCount != null) {
            // GONE rather than INVISIBLE, so the hidden badge takes no space in the layout.
            mShowStudentsCount.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void teacher(){
        mBottomBarEduClickListener.onClick(BOTTOMBAR_TEACHER);
    }

    private void share () {
        mBottomBarEduClickListener.onClick(BOTTOMBAR_SHARE);
    }

    private void more(){
        mBottomBarEduClickListener.onClick(BOTTOMBAR_MORE);
    }

    private void close (){
        mBottomBarEduClickListener.onClick(BOTTOMBAR_CLOSE);
    }

    public void init(){
        // The isRegistered check keeps repeated init calls from registering twice; if register
        // throws EventBusException, the exception is swallowed and the view stays unregistered.
        if(!EventBus.getDefault().isRegistered(this)){
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // this view declares no onEvent methods, so there is nothing to subscribe
            }
        }
    }

    public void release(){
        // Guarded so release without a successful init, or a second release, never unregisters a
        // view that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showLinkMenu(boolean isShow) {
        // GONE removes the student slot from the layout, so the remaining slots take its space.
        mBottomBarStudent.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
