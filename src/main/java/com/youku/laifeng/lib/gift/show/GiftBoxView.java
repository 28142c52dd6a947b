/*
 * RelativeLayout that shows a single gift notice. The constructor inflates one of two layouts,
 * chosen by isLiveHouse, into itself. initView then loads the avatar, colours the sender and
 * receiver names according to type, and builds the gift icon's file URI. Afterwards callers update
 * the count through setGiftNumber. That method rewrites the " x N" text with one reused span
 * builder and, from 100 upward, switches the background and starts a light sweep that plays to
 * completion at most once. Getters expose the inner views and the icon path.
 */
package com.youku.laifeng.lib.gift.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.gift.common.imageoptions.ImageOptions;

import de.greenrobot.event.EventBus;

import java.io.File;

public class GiftBoxView extends RelativeLayout {

    private static final String TAG = GiftBoxView.class.getSimpleName();

    /**
     * These are public but not final. initView compares type against their current values, and a
     * type matching none of them leaves both name TextViews with the layout's own text.
     */
    public static int TYPE_USER_TO_ACTOR = 0;
    public static int TYPE_ACTOR_TO_USER = 1;
    public static int TYPE_USER_TO_USER = 2;

    private StrokeTextView mTextViewGiftNumber;
    private ImageView mImageViewGiftIcon;
    private String mGiftIconFilePath;
    private ImageView mImageViewGiftEffect;
    private ImageView mLightDynamicEffect;
    private ImageView mShiningImage;

    private RelativeLayout mLayoutGift;

    /**
     * Shared by every instance and configured once when the class loads: 11dp, bold.
     */
    private static TextPaint mTextPaint = new TextPaint();

