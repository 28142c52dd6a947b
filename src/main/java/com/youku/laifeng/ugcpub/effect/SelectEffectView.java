/*
 * Panel for choosing a video effect: a horizontal list of four fixed effects, a frame picker for
 * seeking through the video, and a confirm button. Tapping an item records its position and type
 * and passes the type to OnEffectViewListener.onEffectClick. Frame-picker progress is forwarded as
 * onSeekProgress. The confirm button hides the panel, which releases the picker, then calls
 * onSureClick. The panel switches between GONE and VISIBLE through showEffectView and
 * hideEffectView, and getSelectType returns the last chosen type, EFFECT_NONE by default.
 */
package com.youku.laifeng.ugcpub.effect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.effect.adapter.SelectEffectAdapter;
import com.youku.laifeng.ugcpub.effect.adapter.SelectEffectViewHolder;
import com.youku.laifeng.ugcpub.effect.bean.EffectBean;
import com.youku.laifeng.ugcpub.filter.FilterItemDecoration;
import com.youku.laifeng.ugcpub.widget.VideoEffectFramePicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectEffectView extends LinearLayout implements View.OnClickListener {

    /**
     * The four type values equal their list positions in buildEffectData, so onAttachedToWindow
     * can compare a position with EFFECT_NONE.
     */
    public static final int EFFECT_NONE = 0;

    public static final int EFFECT_REPEAT = 1;

    public static final int EFFECT_BACK = 2;

    public static final int EFFECT_SLOW = 3;

    private RecyclerView mRecyclerView;

    /**
     * Adapter position of the last tapped item; used to restore its highlight when the view is
     * attached again.
     */
    private int mSelectPosition = 0;

    private int mSelectType = EFFECT_NONE;

    private SelectEffectAdapter mAdapter = null;

    private TextView mEffectTipTextView;

    private ImageView mImageViewSure;

    private VideoEffectFramePicker mVideoEffectFramePicker;

    private OnEffectViewListener mOnEffectViewListener;

    private WeakReference<RecyclerView> mRecyclerViewRef = null;

    /**
     * Empty until the first showEffectView; once set it never changes, so later calls with another
     * path do not reach the frame picker.
     */
    private String mVideoPath = "";

    public SelectEffectView(Context context) {
        this(context, null);
    }

    public SelectEffectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lf_ugc_publish_record_select_effect, this, true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewEffect);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The spacings are given in dp and converted to pixels for the decoration.
        mRecyclerView.addItemDecoration(new FilterItemDecoration(UIUtil.dip2px(15), UIUtil.dip2px(20)));
        mRecyclerViewRef = new WeakReference<>(mRecyclerView);
        // The list starts with four items, only the first marked selected, matching the initial
        // mSelectPosition 0 and EFFECT_NONE.
        mAdapter = new SelectEffectAdapter(getContext(), buildEffectData(), mRecyclerViewRef.get());
        mAdapter.setOnItemClickListener(new SelectEffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, EffectBean effectBean, int position) {
                //更新选中位置及特效类型
                mSelectPosition = position;

                mSelectType = effectBean.type;

                if (mOnEffectViewListener != null) {
                    mOnEffectViewListener.onEffectClick(effectBean.type);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mImageViewSure = findViewById(R.id.btnSure);
        mImageViewSure.setOnClickListener(this);

        mEffectTipTextView = findViewById(R.id.textViewEffectTip);

        mVideoEffectFramePicker = findViewById(R.id.framePicker);
        mVideoEffectFramePicker.setPickProgressListener(new VideoEffectFramePicker.PickProgressListener() {
            @Override
            public void onPickProgress(int seekProgress) {
                if (mOnEffectViewListener != null) {
                    mOnEffectViewListener.onSeekProgress(seekProgress);
                }
            }
        });

        // The picker starts hidden; callers show it with setFramePickerVisible.
        mVideoEffectFramePicker.setVisibility(INVISIBLE);
    }

    public void hideEffectView() {
        // Acts only from VISIBLE, so a panel that is INVISIBLE or already GONE is left alone and
        // the picker is not released.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            mVideoEffectFramePicker.release();
        }
    }

    public void showEffectView(String videoPath) {
        // Acts only from GONE; an INVISIBLE panel is not shown by this call.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            if (TextUtils.isEmpty(mVideoPath)) {
                mVideoPath = videoPath;
                mVideoEffectFramePicker.setVideoPath(videoPath);
            }
        }
    }

    private List<EffectBean> buildEffectData() {
        // effectType and effectName are parallel arrays: index i supplies both the type and the
        // label of item i.
        int[] effectType = {
                EFFECT_NONE,
                EFFECT_REPEAT,
                EFFECT_BACK,
                EFFECT_SLOW
        };
        String[] effectName = {
                "无",
                "反复",
                "时光倒流",
                "慢动作"
        };
        List<EffectBean> effectBeanList = new ArrayList<>();
        for (int i = 0; i < effectType.length; i++) {
            EffectBean effectBean = new EffectBean();
            effectBean.type = effectType[i];
            effectBean.name = effectName[i];
            // Only index 0 starts selected.
            effectBean.isSelected = (i == 0);
            effectBeanList.add(effectBean);
        }
        return effectBeanList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only a visible panel restores the highlight. If the holder at mSelectPosition is already
        // laid out, its foreground is set directly: position 0 gets the "none" background and
        // empty text, and any other position, e.g. 3 after choosing slow motion, gets the "on"
        // background and the select-on string. If no holder exists yet, notifyItemChanged asks the
        // adapter to rebind that item instead.
        if (getVisibility() == VISIBLE) {
            // The cast assumes the adapter creates SelectEffectViewHolder instances.
            SelectEffectViewHolder baseViewHolder = (SelectEffectViewHolder) mRecyclerView
                    .findViewHolderForLayoutPosition(mSelectPosition);

            if (baseViewHolder != null) {
                if (mSelectPosition == EFFECT_NONE) {
                    baseViewHolder.textViewFore.setBackgroundResource(R.drawable.lf_ugc_publish_fg_effect_gif_none);
                    baseViewHolder.textViewFore.setText("");
                } else {
                    baseViewHolder.textViewFore.setBackgroundResource(R.drawable.lf_ugc_publish_fg_effect_gif_on);
                    baseViewHolder.textViewFore.setText(LFBaseWidget.getApplicationContext().getText(R.string.lf_ugc_record_effect_select_on));
                }
            } else {
                mAdapter.notifyItemChanged(mSelectPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button uses this listener, so every click confirms. The panel is
        // already GONE when onSureClick runs.
        hideEffectView();
        if (mOnEffectViewListener != null) {
            mOnEffectViewListener.onSureClick();
        }
    }

    public interface OnEffectViewListener {
        void onEffectClick(int effectType);
        void onSeekProgress(int seekProgress);
        void onSureClick();
    }

    public void setEffectViewListener(OnEffectViewListener listener) {
        this.mOnEffectViewListener = listener;
    }

    /**
     * Null-checked so it can be called safely even if the picker field was never set; safe to call
     * after hideEffectView has already released it.
     */
    public void release() {
        if (mVideoEffectFramePicker != null) {
            mVideoEffectFramePicker.release();
        }
    }

    public void setSeekProgress(int seekProgress) {
        // Moves the picker to the given progress without changing the selected effect.
        mVideoEffectFramePicker.setProgress(seekProgress);
    }

    public void setFramePickerInvisible() {
        mVideoEffectFramePicker.setVisibility(INVISIBLE);
    }

    public void setFramePickerVisible() {
        mVideoEffectFramePicker.setVisibility(VISIBLE);
    }

    public int getSelectType() {
        return mSelectType;
    }
}
