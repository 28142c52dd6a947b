/*
 * List item showing one short video's cover, play count and optional hot and rank badges; tapping
 * the cover posts an app-protocol event for the video's link. setData stores the model and sizes
 * the cover from the screen width. onClick then combines that model with the CallBack, which
 * supplies the page type, the full video list and a fallback topic id, and converts the list into
 * RecommendRoomInfo entries carried with the event. setData must be called before the cover can be
 * tapped, because onClick dereferences the stored model.
 */
package com.youku.laifeng.module.ugc.SVTopic.widget;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.CustomRoundCornerImageView;
import com.youku.laifeng.module.ugc.SVTopic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailVideoItemView extends LinearLayout implements
        View.OnClickListener {

    private static final String TAG = "TopicDetailVideoItemVie";

    private Context mContext = null;
    private CustomRoundCornerImageView mTopicBigPic = null;
    private CallBack mCallBack = null;
    private ImageView mTopicEg = null;
    private ImageView mTopicNum = null;
    private TextView mTopicPlayTime = null;
    /**
     * Last model passed to setData; onClick reads it to build the link event.
     */
    private com.youku.laifeng.baselib.support.model.ShortVideoModel.ArcModel model = null;


    public TopicDetailVideoItemView(Context context) {
        this(context, null);
    }

    public TopicDetailVideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is inflated exactly once per
     * instance.
     */
    public TopicDetailVideoItemView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        LayoutInflater.from(mContext).inflate(
                R.layout.lf_topic_detail_video_item, this);
        mTopicBigPic = findViewById(R.id.topic_image_video);
        mTopicEg = findViewById(R.id.topic_image_eg);
        mTopicNum = findViewById(R.id.topic_image_num);
        mTopicPlayTime = findViewById(R.id.topic_play_time);
        // Only the cover image listens for taps; taps elsewhere on the item are not handled here.
        mTopicBigPic.setOnClickListener(this);
    }

    public void setCallBack(CallBack CallBack) {
        mCallBack = CallBack;
    }

    /**
     * @param tagEg       是否热门
     * @param tagNum      是否排行榜
     * @param position    热门的排行位置
     */
    public void setData(ShortVideoModel.ArcModel model, int screenWidth, boolean tagEg,
                        boolean tagNum, int position, String url) {
        // Kept for onClick, which needs the link, anchor id and the model itself.
        this.model = model;
        mTopicPlayTime.setText(model.playNumStr != null ? model.playNumStr : "");
        Typeface tf = Utils.getTypeFace();
        if (tf != null) {
            mTopicPlayTime.setTypeface(tf);
        }
        // The cover thumbnail is preferred, together with its own width and height; without it the
        // big face image and faceUrlBig sizes are used instead.
        if (model.coverImages != null && model.coverImages.thumb != null) {
            resetVideoPic(mTopicBigPic, screenWidth, model.coverImages.thumb.width, model.coverImages.thumb.height);
            loadImage(mTopicBigPic, model.coverImages.thumb.url, LFImageLoaderTools.getInstance().getRectOptionFadeIn());
        } else {
            resetVideoPic(mTopicBigPic, screenWidth, model.faceUrlBigWidth, model.faceUrlBigHeight);
            loadImage(mTopicBigPic, model.faceUrlBig, LFImageLoaderTools.getInstance().getRectOptionFadeIn());

        }
        // The hot badge and the rank badge are decided independently, so both can be shown at
        // once.
        showTagEg(tagEg, url);
        showTagNum(tagNum, position);

        MyLog.d(TAG, "position:" + position);
        MyLog.d(TAG, "width:" + model.faceUrlBigWidth);
        MyLog.d(TAG, "height:" + model.faceUrlBigHeight);
        MyLog.d(TAG, "ScreenWidth:" + screenWidth);
        MyLog.d(TAG, "-------------------------");
    }

    /**
     * The badge image is loaded whenever a url is given, even while the badge is hidden.
     */
    private void showTagEg(boolean tagEg, String url) {
        int visibility = tagEg ? View.VISIBLE : View.GONE;
        mTopicEg.setVisibility(visibility);
        if (!TextUtils.isEmpty(url)) {
            loadImage(mTopicEg, url, LFImageLoaderTools.getInstance().getRectOptionFadeIn());
        }
    }

    private void showTagNum(boolean tagNum, int position) {
        int visibility = tagNum ? View.VISIBLE : View.GONE;
        mTopicNum.setVisibility(visibility);
        // The rank drawable is only chosen while the badge is visible.
        if (visibility == VISIBLE) {
            setNumView(position);
        }
    }

    private void setNumView(int position) {
        // Only positions 0, 1 and 2 have a drawable; any other position leaves the badge visible
        // with whatever image it held before.
        if (position >= 0 && position <= 2) {
            switch (position) {
                case 0:
                    mTopicNum.setImageResource(R.drawable.lf_topic_detail_no1);
                    break;
                case 1:
                    mTopicNum.setImageResource(R.drawable.lf_topic_detail_no2);
                    break;
                case 2:
                    mTopicNum.setImageResource(R.drawable.lf_topic_detail_no3);
                    break;
            }
        }
    }

    private void loadImage(ImageView imageView, String url,
                           DisplayImageOptions displayOptions) {
        // An empty url still goes through the loader with a null uri so the display options decide
        // what the view shows, and the tag is cleared so the next real url always loads.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(null, imageView,
                    displayOptions);
            imageView.setTag(null);
            return;
        }
        // The tag remembers the last url requested for this view, so rebinding the same url skips
        // a reload and avoids flicker.
        if (imageView.getTag() == null
                || (!TextUtils.isEmpty(url) && !url.equals(imageView.getTag()))) {
            imageView.setTag(url);
            ImageLoader.getInstance().displayImage(url, imageView,
                    displayOptions);
        }
    }

    private void resetVideoPic(ImageView imageView, int screenWidth,
                               int imageWidth, int imageHeight) {
        // The height follows the image's orientation: landscape or square sources get 3/4 of the
        // screen width and portrait sources 4/3. For example, screenWidth 1080 with a 1280x720
        // image gives 810, while a 720x1280 image gives 1440. A non-positive screen width leaves
        // the height unchanged.
        if (screenWidth > 0) {
            float scale = (imageWidth >= imageHeight ? (float) 3 / 4
                    : (float) 4 / 3);
            int height = (int) Math.floor(screenWidth * scale);
            resetVideoHeight(imageView, height);
        }
    }

    private void resetVideoHeight(ImageView img, int height) {
        // Relies on the view already having layout params, which it gets from the inflated layout.
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = height;
        img.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {

        // Without a link or a callback the tap is ignored.
        if (model.link != null && mCallBack != null) {
            ArrayList<RecommendRoomInfo> list = getList(mCallBack.getList());
            // 7: 最新视频, 8: 热门视频
            int type = mCallBack.getType() == 4 ? 7 : 8;
            LinkInfoModel linkInfoModel = new LinkInfoModel();
            linkInfoModel.mTabType = type;
            linkInfoModel.mAnchorId = model.anchorId;
            linkInfoModel.mArcModel = model;
            linkInfoModel.tabList = list;
            // The statistics event is recorded before the protocol event is posted.
            utStatistics(type);
            // The link and the LinkInfoModel, with its converted tab list, travel together to
            // whichever EventBus subscriber handles app protocol events.
            AppEvents.AppProtocolEvent appProtocolEvent = new AppEvents.AppProtocolEvent(mContext, model.link, linkInfoModel);
            EventBus.getDefault().post(appProtocolEvent);

        }
    }

    private void utStatistics(int type) {
        // Only the values 7 and 8 come from onClick, and each has its own tracking call.
        switch (type) {
            case 8:
                MyLog.d(TAG, "click hot video item");
                UTManager.TOPIC.page_topic_detail_hot_video_click();
                break;
            case 7:
                MyLog.d(TAG, "click newest video item");
                UTManager.TOPIC.page_topic_detail_new_video_click();
                break;
        }
    }

    /**
     * Returns null for a null or empty input; otherwise it returns a list that skips items with an
     * empty link, so it can be empty if every link is empty.
     */
    private ArrayList<RecommendRoomInfo> getList(List<ShortVideoModel.ArcModel> list) {

        ArrayList<RecommendRoomInfo> result = null;
        if (list != null && list.size() > 0) {
            int size = list.size();
            result = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ShortVideoModel.ArcModel arcModel = list.get(i);
                String link = arcModel.link;
                if (!TextUtils.isEmpty(link)) {
                    // ContentUris.parseId reads the last path segment as a numeric id; a link
                    // ending in /12345 gives bid 12345.
                    Uri uri = Uri.parse(link);
                    RecommendRoomInfo recommendRoomInfo = new RecommendRoomInfo();
                    recommendRoomInfo.bid = ContentUris.parseId(uri);
                    // The background thumbnail is preferred over faceUrlBig for the room cover;
                    // the base model below also requires a non-null thumbnail url before using it.
                    if (arcModel.bgImages != null && arcModel.bgImages.thumb != null) {
                        recommendRoomInfo.faceUrlBig = arcModel.bgImages.thumb.url;
                    } else {
                        recommendRoomInfo.faceUrlBig = arcModel.faceUrlBig;
                    }
                    // Uses the video's first topic; a missing or non-positive id falls back to the
                    // page's topic id from the callback.
                    recommendRoomInfo.ownId = getTopicId(arcModel.topics);
                    if (recommendRoomInfo.ownId <= 0) {
                        recommendRoomInfo.ownId = mCallBack.getTopicId();
                    }

                    // The base model copies the video's playback, author and interaction fields so
                    // the target page can show the video without another lookup.
                    RecommendRoomInfo.SVRoomBaseModel mSVRoomBaseModel = new RecommendRoomInfo.SVRoomBaseModel();
                    mSVRoomBaseModel.furl = arcModel.faceUrlSmall;
                    mSVRoomBaseModel.bid = recommendRoomInfo.bid;
                    if (arcModel.bgImages != null && arcModel.bgImages.thumb != null && arcModel.bgImages.thumb.url != null) {
                        mSVRoomBaseModel.faceUrlBig = arcModel.bgImages.thumb.url;
                    } else {
                        mSVRoomBaseModel.faceUrlBig = arcModel.faceUrlBig;
                    }
                    mSVRoomBaseModel.content = arcModel.content;
                    mSVRoomBaseModel.cn = arcModel.cn;
                    mSVRoomBaseModel.sn = arcModel.sn;
                    mSVRoomBaseModel.ln = arcModel.ln;
                    mSVRoomBaseModel.liked = arcModel.liked;
                    mSVRoomBaseModel.videoUrl = arcModel.videoUrl;
                    mSVRoomBaseModel.vId = arcModel.vId;
                    mSVRoomBaseModel.showing = arcModel.showing;
                    mSVRoomBaseModel.attention = arcModel.attention;
                    mSVRoomBaseModel.aType = arcModel.aType;
                    mSVRoomBaseModel.topics = arcModel.topics;
                    recommendRoomInfo.mSVRoomBaseModel = mSVRoomBaseModel;
                    result.add(recommendRoomInfo);
                }
            }
        }
        return result;
    }

    private int getTopicId(ArrayList<ShortVideoModel.TopicModel> topics) {
        // Returns 0 for null or empty topics, which triggers the callback fallback in getList.
        return (topics != null && topics.size() > 0) ? topics.get(0).id : 0;
    }

    /**
     * Supplies the page context for a click: getType selects the tab (4 means the newest tab),
     * getList gives the whole visible list and getTopicId gives the fallback topic.
     */
    public interface CallBack {
        int getType();

        List<ShortVideoModel.ArcModel> getList();

        int getTopicId();
    }

}
