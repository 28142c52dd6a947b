/*
 * Lets the user pick a cover frame from the video whose path arrives in the "path" intent extra,
 * and returns the chosen time to the caller as the activity result. The picker reports a time, the
 * cover view seeks there, and the time the cover view then reports is kept until the toolbar's
 * right action returns it under "coverTime".
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbeto.sopcastsdk.media.cover.shower.VideoCoverShowView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.widget.VideoCoverPicker;

public class VideoCoverActivity extends Activity {

    private String mVideoPath;

    private CommonToolBarLayout mBarLayout;
    private VideoCoverPicker mCoverPicker;
    private VideoCoverShowView mCoverView;

    private long mCoverTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_activity_video_cover);
        mVideoPath = getIntent().getStringExtra("path");
        initViews();
    }

    private void initViews() {
        //init universal-image-loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        mBarLayout = (CommonToolBarLayout) findViewById(R.id.layoutCommonToolBar);
        mBarLayout.setCenterTitle(18, R.color.lf_color_424448, "视频封面");
        mBarLayout.setRightText(18, R.color.lf_color_a1ffa000, "完成");
        mBarLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {

            @Override
            public void leftClick(View v) {
                finish();
            }

            @Override
            public void rightClick(View v) {
                handleCompleteClick();
            }
        });

        mCoverPicker = (VideoCoverPicker) findViewById(R.id.coverPicker);
        mCoverPicker.setVideoPath(mVideoPath);
        // The listener reads mCoverView only when it fires, so the cover view must have been found
        // a few lines below by then.
        mCoverPicker.setPickTimeListener(new VideoCoverPicker.PickTimeListener() {
            @Override
            public void onPickTime(long time) {
                mCoverView.seekTo(time);
                // The stored value is what the cover view reports after seeking, not the raw
                // picked time.
                mCoverTime = mCoverView.getTime();
            }
        });

        mCoverView = (VideoCoverShowView) findViewById(R.id.videoCoverView);
        mCoverView.setDataSource(mVideoPath);
    }

    private void handleCompleteClick() {
        Intent intent = new Intent();
        // If the user never picks a frame, mCoverTime is still 0 and the caller receives 0.
        intent.putExtra("coverTime", mCoverTime);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both widgets are used without null checks, which holds once onCreate has run initViews.
        mCoverPicker.release();
        mCoverView.release();
    }
}
