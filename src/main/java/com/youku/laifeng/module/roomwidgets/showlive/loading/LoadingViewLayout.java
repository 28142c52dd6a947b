/*
 * Shows a full-screen loading overlay whose background becomes a blurred copy of an image loaded
 * by URL or id. The image loader calls this view back as its listener. onLoadingComplete blurs the
 * bitmap, then posts the result through a handler on the main looper to set it as the background
 * of the loading image. Hiding the view clears that background and recycles the blurred bitmap,
 * and detaching drops any post still queued. The close button finishes the host activity, and
 * reset turns the overlay into a passive view.
 */
package com.youku.laifeng.module.roomwidgets.showlive.loading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.blur.BlurUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.R;

public class LoadingViewLayout extends RelativeLayout implements ImageLoadingListener{

    ImageView mLoadingImageView;
    RelativeLayout mLoadingContainer;
    ImageView mBtnClose;
    private Bitmap mBlurBitMap;
    private WeakHandler mHandler;

    public LoadingViewLayout(Context context) {
        this(context, null);
    }

    public LoadingViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        View root = View.inflate(getContext(), R.layout.lf_viewer_loading_layout, this);
        mLoadingImageView = (ImageView)root.findViewById(R.id.lf_rw_imageView_loading);
        mLoadingContainer = (RelativeLayout)root.findViewById(R.id.lf_rw_layout_loading);

        mBtnClose = (ImageView)root.findViewById(R.id.lf_rw_imageView_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished, so with any other context a tap on
                // close does nothing.
                if ( LoadingViewLayout.this.getContext() instanceof Activity ) {
                    Activity activity = (Activity) LoadingViewLayout.this.getContext();
                    activity.finish();
                }
            }
        });

        // The handler is bound to the main looper, so its posts run on the UI thread whichever
        // thread delivers the loader callbacks.
        mHandler = new WeakHandler(Looper.getMainLooper());

        // A clickable view consumes touches, so while it is shown the overlay keeps taps from
        // reaching the views underneath it.
        this.setClickable(true);
    }

    public void asyncBitmapLoad(String imgId) {
        // This asks for the image decoded at about 50 by 50 pixels, a small bitmap that is then
        // blurred in onLoadingComplete.
        ImageLoader.getInstance().loadImage(imgId, new ImageSize(50, 50), this);
    }

    public void asyncBitmapLoadOriUrl(String imgUrl) {
        // No target size is given here, so the loader picks its default size for the image.
        ImageLoader.getInstance().loadImage(imgUrl, this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility != View.VISIBLE) {
            // The background is cleared before the bitmap is recycled, so the view never draws a
            // recycled bitmap.
            UIUtil.setBackground(mLoadingImageView, null);

            if (mBlurBitMap != null) {
                mBlurBitMap.recycle();
                mBlurBitMap = null;
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        MyLog.d("RWJ", "-- onLoadingStarted --" + (Looper.myLooper() == Looper.getMainLooper()));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        MyLog.d("RWJ", "-- onLoadingFailed --" + (Looper.myLooper() == Looper.getMainLooper()));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        MyLog.d("RWJ", "-- onLoadingComplete --" + (Looper.myLooper() == Looper.getMainLooper()));

        try {
            if (loadedImage == null) {
                return;
            }

            // The bitmap stored here is the one setVisibility later recycles when the view is
            // hidden.
            mBlurBitMap = BlurUtil.doBlur(getContext(), loadedImage, 10);
            if (null == mBlurBitMap) {
                return;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingImageView != null) {
                        // Resource 0 clears the foreground image, so the blurred background shows
                        // through.
                        mLoadingImageView.setImageResource(0);
                        UIUtil.setBackground(mLoadingImageView, new BitmapDrawable(getResources(), mBlurBitMap));
                    }
                }
            });


        } catch (Exception e) {
            // Any exception from the blur step is only printed, and the view keeps its current
            // look.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing null removes every pending runnable, so a queued background update cannot touch
        // the view after it leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        // After reset the close button is hidden and the overlay no longer consumes taps, so
        // touches pass to the views beneath it.
        mBtnClose.setVisibility(INVISIBLE);
        this.setClickable(false);
    }
}
