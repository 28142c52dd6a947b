/*
 * Feeds a ListView with rows in three layouts (picture and text, replay, short video), picked from
 * each item's type code, and lets rows on screen be patched in place after comments or likes
 * change. getView creates or reuses a holder for each row, binds the item to it, and records the
 * holder's list position, counting header views, in mHolderHelper. getListItem reads that map back
 * so the scroll-visibility logic can find the short-video holder at a given position. The comment
 * and like update methods search only the child views currently attached to the ListView, matching
 * a string tag on a button, and stop at the first match. The three holder fields keep the last
 * holder of each type that getView touched, which releaseVideo relies on.
 */
package com.youku.laifeng.ugc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.visibility.items.ListItem;
import com.youku.laifeng.baselib.utils.visibility.scroll.ItemsProvider;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.BaseFansWallInfo;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.util.AccessRightAndRoleUtilNew;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;
import com.youku.laifeng.ugc.widget.CustomDynamicAttentionCommentLayout;
import com.youku.laifeng.ugc.widget.CustomFanWallBtn;
import com.youku.laifeng.ugcbase.holder.LiteVideoViewHolder;
import com.youku.laifeng.ugcbase.holder.PictextViewHolder;
import com.youku.laifeng.ugcbase.holder.ReplayViewHolder;
import com.youku.laifeng.ugcbase.utils.DynamicUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RoomDynamicAdapterNew extends BaseAdapter implements ItemsProvider {
    private static final String TAG = "RoomDynamicAdapterNew";
    private Context mContext = null;
    private List<FansWallGraphicObject> mDataList;
    private ListView mListView = null;
    /**
     * Maps a holder object to its position in ListView coordinates (header count plus adapter
     * position). A reused holder is the same key, so rebinding overwrites its old position instead
     * of adding an entry.
     */
    ArrayMap<Object, Integer> mHolderHelper;

    /**
     * These three fields carry a holder from the create-or-reuse step of getView to its bind step,
     * and afterwards they keep the last holder of each type that was bound.
     */
    private ReplayViewHolder mReplayViewHolder;
    private PictextViewHolder mPictextViewHolder;
    private LiteVideoViewHolder mLiteVideoViewHolder;

    /**
     * ListView requires getItemViewType to return a value from 0 to getViewTypeCount() minus 1, so
     * this count must cover the three ITEM_TYPE constants 0, 1 and 2.
     */
    public static final int TYPE_MAX_COUNT =  3;
    /**文字图片*/
    public static final int ITEM_TYPE_FOR_PICTEXT = 0;
    /**直播回放*/
    public static final int ITEM_TYPE_FOR_REPLAY = 1;
    /**短视频*/
    public static final int ITEM_TYPE_FOR_VIDEO = 2;

    public RoomDynamicAdapterNew(Context context, ListView listView, List<FansWallGraphicObject> dataList) {
        this.mContext = context;
        this.mListView  = listView;
        this.mDataList = dataList;
        mHolderHelper =  new ArrayMap<>();
        // The access-right helper is set up with the context here, before any row is bound.
        DynamicUtils.newInstance().initAccessRightAndRoleUtil(context);
    }

    /**
     * This empties the same list object the caller passed to the constructor, so the caller's list
     * is cleared too; then the ListView is told to redraw.
     */
    public void clear(){
        this.mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        MyLog.i(TAG, "getCount: "+mDataList.size());
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its item when the list changes.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Any type code other than 14 or 16 falls back to the picture and text layout. For
        // example, code 16 gives 2 (short video) and code 3 gives 0.
        int type = ITEM_TYPE_FOR_PICTEXT;
        BaseFansWallInfo data = mDataList.get(position);
        MyLog.i(TAG, "getItemViewType: "+ data.getType());
        switch (data.getType()) {
            case 14:
                type = ITEM_TYPE_FOR_REPLAY;
                break;

            case 16:
                type = ITEM_TYPE_FOR_VIDEO;
                break;

            default:
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back a recycled view only to a row of the same view type, so the tag
        // casts in the else branch match the holder stored when that view was created.
        if(convertView == null) {
            switch (getItemViewType(position)) {
                case ITEM_TYPE_FOR_PICTEXT:
                    convertView = PictextViewHolder.createView(mContext);
                    mPictextViewHolder = new PictextViewHolder(convertView);
                    convertView.setTag(mPictextViewHolder);
                    MyLog.i(TAG, "getView: createView PictextViewHolder");
                    break;

                case ITEM_TYPE_FOR_REPLAY:
                    convertView = ReplayViewHolder.createView((mContext));
                    mReplayViewHolder = new ReplayViewHolder(convertView);
                    convertView.setTag(mReplayViewHolder);
                    MyLog.i(TAG, "getView: createView ReplayViewHolder");
                    break;

                case ITEM_TYPE_FOR_VIDEO:
                    convertView = LiteVideoViewHolder.createView(mContext);
                    mLiteVideoViewHolder = new LiteVideoViewHolder(convertView);
                    convertView.setTag(mLiteVideoViewHolder);
                    MyLog.i(TAG, "getView: createView LiteVideoViewHolder");
                    break;

                default:
                    MyLog.e(TAG, "onCreateViewHolder viewType error: " + getItemViewType(position));
                    break;
            }

        }else {
            switch (getItemViewType(position)) {
                case ITEM_TYPE_FOR_PICTEXT:
                    mPictextViewHolder = (PictextViewHolder) convertView.getTag();
                    break;

                case ITEM_TYPE_FOR_REPLAY:
                    mReplayViewHolder = (ReplayViewHolder) convertView.getTag();
                    break;

                case ITEM_TYPE_FOR_VIDEO:
                    mLiteVideoViewHolder = (LiteVideoViewHolder) convertView.getTag();
                    break;
            }
        }

        // The bind step runs for both new and recycled views, so every row shows the data for its
        // current position.
        final FansWallGraphicObject finalDynamicB = mDataList.get(position);
        switch (this.getItemViewType(position)) {
            case ITEM_TYPE_FOR_PICTEXT:
                MyLog.i(TAG, "getView: createView bindPictextViewHolderForUserPage");
                mPictextViewHolder.bindPictextViewHolder(mPictextViewHolder, position, finalDynamicB, true);
                // The stored value includes header rows. With one header view, adapter position 3
                // is stored as 4, which is the position getListItem compares against.
                mHolderHelper.put(mPictextViewHolder, mListView.getHeaderViewsCount() + position);
                break;

            case ITEM_TYPE_FOR_REPLAY:
                MyLog.i(TAG, "getView: createView bindReplayViewHolderForUserPage");
                mReplayViewHolder.bindReplayViewHolder(mReplayViewHolder, position, finalDynamicB, true);
                mHolderHelper.put(mReplayViewHolder, mListView.getHeaderViewsCount() + position);
                break;

            case ITEM_TYPE_FOR_VIDEO:
                MyLog.i(TAG, "getView: createView bindLiteVideoViewHolderForUserPage");
                mLiteVideoViewHolder.bindLiteVideoViewHolder(mLiteVideoViewHolder, position, finalDynamicB, true);
                mHolderHelper.put(mLiteVideoViewHolder, mListView.getHeaderViewsCount() + position);
                break;
        }
        return convertView;
    }

    /**
     * Only attached rows whose tag is a short-video holder are examined. The requested position is
     * compared with the header-adjusted value stored in getView, so it must be in ListView
     * coordinates. When no visible short-video row has that position, null is returned.
     */
    @Override
    public ListItem getListItem(int position) {
        for (int i = 0, len = mListView.getChildCount(); i < len; ++i) {
            View view = mListView.getChildAt(i);
            if (view != null && view.getTag() instanceof LiteVideoViewHolder) {
                LiteVideoViewHolder vh = (LiteVideoViewHolder) view.getTag();
                int itemPosition = mHolderHelper.get(vh);
                if (itemPosition == position) {
                    return vh;
                }
            }
        }
        return null;
    }

    @Override
    public int listItemSize() {
        // The size excludes header views, while getListItem works in header-adjusted positions.
        return getCount();
    }

    /**
     * 移除评论条目
     */
    public void removeCommentItem(long commentId, String key, final FansWallGraphicObject fansWallGraphicObject) {
        int childCount = mListView.getChildCount();

        // The count is taken from the item's cn field as it is now, so the caller must have
        // updated cn before this call for the label to be right.
        long commentNum = fansWallGraphicObject.cn;
        for(int i = 0; i < childCount; i++) {
            View child = mListView.getChildAt(i);
            // Rows without a comment button give null here and are skipped. The first row whose
            // button tag equals key is patched, and the method then returns.
            CustomFanWallBtn commentBtn = (CustomFanWallBtn) child.findViewById(R.id.dynamic_comment_btn);
            if(commentBtn != null) {
                String tag = (String) commentBtn.getTag(R.id.dynamic_comment_btn);
                if(tag != null && tag.equals(key)){
                    CustomDynamicAttentionCommentLayout customDynamicCommentLayout = (CustomDynamicAttentionCommentLayout) child.findViewById(R.id.dynamic_comment_layout);
                    //全部评论文本
                    TextView moreCommenttextView = (TextView)child.findViewById(R.id.dynamic_watch_more_tv);
                    // The "all comments" text is only refreshed when it is already showing.
                    // Removing a comment never makes it appear.
                    if(moreCommenttextView.getVisibility() == View.VISIBLE) {
                        moreCommenttextView.setText(String.format(mContext.getString(R.string.lf_fans_wall_more_comment), String.valueOf(commentNum )));
                        moreCommenttextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toDetailForComment(fansWallGraphicObject);
                            }
                        });
                    }
                    //更新数量
                    if(commentNum == 0l){
                        commentBtn.setHintText(mContext.getString(R.string.fans_wall_comment));//空视为 评论
                        customDynamicCommentLayout.setVisibility(View.GONE);
                        moreCommenttextView.setVisibility(View.GONE);
                    }else{
                        commentBtn.setHintText(ShowNumberUtils.fixCoinsShow(String.valueOf(commentNum)));
                    }
                    // Here a tap on the comment button posts a comment event with commentType 3 on
                    // the default EventBus instead of opening the detail page.
                    commentBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DynamicDetailCommentEventObj commentEventObject = new DynamicDetailCommentEventObj();
                            commentEventObject.anchorId = fansWallGraphicObject.aID;
                            commentEventObject.bid = fansWallGraphicObject.getBid();
                            commentEventObject.type = fansWallGraphicObject.getType();
                            commentEventObject.key = fansWallGraphicObject.getUniqueKey();
                            commentEventObject.commentType = 3;
                            EventBus.getDefault().post(commentEventObject);
                        }
                    });
                    // The comment view itself is removed last, after the labels and listeners are
                    // updated.
                    customDynamicCommentLayout.removeCommentItem(commentId);
                    return;
                }
            }
        }
    }

    /**
     * 添加评论条目
     */
    public void updateAddCommentItem(CommentInfo commentInfo, final FansWallGraphicObject fansWallGraphicObject) {
        int childCount = mListView.getChildCount();
        // As in removeCommentItem, cn is read as it is now, so the caller must have raised it
        // before calling. The row is matched by the item's own unique key.
        long commentNum = fansWallGraphicObject.cn;
        String oKey = fansWallGraphicObject.getUniqueKey();
        for(int i = 0; i < childCount; i++) {
            View child = mListView.getChildAt(i);
            CustomFanWallBtn commentBtn = (CustomFanWallBtn) child.findViewById(R.id.dynamic_comment_btn);
            if(commentBtn != null) {
                String tag = (String) commentBtn.getTag(R.id.dynamic_comment_btn);
                if(tag != null && tag.equals(oKey)){
                    CustomDynamicAttentionCommentLayout customDynamicCommentLayout = (CustomDynamicAttentionCommentLayout) child.findViewById(R.id.dynamic_comment_layout);
                    //全部评论文本
                    TextView moreCommenttextView = (TextView)child.findViewById(R.id.dynamic_watch_more_tv);
                    // The new comment is added to the row's comment layout first, and then the
                    // counts and the "all comments" link are updated.
                    customDynamicCommentLayout.addCommentItem(commentInfo, fansWallGraphicObject);
                    //更新评论数量
                    commentBtn.setHintText(ShowNumberUtils.fixCoinsShow(String.valueOf(commentNum)));
                    // For example, if cn is 4 and UI_show_cn is 3, the "all comments" text is made
                    // visible and reads with 4. If cn is 3 or less, it is left as it was.
                    if (commentNum > fansWallGraphicObject.UI_show_cn) {//超过显示条数,则显示`更多评论`
                        if(moreCommenttextView.getVisibility() != View.VISIBLE){
                            moreCommenttextView.setVisibility(View.VISIBLE);
                        }
                        moreCommenttextView.setText(String.format(mContext.getString(R.string.lf_fans_wall_more_comment), String.valueOf(commentNum)));
                        moreCommenttextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toDetailForComment(fansWallGraphicObject);
                            }
                        });
                    }
                    // After an add, a tap on the comment button opens the detail page, while after
                    // a removal it posts an event.
                    commentBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toDetailForComment(fansWallGraphicObject);
                        }
                    });
                    return;
                }
            }
        }
    }

    private void toDetailForComment(final FansWallGraphicObject fansWallGraphicObject){
        // The role and right come from the shared SaveRoleAndRightUtil instance at the moment of
        // the tap. The literal arguments are passed through unchanged.
        AccessRightAndRoleUtilNew.launchDynamicDetailActivity(mContext, SaveRoleAndRightUtil.getInstance().getRole(),
                SaveRoleAndRightUtil.getInstance().getRight(), 5, fansWallGraphicObject, null, 1, fansWallGraphicObject.roomId);
    }

    /*
     * 更新点赞按钮
     */

    public void updatePariseButton(String uniqueKey, long praiseCount) {
        // Only visible rows are searched. The first row whose like button tag equals uniqueKey is set to
        // the liked icon, colour and count, and then the method returns.
        int childCount = mListView.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = mListView.getChildAt(i);
            CustomFanWallBtn commentBtn = (CustomFanWallBtn) child.findViewById(R.id.dynamic_love_btn);
            if(commentBtn != null) {
                String tag = (String) commentBtn.getTag(R.id.dynamic_love_btn);
                if(tag != null && tag.equals(uniqueKey)){
                    commentBtn.setImageDrawable(R.drawable.fans_love_on);
                    // This is an opaque colour with red 255, green 93 and blue 108, shown on the
                    // liked count.
                    commentBtn.setHintTextColor(Color.argb(255,255,93,108));
                    commentBtn.setHintText(ShowNumberUtils.fixCoinsShow(String.valueOf(praiseCount)));
                    // The button is enabled again once it shows the new liked state.
                    commentBtn.setEnabled(true);
                    return;
                }
            }
        }
    }

    public void releaseVideo() {
        // Only the player of the last short-video holder that getView created or reused is
        // released. Both the holder and its player may be null, for example before any video row
        // has been shown.
        if(this.mLiteVideoViewHolder != null && mLiteVideoViewHolder.getCurrentPlayer() != null) {
            mLiteVideoViewHolder.getCurrentPlayer().release();
        }
    }
}
