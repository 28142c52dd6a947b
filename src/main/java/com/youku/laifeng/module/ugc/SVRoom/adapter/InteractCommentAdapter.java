/*
 * Turns a list of CommentInfo into comment rows for the short-video room's interaction area. The
 * constructor reads the business id, room owner, video type and current user from the hosting
 * SVRoomActivity once, and joins them into a key that every row's events and dialogs share.
 * getView reuses rows through ViewHolder, binds the avatar, time and name, and builds the comment
 * text with setSpan. Tapping someone else's comment posts a reply event on EventBus, tapping your
 * own opens a delete dialog, and tapping the avatar or name opens that user's page.
 */
package com.youku.laifeng.module.ugc.SVRoom.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.FansWallSignalViewLongClickUtil;
import com.youku.laifeng.ugc.widget.ShowOperateCommantDialog;

import de.greenrobot.event.EventBus;

/**
 * sv互动区评论
 */
public class InteractCommentAdapter extends BaseListAdapter<CommentInfo> {

    /**
     * Holds the row bound most recently; getView reassigns it on every call, so it only has
     * meaning inside a single getView.
     */
    private ViewHolder mViewHolder = null;
    private LayoutInflater mLayoutInflater;
    private SVRoomActivity mContext;
    private long mBid;
    private int mType;
    private long mAchorId;
    private String mKey;
    private String mCurrentUid;


    /**
     * The activity's room info, owner and video, and a logged-in user, must already exist, since
     * each is dereferenced here; the values are captured once and never refreshed.
     */
    public InteractCommentAdapter(SVRoomActivity context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mBid = mContext.getBusinessId();
        mAchorId = mContext.getRoomInfo().owner.id;
        mType = mContext.getRoomInfo().video.type;
        mCurrentUid = UserInfo.getInstance().getUserInfo().getId();
        mKey = generatekey();

    }