    static {
        mTextPaint.setTextSize(Utils.DpToPx(11));
        mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public GiftBoxView(Context context, String giftId, String toName, String userName,
                       String giftName, String faceUrl, final String userId, String number, int type,
                       long roomType, boolean isLiveHouse, boolean isMulti, String vipColor) {
        super(context);
        if (isLiveHouse) {
            LayoutInflater.from(context).inflate(R.layout.lf_view_muti_gift, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.lf_view_gift, this, true);
        }
        // Created before initView and reused by every setGiftNumber call, so count updates don't
        // allocate new span objects.
        mSpanBuilder = new SpannableStringBuilder();
        mSizeSpan = new AbsoluteSizeSpan(20, true);
        initView(context, giftId, toName, userName, giftName, faceUrl, userId, number, type, isMulti, vipColor);
    }

    private void initView(Context context, String giftId, String toName, String userName,
                          String giftName, String faceUrl, final String userId, String number, int type,
                          boolean isMulti, String vipColor) {
        // A click posts ClickGiftBoxViewAvatar with the captured userId on the default EventBus.
        ImageView imageViewUserAvatar = (ImageView) findViewById(R.id.imageViewUserAvatar);
        imageViewUserAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ViewerLiveEvents.ClickGiftBoxViewAvatar(userId));
            }
        });
        ImageLoader.getInstance().displayImage(faceUrl, imageViewUserAvatar, ImageOptions.getInstance().getRoundOption());

        TextView textViewUserName = (TextView) findViewById(R.id.textViewUserName);
        TextView textViewGiftName = (TextView) findViewById(R.id.textViewGiftName);
        mImageViewGiftEffect = (ImageView) findViewById(R.id.imageViewGiftEffect);
        mLayoutGift = (RelativeLayout) findViewById(R.id.layoutGift);
        FrameLayout comboRootView = (FrameLayout) findViewById(R.id.comboRootView);
        // This runs inside the constructor, before this view has a parent. The ancestor walk
        // therefore turns off clipping only up to and including this GiftBoxView.
        setAllParentsClip(comboRootView, false);
        SpannableString userNameSpannableString = new SpannableString(userName);
        // vipColor gets the prefix "#FF" for full alpha; for example, "00CC00" becomes
        // "#FF00CC00". A string that Color.parseColor rejects falls back to the yellow span inside
        // setColorSpan.
        if (!TextUtils.isEmpty(vipColor)) {
            MyLog.i("vip", "GiftBoxView is vip");
            setColorSpan(context, userNameSpannableString, "#FF" + vipColor);
        } else {
            MyLog.i("vip", "GiftBoxView not vip");
            yellowColorSpan(context, userNameSpannableString);
        }
        // The sender name carries the vip or yellow colour. The gift line fills the
        // lf_gift_box_send_to format with giftName.
        if (type == TYPE_USER_TO_ACTOR) {
            textViewUserName.setText(userNameSpannableString);
            textViewGiftName.setText(String.format(context.getString(R.string.lf_gift_box_send_to), giftName));
        } else if (type == TYPE_ACTOR_TO_USER) {
            // The line is built as userName + "回赠" + toName. userName is appended as a plain
            // String, so the coloured userNameSpannableString is not used here. The connector is
            // white and the recipient is yellow.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString toNameSpannableString = new SpannableString(toName);
            yellowColorSpan(context, toNameSpannableString);
            SpannableString backSpannableString = new SpannableString("回赠");
            whiteColorSpan(context, backSpannableString);
            builder.append(userName);
            builder.append(backSpannableString);
            builder.append(toNameSpannableString);
            textViewUserName.setText(builder);
            textViewGiftName.setText(giftName);
        } else if (type == TYPE_USER_TO_USER) {
            // Multi mode uses the same three-part shape with "赠送". Otherwise the text matches the
            // TYPE_USER_TO_ACTOR branch.
            if (isMulti) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString toNameSpannableString = new SpannableString(toName);
                yellowColorSpan(context, toNameSpannableString);
                SpannableString backSpannableString = new SpannableString("赠送");
                whiteColorSpan(context, backSpannableString);
                builder.append(userName);
                builder.append(backSpannableString);
                builder.append(toNameSpannableString);
                textViewUserName.setText(builder);
                textViewGiftName.setText(giftName);
            } else {
                textViewUserName.setText(userNameSpannableString);
                textViewGiftName.setText(String.format(context.getString(R.string.lf_gift_box_send_to), giftName));
            }
        }

        mTextViewGiftNumber = (StrokeTextView) findViewById(R.id.textViewGiftNumber);
        mImageViewGiftIcon = (ImageView) findViewById(R.id.imageViewGiftIcon);
        mGiftIconFilePath = "file://" + LFFilePathUtils.getInstance().getGiftsDirPath() + File.separator + "xingmeng_gift_" + giftId;
        mLightDynamicEffect = (ImageView) findViewById(R.id.light_dynamic_effect);
        mShiningImage = (ImageView) findViewById(R.id.shining_image);
    }

    /**
     * Set to true only in onAnimationEnd. A second call while the sweep is still running passes
     * the check and restarts it; once it has finished, later calls do nothing.
     */
    private boolean isShowed = false;
    private void showLightAnim() {
        if (!isShowed) {
            if (mLightDynamicEffect != null) {
                // setGone with false before starting and with true in onAnimationEnd bracket the
                // sweep on mLightDynamicEffect.
                UIUtil.setGone(mLightDynamicEffect,
                        false);
                Animation animation =
                        AnimationUtils.loadAnimation(getContext(), R.anim.lf_light_dynamic_effect_anim);
                mLightDynamicEffect.startAnimation(animation);
                animation.setAnimationListener(new SimpleAnimListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        UIUtil.setGone(mLightDynamicEffect,
                                true);
                        mLightDynamicEffect.clearAnimation();
                        isShowed = true;
                    }
                });
            }
        }
    }

    private final SpannableStringBuilder mSpanBuilder;
    private final AbsoluteSizeSpan mSizeSpan;
    /**
     * For example, number 25 gives " x 25". The size span covers indices 0 to 3, the " x " prefix,
     * at 20dip. Clearing the spans first is what allows the same mSizeSpan object to be attached
     * again.
     */
    public void setGiftNumber(int number) {
        if (mTextViewGiftNumber != null) {
            mSpanBuilder.clear();
            mSpanBuilder.clearSpans();
            mSpanBuilder.append(" x " + number);
            mSpanBuilder.setSpan(mSizeSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTextViewGiftNumber.setText(mSpanBuilder);
        }
        // The threshold of 100 is checked on every call. A count that falls back below 100
        // restores the second background and hides the shining image, while the light sweep only
        // ever starts from the upper branch.
        if (number >= 100) {
            mLayoutGift.setBackgroundResource(R.drawable.lf_bg_round_gift_pathway);
            UIUtil.setGone(mShiningImage, false);
            showLightAnim();
        } else {
            mLayoutGift.setBackgroundResource(R.drawable.lf_bg_round_gift_pathway_two);
            UIUtil.setGone(mShiningImage, true);
        }
    }

    public ImageView getImageViewGiftIcon() {
        return mImageViewGiftIcon;
    }

    public String getGiftIconFilePath() {
        return mGiftIconFilePath;
    }

    /**
     * Walks upward from v's parent, disabling or enabling child and padding clipping on each
     * ViewGroup. It stops at the first parent that is null or not a ViewGroup. v itself is not
     * changed.
     */
    public static void setAllParentsClip(View v, boolean enabled) {
        while (v.getParent() != null && v.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            viewGroup.setClipChildren(enabled);
            viewGroup.setClipToPadding(enabled);
            v = viewGroup;
        }
    }

    /**
     * Each call creates a new span that covers the whole string. An empty string gives a
     * zero-length span.
     */
    private void whiteColorSpan(Context mContext, SpannableString span) {
        ForegroundColorSpan mLightColorTextSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_white));
        span.setSpan(mLightColorTextSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Used as the default name colour and as the fallback whenever parsing a vip colour fails.
     */
    private void yellowColorSpan(Context mContext, SpannableString span) {
        ForegroundColorSpan mYellowColorTextSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_ffd862));
        span.setSpan(mYellowColorTextSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Color.parseColor throws on malformed input. The catch routes to yellowColorSpan, so the name
     * still gets a colour.
     */
    private void setColorSpan(Context context, SpannableString span, String color) {
        MyLog.i("vip", "setColorSpan color= " + color);
        try {
            ForegroundColorSpan mYellowColorTextSpan = new ForegroundColorSpan(Color.parseColor(color));
            span.setSpan(mYellowColorTextSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            MyLog.e("vip", "vip color exception!");
            yellowColorSpan(context, span);
        }
    }

    /**
     * These getters return the views bound in initView. findViewById gives null for any id the
     * inflated layout lacks.
     */
    public TextView getGiftNumberTextView() {
        return mTextViewGiftNumber;
    }

    public ImageView getGiftEffectImageView() {
        return mImageViewGiftEffect;
    }

    public ImageView getLightDynamicEffect() {
        return mLightDynamicEffect;
    }

}
