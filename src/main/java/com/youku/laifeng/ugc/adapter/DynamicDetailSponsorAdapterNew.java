/*
 * Binds a list of Sponsor records into the same row layout used for comments, adding an
 * acknowledge button that the anchor can use. getView decides per row whether the viewer is the
 * anchor looking at someone else's sponsorship. If so, it shows the button in its acknowledged or
 * pending state and opens one shared SponsorAcknowledgePopuWindow when the button is tapped. Once
 * an acknowledgement succeeds, updateAckButton marks the matching model as acknowledged and
 * patches any visible row in the ListView directly instead of rebinding the whole list.
 */
package com.youku.laifeng.ugc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.Sponsor;
import com.youku.laifeng.ugc.util.FanWallShowUtil;
import com.youku.laifeng.ugc.widget.SponsorAcknowledgePopuWindow;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DynamicDetailSponsorAdapterNew extends BaseAdapter {
	private List<Sponsor> sponsors;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private String mRoomId;

	ViewHolder viewHolder = null;
	private String feedId;
	/**
	 * One popup instance is shared by every row, which is why the click handler checks isShowing
	 * before showing it.
	 */
	private SponsorAcknowledgePopuWindow sponsorAcknowledgePopuWindow;
	/**
	 * Kept so updateAckButton can walk the currently visible child rows.
	 */
	private ListView mListView;
	private boolean isAnchor;
	/**
	 * userId and currentUid both hold the current user's id taken at construction and are compared
	 * in different places below.
	 */
	private String userId;
    private String currentUid;

	public DynamicDetailSponsorAdapterNew(List<Sponsor> beanRoomGifts, Context context, String feedId, ListView listView, boolean isAnchor) {
		sponsors = beanRoomGifts;
		mContext = context;
		this.feedId = feedId;
		mLayoutInflater = LayoutInflater.from(mContext);
		sponsorAcknowledgePopuWindow = new SponsorAcknowledgePopuWindow(mContext, 0);
		mListView = listView;
		this.isAnchor = isAnchor;
        userId = UserInfo.getInstance().getUserInfo().getId();
        currentUid = UserInfo.getInstance().getUserInfo().getId();
	}

	public void setRoomId(String mRoomId) {
		this.mRoomId = mRoomId;
	}

	@Override
	public int getCount() {
		return sponsors == null ? 0 : sponsors.size();
	}

	@Override
	public Object getItem(int position) {
		return sponsors == null ? null : sponsors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.lf_item_dynamic_detail_like, null);
			viewHolder = new ViewHolder();
			viewHolder.dynamic_like_photo_iv = (ImageView) view.findViewById(R.id.dynamic_like_photo_iv);
			viewHolder.dynamic_like_name_tv = (TextView) view.findViewById(R.id.dynamic_like_name_tv);
			viewHolder.dynamic_like_role_iv = (ImageView) view.findViewById(R.id.dynamic_like_role_iv);
			viewHolder.dynamic_like_time_tv = (TextView) view.findViewById(R.id.dynamic_like_time_tv);
			viewHolder.dynamic_detail_like_item_diver = view.findViewById(R.id.dynamic_detail_like_item_diver);
			viewHolder.content_tv = (TextView) view.findViewById(R.id.content_tv);
			viewHolder.acknowledge_tv = (TextView) view.findViewById(R.id.acknowledge_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

        final Sponsor sponsor = (Sponsor) getItem(position);

        final String furl = sponsor.furl;
		if (viewHolder.dynamic_like_photo_iv.getTag() == null || !furl.equals(viewHolder.dynamic_like_photo_iv.getTag())) {
			viewHolder.dynamic_like_photo_iv.setTag(furl);
			ImageLoader.getInstance().displayImage(furl, viewHolder.dynamic_like_photo_iv,
					LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
		}

        String nn = sponsor.nn;
		if (TextUtils.isEmpty(nn)) {
			viewHolder.dynamic_like_name_tv.setText("");
		} else {
			viewHolder.dynamic_like_name_tv.setText(nn);
		}

    	viewHolder.dynamic_like_time_tv.setText(ReleaseTimeStrategy.getThumbnailRule(sponsor.tt));
    	
    	long sponsorNum = sponsor.q;

        // Resets the button's visibility for each bind because recycled rows may have hidden it.
        UIUtil.setGone(viewHolder.acknowledge_tv, false);
        
        int acknowledgeState = sponsor.acknowledgeState;
        String uid = sponsor.uid;
        // A null uid becomes "" so the equals check below runs safely and treats the sponsor as a
        // different user.
        if (uid == null) {
            uid = "";
        }
        // The acknowledge controls appear only for the anchor looking at a sponsor other than
        // themselves; every other viewer sees the sponsor count instead and the button is hidden.
        if (isAnchor && !uid.equals(userId)) {
            UIUtil.setGone(viewHolder.acknowledge_tv,false);
            viewHolder.content_tv.setText(FanWallShowUtil.makeAnchorAckSpan(String.valueOf(sponsorNum),mContext));
            // State 1 shows the acknowledged label and disables the button, and state 0 shows the
            // pending label with the button enabled.
            if (acknowledgeState == 1) {
                viewHolder.acknowledge_tv.setText(R.string.lf_dynamic_detail_acknowledged);
                viewHolder.acknowledge_tv.setTextColor(mContext.getResources().getColor(R.color.lf_CTB02));
                viewHolder.acknowledge_tv.setEnabled(false);
            } else if (acknowledgeState == 0) {
                viewHolder.acknowledge_tv.setText(R.string.lf_dynamic_detail_will_acknowledge);
                viewHolder.acknowledge_tv.setTextColor(mContext.getResources().getColor(R.color.lf_CTB02));
                viewHolder.acknowledge_tv.setEnabled(true);
            }
        } else {
            viewHolder.content_tv.setText(FanWallShowUtil.makeDetailSponsorNum(sponsorNum, mContext));
            UIUtil.setGone(viewHolder.acknowledge_tv, true);
        }
        
        final String sponsorId = sponsor.id;
        // Tags the button with the sponsor id under its own view id so updateAckButton can find
        // this row among the visible children.
        viewHolder.acknowledge_tv.setTag(R.id.acknowledge_tv, sponsorId);
        viewHolder.acknowledge_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // acknowledgeState is captured at bind time; after updateAckButton the button is
                // disabled, so this stale value is never reached by a click.
                if (acknowledgeState == 0
                        && !sponsorAcknowledgePopuWindow.isShowing()) {
                    sponsorAcknowledgePopuWindow.show(view, sponsorId, feedId);
                }
            }
        });
        
		UIUtil.setGone(viewHolder.dynamic_like_role_iv, true);
		
		if (!LFBaseWidget.isSdk) {
			viewHolder.dynamic_like_photo_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Profile navigation is skipped for the current user's own entry and for ids
					// that are not all digits.
					if (!TextUtils.isEmpty(sponsor.uid) && !currentUid.equals(sponsor.uid) &&TextUtils.isDigitsOnly(sponsor.uid)) {
						EventBus.getDefault().post(
								new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(sponsor.uid)));
					}
				}
			});
	
			viewHolder.dynamic_like_name_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(sponsor.uid) && !currentUid.equals(sponsor.uid) &&TextUtils.isDigitsOnly(sponsor.uid)) {
						EventBus.getDefault().post(
								new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(sponsor.uid)));
					}
				}
			});
		}

		return view;
	}

	static class ViewHolder {
		ImageView dynamic_like_photo_iv;
		TextView dynamic_like_name_tv;
		ImageView dynamic_like_role_iv;
		TextView dynamic_like_time_tv;
		View dynamic_detail_like_item_diver;
		TextView content_tv;
		TextView acknowledge_tv;
	}

	public void addItems(List<Sponsor> list) {
		sponsors.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearAddItems(List<Sponsor> list){
		sponsors.clear();
		sponsors.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addItemByPos(Sponsor bean, int position){
		sponsors.add(position, bean);
		notifyDataSetChanged();
	}

	public void clearAll() {
		sponsors.clear();
		notifyDataSetChanged();
		
	}

	/**
	 * Updating the model first means any row bound later shows the acknowledged state; the loop
	 * below only covers rows that are on screen now.
	 */
	public void updateAckButton(String sponsorId) {
	    for (int i = 0; i < sponsors.size(); i++) {
            Sponsor sponsor = sponsors.get(i);
            // Stops at the first sponsor whose id matches, and each id in the list must be
            // non-null for equals to be called on it.
            if (sponsor.id.equals(sponsorId)) {
                sponsor.acknowledgeState = 1;
                break;
            }
        }
	    
	    // getChildCount covers only the rows currently attached, so a row that has scrolled off is
	    // updated when it is next bound from the changed model.
	    int count = mListView.getChildCount();
	    for (int i = 0; i < count; i++) {
	        View view = mListView.getChildAt(i);
	        if (view != null) {
                TextView ackBtn = (TextView)view.findViewById(R.id.acknowledge_tv);
                String tag = (String)ackBtn.getTag(R.id.acknowledge_tv);
                // Rows whose tag differs, or that were never tagged, are left as they are; for
                // example, with sponsorId "42" only the visible row tagged "42" switches to the
                // disabled acknowledged label.
                if (tag != null && tag.equals(sponsorId)) {
                    ackBtn.setText(R.string.lf_dynamic_detail_acknowledged);
                    ackBtn.setTextColor(mContext.getResources().getColor(R.color.lf_CTB02));
                    ackBtn.setEnabled(false);
                }
            }
        }
	}
}
