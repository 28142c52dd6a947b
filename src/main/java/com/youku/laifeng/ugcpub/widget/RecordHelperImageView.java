/*
 * An image button whose icon comes from a small fixed set chosen by an integer type, read from the
 * helper_image_view_type layout attribute or set later in code.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.laifeng.ugcpub.R;

public class RecordHelperImageView extends ImageView {

    /**
     * The attribute's integer goes straight to setViewType, where it is compared against these
     * constants.
     */
    public static final int VIEW_TYPE_MUSIC = 0; //音乐
    public static final int VIEW_TYPE_UPLOAD = 1; //上传相册
    public static final int VIEW_TYPE_DELETE = 2; //删除
    public static final int VIEW_TYPE_BACK = 3; //取消,返回
    public static final int VIEW_TYPE_COMPLETE = 4; //完成


    private int mViewType = VIEW_TYPE_MUSIC;

    public RecordHelperImageView(Context context) {
        this(context, null);
    }

    public RecordHelperImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordHelperImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordHelperImageView, defStyleAttr, 0);
        // A missing attribute reads as 0, which selects the music icon.
        mViewType = a.getInt(R.styleable.RecordHelperImageView_helper_image_view_type, 0);
        // recycle returns the TypedArray to the framework's pool, so it must not be read after
        // this.
        a.recycle();

        setViewType(mViewType);
    }

    /**
     * 设置View的类型(音乐、上传、删除、返回、完成)
     */
    public void setViewType(int type) {
        mViewType = type;
        // A type outside 0 to 4 is still stored and returned by getViewType, but the current image
        // is left unchanged.
        switch (type) {
            case VIEW_TYPE_MUSIC:
                setImageResource(R.drawable.lf_record_music);
                break;
            case VIEW_TYPE_UPLOAD:
                setImageResource(R.drawable.lf_record_upload);
                break;
            case VIEW_TYPE_DELETE:
                setImageResource(R.drawable.lf_record_delete);
                break;
            case VIEW_TYPE_BACK:
                setImageResource(R.drawable.lf_record_back);
                break;
            case VIEW_TYPE_COMPLETE:
                setImageResource(R.drawable.lf_record_complete);
                break;
        }
    }

    public int getViewType() {
        return mViewType;
    }
}
