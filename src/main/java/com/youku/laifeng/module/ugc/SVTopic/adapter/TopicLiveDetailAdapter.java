package com.youku.laifeng.module.ugc.SVTopic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.module.ugc.SVTopic.model.LiveTopicListModel;
import com.youku.laifeng.module.ugc.SVTopic.widget.TopicLiveListItemView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The live rooms of a live topic plus a footer row (17 loading, 18 no more, 19 failed); a tap enters the room. */
public class TopicLiveDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LIVE = 0;
    private static final int TYPE_FOOTER = 1;

    private final List<LiveTopicListModel.LiveModel> mList = new ArrayList<LiveTopicListModel.LiveModel>();
    private int mFooterState = 17;
    private String mOutArgs;
    private String mTopicId;
    private String mTopicName;

    public void setOutArgs(String outArgs) {
        mOutArgs = outArgs;
    }

    public void setTopicInfo(String topicId, String topicName) {
        mTopicId = topicId;
        mTopicName = topicName;
    }

    public List<LiveTopicListModel.LiveModel> getList() {
        return mList;
    }

    public void resetData(LiveTopicListModel model) {
        mList.clear();
        addData(model);
    }

    public void addData(LiveTopicListModel model) {
        if (model != null && model.content != null) {
            for (LiveTopicListModel.LiveModel live : model.content) {
                if (!mList.contains(live)) {
                    mList.add(live);
                }
            }
        }
        notifyDataSetChanged();
    }

    public String getFirstImageUrl() {
        return mList.isEmpty() ? null : mList.get(0).faceUrlBig;
    }

    public void updateFooterViewState(int state) {
        mFooterState = state;
        if (!mList.isEmpty()) {
            notifyItemChanged(mList.size());
        }
    }

    @Override
    public int getItemCount() {
        return mList.isEmpty() ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mList.size() ? TYPE_FOOTER : TYPE_LIVE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 30, 0, 30);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        TopicLiveListItemView item = new TopicLiveListItemView(parent.getContext());
        item.setClickCallback(new TopicLiveListItemView.OnClickCallback() {
            @Override
            public void onClickImage(View v, int pos) {
                if (pos >= 0 && pos < mList.size()) {
                    AppEvents.AppProtocolEvent event = new AppEvents.AppProtocolEvent(parent.getContext(),
                            "lf://room/" + mList.get(pos).id, -1);
                    event.outArgs = mOutArgs == null ? "" : mOutArgs;
                    EventBus.getDefault().post(event);
                }
            }
        });
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(mFooterState == 17 ? "正在加载…" : mFooterState == 18 ? "没有更多了" : "加载失败");
            return;
        }
        LiveTopicListModel.LiveModel live = mList.get(position);
        ((TopicLiveListItemView) holder.itemView).setData(live.faceUrlSmall, live.nickName, live.location,
                live.roomDesc, live.onlineUsers, live.faceUrlBig, position);
    }
}
