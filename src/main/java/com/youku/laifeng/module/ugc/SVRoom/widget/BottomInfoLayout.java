/*
 * A bottom overlay for a short-video room that shows the topic, the owner's nickname, the
 * description, music info, a live badge and a vertically scrolling strip of comments. The host
 * activity calls setRoomInfo first, which stores the activity, ids and the shared request-id set;
 * requestCommentInfo and the click handlers rely on them. Comments come from two paths: an HTTP
 * fetch that replaces the whole list, and EventBus events (received only while the view is
 * attached) that append to it. Teenager mode hides most parts, using both the mIsTeenager field
 * set by setTeenagerModel and a stored preference flag.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.RoundToast;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomBean;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomInfo;
import com.youku.laifeng.module.ugc.SVRoom.model.SVRoomList;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomInfoLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = BottomInfoLayout.class.getSimpleName();
    private Context mContext;
    private TextView mTopicDescTextView;
    private TextView mNickNameDescTextView;
    private TextView mRoomDesc;
    private LinearLayout mNickNameParent;
    private LinearLayout mTopicParent;
    private LinearLayout mLiveingContainer;
    private long mTopicId;
    private long mBid;
    private long mOwnerId;
    private SVRoomActivity mSVRoomActivity;
    /**
     * Set supplied by the caller in setRoomInfo; this view adds each comment request id when it
     * starts and removes it when it completes or fails, so the caller can see which requests are
     * still pending.
     */
    private Set<Long> mRequestIds;
    /**
     * Holds the formatted lines shown by the scrolling comment view. The fetch callback replaces
     * its contents, comment events append to it, and changeRoom empties it.
     */
    private ArrayList<CharSequence> mCommentList = new ArrayList<CharSequence>();
    private ImageView mLivingImageview;
    private VerticalTextview mScollTextView;
    private TextView mSvMusicInfoTextView;
    private LinearLayout mMusicParent;
    /**
     * Set only by setTeenagerModel; setRoomInfo reads it to choose visibility, so setTeenagerModel
     * should be called first for the mode to take effect.
     */
    private boolean mIsTeenager;

    public BottomInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public BottomInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflates with this view as the attached parent, so the findViewById lookups below search
        // the inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.lf_layout_bottom_info, this, true);
        mTopicDescTextView = (TextView) findViewById(R.id.svTopicName);
        mNickNameDescTextView = (TextView) findViewById(R.id.svNickName);
        mTopicParent = (LinearLayout) findViewById(R.id.svTopicNameParent);
        mScollTextView = (VerticalTextview) findViewById(R.id.svScrollView);

        mMusicParent = (LinearLayout) findViewById(R.id.svMusicInfoParent);
        mSvMusicInfoTextView = (TextView) findViewById(R.id.svMusicInfo);

        mRoomDesc = (TextView) findViewById(R.id.svTopicRoomDesc);
        mLiveingContainer = (LinearLayout) findViewById(R.id.liveingContainer);
        mNickNameParent = (LinearLayout) findViewById(R.id.svNickNameParent);
        mLivingImageview = (ImageView) findViewById(R.id.imageviewLiving);

        // In teenager mode setTeenagerModel replaces the nickname listener with one that only
        // shows a tip.
        mNickNameParent.setOnClickListener(this);
        mTopicParent.setOnClickListener(this);
        mLiveingContainer.setOnClickListener(this);

        // 设置滚动的内容
        mScollTextView.setText(13, 0, Color.parseColor("#ffffff"));
        // 设置停顿时间，这个是每次滚动完，停留的时间
        mScollTextView.setTextStillTime(2000);
        // 设置每行动画移动的时间
        mScollTextView.setAnimTime(300);
        mScollTextView.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // mSVRoomActivity is assigned in setRoomInfo, so a tap before that call would
                // throw.
                mSVRoomActivity.showInteractWindow();
                UTManager.VIDEO.page_laifengvideo_commentViewClick();
            }
        });
    }

    /**
     * Fills every section from the given values and stores the ids that onClick and
     * requestCommentInfo use later. A section is hidden when its input is empty (topic, desc),
     * when there is no music id above zero, or when the room is not live. In teenager mode the
     * topic, music and live sections are also hidden.
     */
    public void setRoomInfo(SVRoomActivity svRoomActivity, String topic, String name, String desc, SVRoomInfo.MusicBean
            musicBean, long topicId, long bid, Set<Long> requestIds, long ownerId, boolean islive) {
        mSVRoomActivity = svRoomActivity;
        mTopicId = topicId;
        mBid = bid;
        if (TextUtils.isEmpty(topic)) {
            UIUtil.setGone(true, mTopicParent);
        } else {
            // The topic text is still set below even when the parent is hidden, so turning
            // teenager mode off shows the current topic.
            if (!mIsTeenager) {
                UIUtil.setGone(false, mTopicParent);
            } else {
                UIUtil.setGone(true, mTopicParent);
            }
            mTopicDescTextView.setText(handleTopic(topic));
        }

        if (TextUtils.isEmpty(desc)) {
            mRoomDesc.setVisibility(GONE);
            MyLog.d(TAG, "touch mRoomDesc.setVisibility(GONE);");
        } else {
            mRoomDesc.setVisibility(VISIBLE);
            // This reads the stored preference, not mIsTeenager, so the description follows that
            // flag and is made INVISIBLE, keeping its space, rather than GONE.
            boolean isTeenager = SharedPreferencesUtil.getInstance().getBoolean("teenager", "isTeenager", false);
            if (isTeenager) {
                mRoomDesc.setVisibility(INVISIBLE);
            }
            setSpan(mRoomDesc, desc);
        }

        mNickNameParent.setVisibility(VISIBLE);
        mNickNameDescTextView.setText(name);

        // For example, musicBean with musicId 7, name "Song" and singer "Band" shows "Song-Band".
        // A null bean or a musicId of 0 hides the row.
        if (musicBean != null && musicBean.musicId > 0) {
            if (!mIsTeenager) {
                UIUtil.setGone(false, mMusicParent);
            } else {
                UIUtil.setGone(true, mMusicParent);
            }
            mSvMusicInfoTextView.setText(musicBean.name + "-" + musicBean.singer);
        } else {
            UIUtil.setGone(true, mMusicParent);
        }
        if (islive) {
            if (!mIsTeenager) {
                UIUtil.setGone(false, mLiveingContainer);
            } else {
                UIUtil.setGone(true, mLiveingContainer);
            }
            // The listener is set again because setTeenagerModel does not change this container's
            // listener; only its visibility.
            mLiveingContainer.setOnClickListener(this);
            mLivingImageview.setImageResource(R.drawable.lf_drawable_sv_living);
            mLivingImageview.clearAnimation();
            // The cast depends on lf_drawable_sv_living being an animation-list; setting the
            // resource just before this makes getDrawable return it.
            AnimationDrawable anim = (AnimationDrawable) mLivingImageview.getDrawable();
            anim.start();
        } else {
            UIUtil.setGone(true, mLiveingContainer);
        }

        mRequestIds = requestIds;
        mOwnerId = ownerId;
    }

    /**
     * Used only by the live-container click to build the room jump protocol; it stays 0 until
     * setRoomId is called.
     */
    private long mRoomId;

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The tapped view's id picks the action. The topic and live branches post protocol events
        // with the stored id added at the end, and the nickname branch opens the owner's user
        // page.
        if (R.id.svTopicNameParent == i) {
            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LaifengProtocol.GARBETO_PROTOCOL_TOPIC_DETIAL + mTopicId));
            if (mSVRoomActivity != null) {
                mSVRoomActivity.doWhenStartUserPage();
            }
        } else if (R.id.svNickNameParent == i) {
            SVRoomUtil.startUserPage(mContext, StringUtils.valueOf(mOwnerId));
            UTManager.VIDEO.page_laifengvideo_nameClick();
        } else if (R.id.liveingContainer == i) {
            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER + mRoomId));
        }
    }

    /**
     * Clears the view first and then appends, so repeated calls replace the text instead of adding
     * to it. The expression names are converted, the face pattern is turned into spans, and one
     * white color span is applied over the full length.
     */
    private void setSpan(TextView tv, String content) {
        tv.setText("");
        String replaceStr = ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(content);
        SpannableString contentSb = RegularExpressionUtil.getExpressionString(replaceStr, RegularExpressionUtil
                .facePatten.pattern(), null); // 普通表情
        contentSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_white)), 0,
                contentSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(contentSb); // 内容
    }

    /**
     * EventBus calls this on the main thread while the view is registered (between attach and
     * detach). A successful comment is added as a new line without clearing earlier ones.
     * Scrolling is started only if it is not already running, so a new line does not restart the
     * rotation.
     */
    public void onEventMainThread(SVEvents.CommentReponseEvent event) {
        if (event.mIsSuccess) {
            String content = event.mCommentInfo.nn + ": " + event.mCommentInfo.getContent();

            // Caps the line at 50 characters and adds an ellipsis. For example, a 2-character
            // nickname plus ": " plus 60 characters of content gives 64 characters, which becomes
            // the first 50 plus "..." (53 characters).
            if (content.length() > 50) {
                content = content.substring(0, 50) + "...";
            }

            MyLog.d(TAG, "touch onEventMainThread CommentReponseEvent content = " + content);
            String replaceStr = ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(content);
            // This pattern matches codes such as f000 to f023 and g000 to g017. The same pattern
            // is used in the fetch callback, so events and fetched comments render alike.
            String patternStr = "f0[0-1][0-9]|f02[0-3]|g00[0-9]|g01[0-7]";
            SpannableString spannableString = RegularExpressionUtil.getExpressionString(replaceStr, patternStr, null);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
            mCommentList.add(spannableStringBuilder);
            UIUtil.setGone(false, mScollTextView);
            // The strip is first set visible, then made INVISIBLE again if the stored teenager
            // flag is on, so its space is kept while it stays hidden.
            boolean isTeenager = SharedPreferencesUtil.getInstance().getBoolean("teenager", "isTeenager", false);
            if (isTeenager) {
                mScollTextView.setVisibility(INVISIBLE);
            }
            mScollTextView.setTextList(mCommentList);
            if (!mScollTextView.isScrolling()) {
                mScollTextView.startAutoScroll();
                MyLog.d(TAG, "touch onEventMainThread CommentReponseEvent startAutoScroll");
            }
        }

    }

    public void startAutoScroll() {
        mScollTextView.startAutoScroll();
    }

    public void stopAutoScroll() {
        mScollTextView.stopAutoScroll();
    }

    /**
     * Fetches the comment list keyed by mBid. It needs setRoomInfo to have run first, because
     * mSVRoomActivity is passed as the request owner and onStart adds the id to mRequestIds.
     */
    public void requestCommentInfo() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", mBid);
        LFHttpClient.getInstance().getAsync(mSVRoomActivity, RestAPI.getInstance().LF_SVROOM_DANMU, builder.build(), mCommentRequestListener);

    }

    /**
     * Shared by every fetch. onStart records the request id, and onCompleted and onException each
     * remove it, so the id leaves the set whether parsing succeeds or not.
     */
    private LFHttpClient.RequestListener<SVRoomList> mCommentRequestListener = new LFHttpClient.RequestListener<SVRoomList>() {

        @Override
        public void onStart(long id) {
            MyLog.d(TAG, "request comment info onStart");
            super.onStart(id);
            mRequestIds.add(id);
        }

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<SVRoomList> response) {
            // The response is parsed into a JSONObject and serialized back to a string before
            // deserializing, so malformed JSON goes to the JSONException catch.
            String data = response.responseData;
            try {
                JSONObject jsonObject = new JSONObject(data);
                SVRoomList mSVRoomList = FastJsonTools.deserialize(jsonObject.toString(), SVRoomList.class);
                if (mSVRoomList != null) {
                    List<SVRoomBean> svRoomBeanList = mSVRoomList.items;
                    if (svRoomBeanList != null && !svRoomBeanList.isEmpty()) {
                        ArrayList<SVRoomBean> items = (ArrayList<SVRoomBean>) svRoomBeanList;
                        // Clears the list only when the response has items, so an empty result
                        // keeps the old lines in the list but hides the view.
                        mCommentList.clear();
                        for (SVRoomBean svRoomBean : items) {
                            MyLog.d(TAG, "on complete svRoomBean = " + svRoomBean);
                            String content = svRoomBean.nickName + ": " + svRoomBean.content;
                            if (content.length() > 50) {
                                content = content.substring(0, 50) + "...";
                            }
                            String replaceStr = ExpressionDict.getInstance().getConvertStringWithRealNameLowLv
                                    (content);
                            String patternStr = "f0[0-1][0-9]|f02[0-3]|g00[0-9]|g01[0-7]";
                            SpannableString spannableString = RegularExpressionUtil.getExpressionString(replaceStr,
                                    patternStr, null);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
                            mCommentList.add(spannableStringBuilder);
                        }
                        // View updates are posted to the UI handler rather than made here; the
                        // list has already been rebuilt before the post.
                        UIUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                UIUtil.setGone(false, mScollTextView);
                                boolean isTeenager = SharedPreferencesUtil.getInstance().getBoolean("teenager", "isTeenager", false);
                                if (isTeenager) {
                                    mScollTextView.setVisibility(INVISIBLE);
                                }
                                MyLog.d(TAG, "touch on complete show mScollTextView view ");
                                mScollTextView.setTextList(mCommentList);
                                mScollTextView.startAutoScroll();
                            }
                        });
                    } else {
                        MyLog.d(TAG, "touch on complete item size = 0");
                        UIUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                UIUtil.setGone(true, mScollTextView);
                            }
                        });
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after the try/catch, so the id is removed even when the JSON fails to
            // parse.
            mRequestIds.remove(response.requestId);
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<SVRoomList> result) {
            // On failure the strip is hidden and the list keeps whatever it had before.
            mRequestIds.remove(result.requestId);
            MyLog.d(TAG, "request comment info onException");
            UIUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    UIUtil.setGone(true, mScollTextView);
                }
            });
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so comment events arriving while detached are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重置弹幕
     */
    public void changeRoom() {
        // Clears the shown text, stops scrolling, hides the strip and empties the list, so lines
        // from the previous room do not carry over when it next fills.
        mScollTextView.setText("");
        mScollTextView.stopAutoScroll();
        UIUtil.setGone(true, mScollTextView);
        mCommentList.clear();
        MyLog.d(TAG, "touch changeRoom");
    }

    /**
     * 处理话题
     */
    private String handleTopic(String str) {
        // Removes every '#', for example "#dance#" becomes "dance".
        return str.replaceAll("#", "");
    }

    /**
     * Stores the mode for later setRoomInfo calls and applies it right away. Sections are set
     * INVISIBLE rather than GONE, so the layout keeps its space. Turning the mode off makes every
     * section VISIBLE whatever its content, until the next setRoomInfo hides the empty ones again.
     */
    public void setTeenagerModel(boolean isTeenager) {
        mIsTeenager = isTeenager;
        if (isTeenager) {
            mNickNameParent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoundToast.showCenterTips(mContext, "青少年模式下无法访问他人资料", UIUtil.dip2px(-18));
                }
            });
            mTopicParent.setVisibility(INVISIBLE);
            mLiveingContainer.setVisibility(INVISIBLE);
            mRoomDesc.setVisibility(INVISIBLE);
            mScollTextView.setVisibility(INVISIBLE);
            mMusicParent.setVisibility(INVISIBLE);
        } else {
            mNickNameParent.setOnClickListener(this);
            mTopicParent.setVisibility(VISIBLE);
            mLiveingContainer.setVisibility(VISIBLE);
            mRoomDesc.setVisibility(VISIBLE);
            mScollTextView.setVisibility(VISIBLE);
            mMusicParent.setVisibility(VISIBLE);
        }
    }
}
