/*
 * Full-screen room backdrop made of a background image view and a mask overlay. setBackground
 * picks one of three looks: a fixed drawable for PK, a blurred copy of the face image for
 * horizontal screens, or otherwise a color or default drawable from a config string.
 * setSopCastBackground always uses the blurred face. Blurred bitmaps reach the image view through
 * showBackground, which posts onto a main-looper handler, and release clears that handler's
 * pending posts.
 */
package com.youku.laifeng.module.roomwidgets.showlive.atmosphere;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.utils.LFBlur;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.utils.BeautyOrangeUtil;

public class RoomAtmosphereView extends FrameLayout {
    private static final String TAG = "RoomAtmosphereView";

    private ImageView mIvBackground;
    private ImageView mMaskView;
    private Context mContext;
    /**
     * Bound to the main looper so work posted from image-load callbacks runs on the UI thread.
     */
    private WeakHandler mWeakHandler = new WeakHandler(Looper.getMainLooper());

    public RoomAtmosphereView(@NonNull Context context) {
        super(context,null);
        this.mContext = context;
        initView();
    }

    public RoomAtmosphereView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs,0);
        this.mContext = context;
        initView();
    }

    public RoomAtmosphereView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.lf_atmosphere_view, this, true);
        mIvBackground = (ImageView) view.findViewById(R.id.background);
        mMaskView = (ImageView) view.findViewById(R.id.mask);
        UIUtil.setViewFixFullScreen(mIvBackground);
    }

    public void setBackground(boolean isPk, boolean isHorizontalScreen, String faceUrl){
        if(isPk){
            mIvBackground.setBackgroundResource(R.drawable.lf_atmosphere_view_bg);
            // Clears any earlier blurred face image so only the PK background drawable shows.
            mIvBackground.setImageDrawable(null);
            mMaskView.setVisibility(View.GONE);
        }else {
            if(isHorizontalScreen){
                // The face is requested at a 50x50 target size and then blurred, so a small decode
                // is enough for the backdrop.
                ImageLoader.getInstance().loadImage(faceUrl, new ImageSize(50, 50), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A failed load gives no bitmap, and the previous background is left
                        // unchanged.
                        if (loadedImage != null) {
                            Bitmap bitmap = LFBlur.doBlur(mContext, loadedImage, 10);
                            showBackground(bitmap);
                        }
                    }
                });

                // The mask is shown at once, before the image finishes loading.
                mMaskView.setVisibility(View.VISIBLE);
            }else {
                mMaskView.setVisibility(View.GONE);
                String bgStr = BeautyOrangeUtil.getLiveRoomBg();
                // Examples: null, "" and "0" fall back, as does "red" because it has no '#';
                // "#FF3366" (7 chars) and "#80FF3366" (9 chars) pass on to parseColor;
                // "#80FF336600" (11 chars) falls back.
                if (TextUtils.isEmpty(bgStr) || "0".equals(bgStr) || !bgStr.contains("#") || bgStr.length() > 9) {
                    mIvBackground.setBackgroundResource(R.drawable.bg_liveroom);
                    mIvBackground.setImageDrawable(null);
                }else{
                    // A string that passes the checks but is not a color, such as "#GG0000", makes
                    // parseColor throw, and the catch falls back to the default drawable.
                    try{
                        mIvBackground.setBackgroundColor(Color.parseColor(bgStr));
                        mIvBackground.setImageDrawable(null);
                    }catch (Exception e){
                        mIvBackground.setBackgroundResource(R.drawable.bg_liveroom);
                        mIvBackground.setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Unlike setBackground, this skips the PK and orientation checks and the config color: it
     * always loads and blurs the face and shows the mask.
     */
    public void setSopCastBackground(String faceUrl){
        ImageLoader.getInstance().loadImage(faceUrl, new ImageSize(50, 50), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    MyLog.i("jiangz","setSopCastBackground loadedImage= " + loadedImage);
                    Bitmap bitmap = LFBlur.doBlur(mContext, loadedImage, 10);
                    showBackground(bitmap);
                }
            }
        });
        mMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * Load callbacks may not be on the UI thread, so view updates are posted to the main-looper
     * handler.
     */
    private void showBackground(final Bitmap bitmap){
        mWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                if(bitmap != null){
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    // The default drawable sits as the background behind the blurred image and
                    // shows wherever the image does not cover the view.
                    mIvBackground.setBackgroundResource(R.drawable.lf_atmosphere_bg_default);
                    mIvBackground.setImageDrawable(drawable);
                }else {
                    MyLog.d(TAG,"bitmap == null");
                }
            }
        });
    }

    /**
     * A null token removes every queued callback and message on this handler, dropping blurred
     * backgrounds not yet applied.
     */
    public void release(){
        mWeakHandler.removeCallbacksAndMessages(null);
    }
}
