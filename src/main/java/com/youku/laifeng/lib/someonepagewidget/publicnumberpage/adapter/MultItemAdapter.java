/*
 * Keeps its own copy of the rows: the constructor and resetDataSouce copy into mData rather than
 * keeping the caller's list. Each row's showsType becomes its view type, and every row is bound
 * into a plain padded TextView. Binding the final row calls mCallback.load() unless that row is
 * the end mark (type 6), so the owner can append the next page, and getLastSid gives the
 * program-group id to continue from. After release clears the data and drops the callback and
 * activity, binding no longer loads more and live-room taps do nothing.
 */
package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.interfaces.LoadMoreCallback;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.ItemLive;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.ItemNotice;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.ItemProgram;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.MultShowsBean;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.ProgramResult;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Rows of a public account's shows: notices, live rooms (a tap opens the room), program groups and
 * the end mark. Reaching the last row asks the callback for the next page.
 */
public class MultItemAdapter extends RecyclerView.Adapter<MultItemAdapter.Holder> {

    private Activity mActivity;
    private final List<MultShowsBean> mData = new ArrayList<>();
    private LoadMoreCallback mCallback;
    private final long mMpId;

    public MultItemAdapter(Activity activity, List<MultShowsBean> data, LoadMoreCallback callback, long mpId) {
        mActivity = activity;
        mData.addAll(data);
        mCallback = callback;
        mMpId = mpId;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    /**
     * Replaces every row and redraws the whole list, since no per-row change is computed.
     */
    public void resetDataSouce(List<MultShowsBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /** The id of the last program group shown (-1 when none), where the next page starts. */
    public int getLastSid() {
        // Scans from the end so the latest group wins, and rows without a ProgramResult are
        // skipped; for example, rows [notices, group 12, group 30, end mark] return 30.
        for (int i = mData.size() - 1; i >= 0; i--) {
            ProgramResult r = mData.get(i).getProgramResult();
            if (r != null) {
                return (int) r.getSId();
            }
        }
        return -1;
    }

    public void release() {
        mData.clear();
        mCallback = null;
        mActivity = null;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row type, but onCreateViewHolder builds the same TextView holder
        // for every type.
        return mData.get(position).getShowsType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setPadding(24, 24, 24, 24);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MultShowsBean bean = mData.get(position);
        // Holders are reused, so a click listener left from a live row is cleared before any row
        // is bound.
        holder.text.setOnClickListener(null);
        switch (bean.getShowsType()) {
            case 1:
                StringBuilder sb = new StringBuilder();
                // Joins the notices with line breaks, each prefixed; two notices titled A and B
                // give two lines, one per title.
                for (ItemNotice notice : bean.getNotices()) {
                    sb.append(sb.length() == 0 ? "" : "\n").append("预告：").append(notice.getTitle());
                }
                holder.text.setText(sb.toString());
                break;
            case 2:
                final ItemLive live = bean.getLive();
                // Room name, then the online count followed by the watching suffix.
                holder.text.setText(live.getRoomName() + "  " + live.getOnlineNum() + "人在看");
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing once release has cleared the activity, or when the room has
                        // no link.
                        if (mActivity != null && !TextUtils.isEmpty(live.getLink())) {
                            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mActivity, live.getLink()));
                        }
                    }
                });
                break;
            case 3:
                ProgramResult result = bean.getProgramResult();
                // A null group name gives an empty first line; each program title follows on its
                // own line.
                StringBuilder programs = new StringBuilder(result.getSName() == null ? "" : result.getSName());
                if (result.getProgramList() != null) {
                    for (ItemProgram program : result.getProgramList()) {
                        programs.append("\n").append(program.getTitle());
                    }
                }
                holder.text.setText(programs.toString());
                break;
            // Any type other than 1, 2 or 3, including the end mark 6, shows the no-more text.
            default:
                holder.text.setText("没有更多了");
                break;
        }
        // Fires on every bind of the last row, including rebinds after scrolling, so load may be
        // called more than once for the same page.
        if (position == mData.size() - 1 && bean.getShowsType() != 6 && mCallback != null) {
            mCallback.load();
        }
    }
}
