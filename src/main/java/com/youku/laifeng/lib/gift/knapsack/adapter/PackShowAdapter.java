/*
 * Binds a list of knapsack items to item views, one view per entry, showing the count with a "个"
 * suffix, the product name and the product's big icon loaded through ImageLoader. Items whose
 * isChecked flag is set get a highlighted background and a selection animation on the icon. Views
 * are recycled through a tagged holder, and taps are passed to the OnItemClickListener with the
 * position and the item.
 */
package com.youku.laifeng.lib.gift.knapsack.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.lib.gift.common.imageoptions.ImageOptions;
import com.youku.laifeng.lib.gift.knapsack.model.PackageItemModel;
import com.youku.laifeng.lib.gift.knapsack.view.SendPackLayout;

import java.util.ArrayList;
import java.util.List;

public class PackShowAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Backing data. A null list passed to the constructor is replaced by an empty one, so getCount
	 * returns 0 instead of throwing.
	 */
	private List<PackageItemModel> mList;
	private OnItemClickListener mListener;
	private LayoutInflater mInflater;
	
	/**
	 * Holder of whichever row getView bound last; it is reassigned on every call, so it is only
	 * meaningful inside getView.
	 */
	private PackViewHolder mViewHolder;

	private SendPackLayout mSendPackLayout;
	/**
	 * The list is stored by reference, not copied, so changes the caller makes through it or
	 * through getList appear after the adapter is refreshed.
	 */
	public PackShowAdapter(Context ctx,List<PackageItemModel> list,SendPackLayout mSendPackLayout){
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		this.mSendPackLayout = mSendPackLayout;
		mList = list;
		
		if (mList == null) {
			mList = new ArrayList<>();
		}
	}
	
	/**
	 * 获取当前data
	 */
	public List<PackageItemModel> getList(){
		// Returns the same list the adapter reads from, not a copy.
		return mList;
	};

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PackageItemModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PackageItemModel packageItemModel;

		packageItemModel = mList.get(position);
		// Inflates and builds a holder only when there is no recycled view; otherwise the holder
		// is read back from the view's tag instead of repeating findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lf_send_gift_item_layout, parent, false);
			mViewHolder = new PackViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (PackViewHolder)convertView.getTag();
		}
		// Loaded on every bind, but started only for a checked item below.
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.gift_item_selected_anim);

		// For example, a count of 3 shows as "3个".
		mViewHolder.textViewNum.setText(packageItemModel.count+"个");
		if (packageItemModel != null && packageItemModel.product != null) {
			// A null or empty product name is shown as an empty string.
			mViewHolder.textViewName.setText(TextUtils.isEmpty(packageItemModel.product.name)?"":packageItemModel.product.name);
		}
		// With no product, an empty URI is passed to ImageLoader in place of an icon URL.
		ImageLoader.getInstance().displayImage(packageItemModel.product==null?"":packageItemModel.product.bigIcon, mViewHolder.imageViewIcon, ImageOptions.getInstance().getGiftRectOption());
		// A recycled view may still carry the previous row's animation and background, so both are
		// cleared before they are applied again for checked items only.
		mViewHolder.imageViewIcon.clearAnimation(); // 消除动画
		mViewHolder.rootView.setBackgroundResource(0); // 消除背景
		if (packageItemModel.isChecked) {
			mViewHolder.rootView.setBackgroundResource(R.drawable.lf_bg_gift_item);
			mViewHolder.imageViewIcon.startAnimation(mAnimation);
		}
		
		// A new listener is set on each bind so that it captures this row's position; the item is
		// looked up in mList again when the tap happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					
					mListener.onItemClick(position, mList.get(position), v);
				}
			}
		});
		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener l){
		mListener = l;
	}
	
    /**
     * Receives the tapped position, the item at that position and the tapped row view.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, PackageItemModel clickPack, View view);
    }  
	
    /**
     * Caches the row's root layout, icon, count text and name text so that rebinding avoids
     * repeated lookups.
     */
    private static class PackViewHolder{
    	LinearLayout rootView;
    	ImageView imageViewIcon;
    	TextView textViewNum;
    	TextView textViewName;
    	
    	public PackViewHolder(View view){
    		rootView = (LinearLayout) view.findViewById(R.id.rootView);
    		imageViewIcon = (ImageView) view.findViewById(R.id.id_image_icon);
    		textViewNum = (TextView) view.findViewById(R.id.id_tv_price);
    		textViewName = (TextView) view.findViewById(R.id.id_tv_name);
    	}    	
    }
}