    /**
     * Joins business id, video type, anchor id and current user id with dashes, e.g. bid 5, type
     * 2, anchor 100 and uid "7" give "5-2-100-7".
     */
    private String generatekey() {
        return mBid + "-" + mType + "-" + mAchorId + "-" + mCurrentUid;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lf_adapter_svroom_interact_commnet_item, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        //获得当前条目的数据内容
        final CommentInfo commentInfo = getItem(postion);
        //设置头像内容
        String  furl = commentInfo.furl;

        // The view's tag holds the url last loaded into it, so a recycled row showing the same
        // avatar skips the reload; the tag is set before loading so the next bind sees it.
        if (mViewHolder.mImageViewId.getTag() == null || !(furl.equals(mViewHolder.mImageViewId.getTag()))) {
            mViewHolder.mImageViewId.setTag(furl);

            ImageLoader.getInstance().displayImage(furl, mViewHolder.mImageViewId, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
        }
        final String nn = commentInfo.nn;
        mViewHolder.mSVRoomCommentTime.setText(ReleaseTimeStrategy.getThumbnailRule(commentInfo.tt));
        //设置name
        if (TextUtils.isEmpty(nn)) {
            mViewHolder.mSVRoomCommentName.setText("");
        } else {
            mViewHolder.mSVRoomCommentName.setText(nn);
        }


        setSpan(mViewHolder.mSVRoomCommentContent, commentInfo.tnn, commentInfo.getContent(), commentInfo.ul);
        //评论监听事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeanUserInfo beanUserInfo = UserInfo.getInstance().getUserInfo();
                // For another user's comment, posts a reply-target event with the shared key,
                // video type, target user and anchor id; the bid is narrowed to int for the event.
                if (!beanUserInfo.getId().equals(commentInfo.uID)) {
                    DynamicDetailCommentEventObj commentEventObj = new DynamicDetailCommentEventObj();
                    commentEventObj.bid = (int) mBid;
                    commentEventObj.key = mKey;
                    commentEventObj.type = mType;
                    commentEventObj.toUserId = commentInfo.uID;
                    commentEventObj.toUserName = commentInfo.nn;
                    commentEventObj.anchorId = StringUtils.valueOf(mAchorId);
                    EventBus.getDefault().post(commentEventObj);
                } else {
                    // For your own comment, the delete dialog gets the same anchor id and key.
                    new ShowOperateCommantDialog(mContext, commentInfo, StringUtils.valueOf(mAchorId), mKey).showDelDialog();
                }
            }
        });

        // Long press goes to FansWallSignalViewLongClickUtil with the same comment, anchor id and
        // key, and 0 as the last argument.
        convertView.setOnLongClickListener(new FansWallSignalViewLongClickUtil(mContext, commentInfo, StringUtils.valueOf(Long.valueOf(mAchorId)), mKey, 0));


        mViewHolder.mImageViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SVRoomUtil.startUserPage(mContext, commentInfo.uID);
            }
        });

        mViewHolder.mSVRoomCommentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SVRoomUtil.startUserPage(mContext, commentInfo.uID);
            }
        });


        return convertView;
    }


    /**
     * Inserts through List.add, so pos must lie between 0 and the current size, e.g. 0 puts a new
     * comment at the top.
     */
    public void addItemByPos(CommentInfo commentInfo, int pos) {
        getItemList().add(pos, commentInfo);
        notifyDataSetChanged();
    }

    /**
     * 删除item
     *
     * @param comId
     */
    public void removeItemByComId(long comId) {
        // Compares each comment's ID with comId and notifies the list after each match it removes.
        for (int i = 0; i < getItemList().size(); i++) {
            CommentInfo c = getItemList().get(i);
            if (comId == c.ID) {
                getItemList().remove(i);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends the content to the TextView in pieces: when tnn is present, a white reply label,
     * then tnn in gray followed by " : ", and finally the comment body in white with face patterns
     * replaced by images.
     */
    private void setSpan(TextView textView, String tnn, String sayContent, long ul) {
        // Cleared first because everything after this appends, and a recycled view would otherwise
        // keep its old text.
        textView.setText("");
        String replay = " : ";
        if (!TextUtils.isEmpty(tnn)) {
            String at = mContext.getString(R.string.fans_wall_replay);
            SpannableStringBuilder builder = new SpannableStringBuilder(at);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_ffffff)), 0, at.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(builder);

            SpannableStringBuilder builder1 = new SpannableStringBuilder(tnn + replay);
            // Only tnn's own characters get the gray span; the trailing " : " keeps the view's
            // default color.
            builder1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_9d9d9f)), 0, tnn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(builder1);
        }

        SpannableString builder2;
        // A ul above 9, e.g. 10, selects getConvertStringWithRealName; 9 or below selects the
        // LowLv variant before expression patterns are replaced.
        if (ul > 9) {
            builder2 = RegularExpressionUtil.getExpressionString(ExpressionDict.getInstance().getConvertStringWithRealName(sayContent), RegularExpressionUtil.facePatten.pattern(), null);
        } else {
            builder2 = RegularExpressionUtil.getExpressionString(ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(sayContent), RegularExpressionUtil.facePatten.pattern(), null);
        }
        builder2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_ffffff)), 0, builder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(builder2);

    }


    //评论列表item
    static class ViewHolder {

        ImageView mImageViewId;
        TextView mSVRoomCommentName;
        TextView mSVRoomCommentContent;
        TextView mSVRoomCommentTime;

        /**
         * Looks up the four row views once per inflated layout, so later binds avoid findViewById.
         */
        public ViewHolder(View view) {
            mImageViewId = (ImageView) view.findViewById(R.id.imageViewId);
            mSVRoomCommentName = (TextView) view.findViewById(R.id.textViewSVRoomCommentName);
            mSVRoomCommentContent = (TextView) view.findViewById(R.id.textViewSVRoomCommentContent);
            mSVRoomCommentTime = (TextView) view.findViewById(R.id.textViewSVRoomCommentTime);
        }

    }

}
