/*
 * List item for one live room, showing a picture, name, city, viewer count and description.
 * setData binds the values and stores the row position in mPos. A tap on the picture reports that
 * position through OnClickCallback, so the owner can tell which row was tapped without the view
 * holding the room data.
 */
package com.youku.laifeng.module.ugc.SVTopic.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.widget.CustomRoundCornerImageView;
import com.youku.laifeng.module.ugc.SVTopic.R;

@SuppressWarnings("ALL")
public class TopicLiveListItemView extends LinearLayout implements
        View.OnClickListener {

    private static final String TAG = "TopicLiveListItemView";
    private Context mContext = null;
    private TextView mNameTextView = null;
    private TextView mCityTextView = null;
    private TextView mNumerTextView = null;
    private TextView mDescTextView = null;
    private CustomRoundCornerImageView mPicImage = null;
    private OnClickCallback mListener = null;
    /**
     * Row position from the latest setData, reported on click.
     */
    private int mPos = 0;

    public TopicLiveListItemView(Context context) {
        this(context, null);
    }

    public TopicLiveListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TopicLiveListItemView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Inflating with this as root returns this view itself, so lookups on iconTextLayout search
     * this item's children.
     */
    private void initView() {
        View iconTextLayout = LayoutInflater.from(mContext).inflate(
                R.layout.lf_topic_live_list_item, this);
        mNameTextView = iconTextLayout
                .findViewById(R.id.lf_live_topic_name);
        mCityTextView = iconTextLayout
                .findViewById(R.id.lf_live_topic_city);
        mNumerTextView = iconTextLayout
                .findViewById(R.id.lf_live_topic_number);
        mDescTextView = iconTextLayout.findViewById(R.id.lf_topic_room_desc);
        mPicImage = iconTextLayout
                .findViewById(R.id.lf_topic_live_item_image);
        // Only the picture reports taps.
        mPicImage.setOnClickListener(this);
    }

    public void setClickCallback(OnClickCallback listener) {
        this.mListener = listener;
    }

    public void setData(String icon, String name, String city,
                        String roomDesc, int number, String pic, int pos) {
        mPos = pos;
        // The picture goes through the shared tag check in loadImage, so rebinding the same url
        // does not reload it.
        loadImage(mPicImage, pic, LFImageLoaderTools.getInstance().getRectOptionFadeIn());
        // setText clears the view for a null value, so no text is kept from the previous binding.
        setText(mNameTextView, name, false);
        setText(mCityTextView, city, false);
        // The count gets the suffix 人 and the custom typeface; for example, 120 is shown as 120人.
        setText(mNumerTextView, number + "人", true);
        setText(mDescTextView, roomDesc, false);
    }

    /**
     * A missing view is skipped; the custom typeface is applied only when requested and only if
     * Utils provides one.
     */
    private void setText(TextView textView, String txt, boolean typeFont) {
        if (textView == null) {
            return;
        }
        textView.setText(txt == null ? "" : txt);
        if (typeFont) {
            Typeface tf = Utils.getTypeFace();
            if (tf != null) {
                textView.setTypeface(tf);
            }
        }
    }

    private void loadImage(ImageView imageView, String url,
                           DisplayImageOptions displayOptions) {
        // An empty url still goes through the loader with a null uri, and the tag is cleared so
        // the next real url always loads.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(null, imageView,
                    displayOptions);
            imageView.setTag(null);
            return;
        }
        // The tag holds the last requested url, so rebinding with the same url does not reload the
        // image.
        if (imageView.getTag() == null
                || (!TextUtils.isEmpty(url) && !url.equals(imageView.getTag()))) {
            imageView.setTag(url);
            ImageLoader.getInstance().displayImage(url, imageView,
                    displayOptions);
        }

    }

    @Override
    public void onClick(View v) {
        // Taps with no callback set are ignored.
        if (mListener != null) {
            mListener.onClickImage(v, mPos);
        }

    }

    /**
     * Implemented by the list owner to receive the tapped view and its row position.
     */
    public static interface OnClickCallback {
        public abstract void onClickImage(View v, int pos);
    }

}
