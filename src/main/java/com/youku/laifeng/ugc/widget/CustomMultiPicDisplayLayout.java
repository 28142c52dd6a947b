/*
 * Lays out a post's pictures inside a FrameLayout and opens a full-screen pager when one is
 * tapped. One picture becomes a single rounded image sized from its type-1 picture's width and
 * height. Two or four pictures go into a two-column BlockListView grid, and three or five to nine
 * into a three-column grid; lists longer than nine are cut to the first nine. MyBlockAdapter
 * records every grid cell in mHashMap, so getChildView can hand the tapped view back by position.
 * generateGridChildView must run before getChildView, because getChildView reads mPictureInfos.
 */
package com.youku.laifeng.ugc.widget;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.CustomRoundCornerImageView;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.activity.FanWallImagePagerActivity;
import com.youku.laifeng.ugc.adapter.BlockListAdapter;
import com.youku.laifeng.ugc.event.MutiPicItemClickEvent;
import com.youku.laifeng.ugc.model.CurrentPicDisplayInfo;
import com.youku.laifeng.ugc.model.Picture;
import com.youku.laifeng.ugc.model.PictureInfo;
import com.youku.laifeng.ugc.util.UGCBaseWidgetApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomMultiPicDisplayLayout extends FrameLayout {
	/**
	 * Replaced by each layout pass that builds a grid, except the four-picture branch of the
	 * utFlag overload, which uses a local view instead.
	 */
	BlockListView mBlockListView;

	/**
	 * Screen width in pixels, set in init. All single-image and grid sizes below are derived from
	 * it.
	 */
	private int mScreenW;

	/**
	 * Used as the left and right padding in init and subtracted twice in every width formula. It
	 * is 0 when the one-argument constructor is used.
	 */
	private int mInnerPadding;

	/**
	 * Subtracted twice from the screen width when grid blocks are sized. It stays 0 when the
	 * one-argument constructor is used.
	 */
	private int mOuterMargin;

	private int mHorizontalSpace;

	private int mVerticalSpace;

	private Context mContext;

	/**
	 * Single-picture view built by the one-argument generateGridChildView. The utFlag overload
	 * declares a local of the same name, so it leaves this field unchanged.
	 */
	private CustomRoundCornerImageView mImageView;

	/**
	 * The list as passed in, before it is cut to nine. getChildView only checks whether its size
	 * is 1.
	 */
	private List<PictureInfo> mPictureInfos;

	/**
	 * Maps a grid position to the cell view that MyBlockAdapter created for it. The shown code
	 * only puts and overwrites entries, so positions from an earlier, larger layout stay mapped.
	 */
	private HashMap<Integer, View> mHashMap = new HashMap<Integer, View>();

	/**
	 * Half the screen width. It is the square fallback size for a single picture whose dimensions
	 * are unknown.
	 */
	private int mSingleImageViewSize;

	private int mFrom;

	public static final int FROM_HOME_ATTENTION = 1;

	/**
	 * Has the same value, 1, as FROM_HOME_ATTENTION, so the two cannot be told apart by value.
	 */
	public static final int SOMEONE_PAGE = 1;

	public static final int HOME_ATTENTION = 2;

	/**
	 * Reads no styled attributes, so the outer margin, inner padding and both spacings stay 0.
	 */
	public CustomMultiPicDisplayLayout(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	/**
	 * Reads the CustomGridLayout attributes with these defaults: outer margin from the dimen
	 * resource converted by Utils.DpToPx, inner padding 0, and 6dp for both spacings.
	 */
	public CustomMultiPicDisplayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomGridLayout);

		mOuterMargin = typedArray.getDimensionPixelSize(R.styleable.CustomGridLayout_horziontai_outerMargin,
				Utils.DpToPx(Utils.getXMLDef(mContext, R.dimen.dynamic_attentation_padding)));
		mInnerPadding = typedArray.getDimensionPixelSize(R.styleable.CustomGridLayout_horizontal_innerPadding, 0);
		mHorizontalSpace = typedArray.getDimensionPixelSize(R.styleable.CustomGridLayout_horziontal_spacing,
				Utils.DpToPx(6.0F));
		mVerticalSpace = typedArray.getDimensionPixelSize(R.styleable.CustomGridLayout_vertical_spacing,
				Utils.DpToPx(6.0F));
		// The TypedArray is recycled before init runs. init only needs mInnerPadding, which has
		// already been read at this point.
		typedArray.recycle();
		init(context);
	}

	/**
	 * Must run after the attributes are read, because the padding it applies comes from
	 * mInnerPadding.
	 */
	private void init(Context context) {
		mScreenW = UIUtil.getScreenWidth(context);
		mSingleImageViewSize = mScreenW / 2;
		setPadding(mInnerPadding, 0, mInnerPadding, 0);

	}

	// 设置当前是哪个页面容器 比如主页关注 个人页面
	public void setFrom(int from) {
		mFrom = from;
	}

	/**
	 * With exactly one picture this returns the single image view. Otherwise it returns whatever
	 * MyBlockAdapter stored for pos, which is null if no cell was created at that position.
	 */
	public View getChildView(int pos) {
		View childView;
		if (mPictureInfos.size() == 1) {
			childView = mImageView;
		} else {
			childView = mHashMap.get(pos);
			MyLog.d("ImageDetail", "getChildView childView = " + childView);

		}
		return childView;
	}

	/**
	 * Builds the layout used with the transition-animated pager, the stored CurrentPicDisplayInfo
	 * and the MutiPicItemClickEvent.
	 */
	public void generateGridChildView(List<PictureInfo> pictureInfos) {
		mPictureInfos = pictureInfos;
		// Clears the previous layout so that calling this again for new data does not stack child
		// views.
		removeAllViews();
		int column;
		int childSize = pictureInfos.size();
		if (childSize > 0) {

			// subList returns a view of the caller's list. Trimming it here leaves mPictureInfos
			// holding the full list.
			if (childSize > 9) {
				pictureInfos = pictureInfos.subList(0, 9);
				childSize = 9;
			}
			// An empty list never reaches this switch, and trimming keeps the count between 1 and
			// 9, so the default branch never runs.
			switch (childSize) {

			case 1:
				final PictureInfo pictureInfo = pictureInfos.get(0);
				List<Picture> pictures = pictureInfo.pictures;
				int originalWidth = 0;
				int originalHeight = 0;
				// Keeps the dimensions of the last picture whose type is 1. If there is none, both
				// values stay 0.
				for (int i = 0; i < pictures.size(); i++) {
					Picture picture = pictures.get(i);
					if (picture.type == 1) {
						originalWidth = picture.width;
						originalHeight = picture.height;
					}
				}

				// 只有一张的情况下 图片在超出范围隐藏时尽量展示全
				mImageView = new CustomRoundCornerImageView(mContext);
				mImageView.setAdjustViewBounds(true);
				// The cap is the screen width minus both paddings minus 24dp. At 1080px with no
				// padding and 3x density this is 1080 - 72 = 1008.
				mImageView.setMaxHeight(mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24));
				mImageView.setMaxWidth(mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24));
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mLayoutParams.height = mSingleImageViewSize;
				mLayoutParams.width = mSingleImageViewSize;
				// The 0 sentinels pick the case here. Taller than wide (including width 0 with a
				// positive height) gives a 1008x1008 square. Otherwise a non-zero width scales the
				// height: 1600x900 gives 1008 * 900 / 1600 = 567. With both values 0, the size
				// stays at the 540x540 fallback. The width check also prevents division by zero.
				if (originalHeight > originalWidth) {

					mLayoutParams.width = mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24);
					mLayoutParams.height = mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24);
				} else if (originalWidth != 0) {
					mLayoutParams.width = mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24);
					mLayoutParams.height = (mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24)) * originalHeight
							/ originalWidth;
				}

				mImageView.setLayoutParams(mLayoutParams);
				mImageView.setClickable(true);
				mImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 点击图片 获取图片的url list
						ArrayList<String> fullPictureList = new ArrayList<String>();
						ArrayList<String> halfPictureList = new ArrayList<String>();

						fullPictureList.add(pictureInfo.originalUrl);
						halfPictureList.add(pictureInfo.thumbnailUrl);

						CurrentPicDisplayInfo mCurrentPicDisplayInfo = new CurrentPicDisplayInfo(
								CustomMultiPicDisplayLayout.this, v, 0);

						// Published on the application singleton before the event is posted and
						// the pager is launched, so handlers of the event can read it.
						UGCBaseWidgetApp.getInstance().mCurrentPicDisplayInfo = mCurrentPicDisplayInfo;

						EventBus.getDefault().post(new MutiPicItemClickEvent(0));

						// On API 21 and later a shared-element transition is used, with "0" as the
						// transition name. The cast requires mContext to be an Activity.
						if (Build.VERSION.SDK_INT >= 21) {
							ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) mContext,
									v, String.valueOf(0));
							FanWallImagePagerActivity.launch(mContext, fullPictureList, halfPictureList, 0, options);
						} else {
							FanWallImagePagerActivity.launch(mContext, fullPictureList, halfPictureList, 0);
						}
					}
				});

				// Loads the original URL, not the thumbnail, into the single view through the
				// shared Universal Image Loader instance, tagging the view with that URL.
				if (mImageView.getTag() == null || !pictureInfo.originalUrl.equals(mImageView.getTag())) {
					mImageView.setTag(pictureInfo.originalUrl);
					ImageLoader.getInstance().displayImage(pictureInfo.originalUrl, mImageView,
							LFImageLoaderTools.getInstance().getRectOption());
				}

				addView(mImageView);
				break;

			case 2:
				column = 2;

				mBlockListView = new BlockListView(mContext);

				FrameLayout.LayoutParams listViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mBlockListView.setLayoutParams(listViewLayoutParams);
				final MyBlockAdapter myBlockAdapter = new MyBlockAdapter();
				myBlockAdapter.setSpace(mHorizontalSpace, mVerticalSpace);
				// Two columns. With a 1080px screen, 18px spacing (6dp at 3x) and zero margin and
				// padding, this gives (1080 - 36) / 2 = 522px square blocks.
				int blockWidth = (mScreenW - mHorizontalSpace * 2 - mOuterMargin * 2 - mInnerPadding * 2) / 2;
				myBlockAdapter.setBlockSize(blockWidth, blockWidth);
				myBlockAdapter.setColumnNum(column);
				mBlockListView.setAdapter(myBlockAdapter);
				myBlockAdapter.displayBlocks(pictureInfos);

				mBlockListView.setOnItemClickListener(new MyOnItemClickListener(pictureInfos));

				addView(mBlockListView);
				break;
			// Four pictures use the same two-column setup, which gives a 2x2 grid instead of three
			// plus one.
			case 4:
				column = 2;

				mBlockListView = new BlockListView(mContext);

				FrameLayout.LayoutParams listViewLayoutParams2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mBlockListView.setLayoutParams(listViewLayoutParams2);
				final MyBlockAdapter stagerBlockAdapter2 = new MyBlockAdapter();
				stagerBlockAdapter2.setSpace(mHorizontalSpace, mVerticalSpace);
				int blockWidth2 = (mScreenW - mHorizontalSpace * 2 - mOuterMargin * 2 - mInnerPadding * 2) / 2;
				stagerBlockAdapter2.setBlockSize(blockWidth2, blockWidth2);
				stagerBlockAdapter2.setColumnNum(column);
				mBlockListView.setAdapter(stagerBlockAdapter2);
				stagerBlockAdapter2.displayBlocks(pictureInfos);

				mBlockListView.setOnItemClickListener(new MyOnItemClickListener(pictureInfos));

				addView(mBlockListView);
				break;
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				column = 3;

				mBlockListView = new BlockListView(mContext);

				FrameLayout.LayoutParams listViewLayoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mBlockListView.setLayoutParams(listViewLayoutParams3);
				final MyBlockAdapter stagerBlockAdapter3 = new MyBlockAdapter();
				stagerBlockAdapter3.setSpace(mHorizontalSpace, mVerticalSpace);
				// Three columns also subtract 24dp. With the same numbers: (1080 - 36 - 72) / 3 =
				// 324px blocks.
				int blockWidth3 = (mScreenW - mHorizontalSpace * 2 - mOuterMargin * 2 - mInnerPadding * 2 - UIUtil
						.dip2px(24)) / 3;
				stagerBlockAdapter3.setBlockSize(blockWidth3, blockWidth3);
				stagerBlockAdapter3.setColumnNum(column);
				mBlockListView.setAdapter(stagerBlockAdapter3);
				stagerBlockAdapter3.displayBlocks(pictureInfos);

				mBlockListView.setOnItemClickListener(new MyOnItemClickListener(pictureInfos));

				addView(mBlockListView);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Same layout rules as the one-argument version, with these differences. utFlag 1 sends a
	 * personal-page tracking call on taps. A single-picture tap opens the pager without a
	 * transition, stored display info or event. Both the single view and the four-picture grid are
	 * locals here.
	 */
	public void generateGridChildView(List<PictureInfo> pictureInfos, final int utFlag) {
		mPictureInfos = pictureInfos;
		removeAllViews();
		int column;
		int childSize = pictureInfos.size();
		if (childSize > 0) {

			if (childSize > 9) {
				pictureInfos = pictureInfos.subList(0, 9);
				childSize = 9;
			}
			switch (childSize) {

			case 1:
				final PictureInfo pictureInfo = pictureInfos.get(0);
				List<Picture> pictures = pictureInfo.pictures;
				int originalWidth = 0;
				int originalHeight = 0;
				for (int i = 0; i < pictures.size(); i++) {
					Picture picture = pictures.get(i);
					if (picture.type == 1) {
						originalWidth = picture.width;
						originalHeight = picture.height;
					}
				}

				// 只有一张的情况下 图片在超出范围隐藏时尽量展示全
				CustomRoundCornerImageView mImageView = new CustomRoundCornerImageView(mContext);
				mImageView.setAdjustViewBounds(true);
				mImageView.setMaxHeight(mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24));
				mImageView.setMaxWidth(mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24));
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mLayoutParams.height = mSingleImageViewSize;
				mLayoutParams.width = mSingleImageViewSize;
				if (originalHeight > originalWidth) {

					mLayoutParams.width = mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24);
					mLayoutParams.height = mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24);
				} else if (originalWidth != 0) {
					mLayoutParams.width = mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24);
					mLayoutParams.height = (mScreenW - mInnerPadding * 2 - UIUtil.dip2px(24)) * originalHeight
							/ originalWidth;
				}

				mImageView.setLayoutParams(mLayoutParams);
				mImageView.setClickable(true);
				mImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Only a utFlag of 1 sends the tracking call. Any other value opens the
						// pager silently.
						if (utFlag == 1) {
							UTManager.PERSONAL.laifengpersonal_bigvisionphotoclick();
						}

						// 点击图片 获取图片的url list
						ArrayList<String> fullPictureList = new ArrayList<String>();
						ArrayList<String> halfPictureList = new ArrayList<String>();

						fullPictureList.add(pictureInfo.originalUrl);
						halfPictureList.add(pictureInfo.thumbnailUrl);

						FanWallImagePagerActivity.launch(mContext, fullPictureList, halfPictureList, 0);
					}
				});

				if (mImageView.getTag() == null || !pictureInfo.originalUrl.equals(mImageView.getTag())) {
					mImageView.setTag(pictureInfo.originalUrl);
					ImageLoader.getInstance().displayImage(pictureInfo.originalUrl, mImageView,
							LFImageLoaderTools.getInstance().getRectOption());
				}

				addView(mImageView);
				break;

			case 2:
				column = 2;

				mBlockListView = new BlockListView(mContext);

				FrameLayout.LayoutParams listViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mBlockListView.setLayoutParams(listViewLayoutParams);
				final MyBlockAdapter myBlockAdapter = new MyBlockAdapter();
				myBlockAdapter.setSpace(mHorizontalSpace, mVerticalSpace);
				int blockWidth = (mScreenW - mHorizontalSpace * 2 - mOuterMargin * 2 - mInnerPadding * 2) / 2;
				myBlockAdapter.setBlockSize(blockWidth, blockWidth);
				myBlockAdapter.setColumnNum(column);
				mBlockListView.setAdapter(myBlockAdapter);
				myBlockAdapter.displayBlocks(pictureInfos);

				// The flag is passed to the grid listener so that grid taps are tracked the same
				// way as single-picture taps.
				mBlockListView.setOnItemClickListener(new MyOnItemClickListener(pictureInfos, utFlag));

				addView(mBlockListView);
				break;
			case 4:
				column = 2;

				BlockListView blockListView = new BlockListView(mContext);

				FrameLayout.LayoutParams listViewLayoutParams2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				blockListView.setLayoutParams(listViewLayoutParams2);
				final MyBlockAdapter stagerBlockAdapter2 = new MyBlockAdapter();
				stagerBlockAdapter2.setSpace(mHorizontalSpace, mVerticalSpace);
				int blockWidth2 = (mScreenW - mHorizontalSpace * 2 - mOuterMargin * 2 - mInnerPadding * 2) / 2;
				stagerBlockAdapter2.setBlockSize(blockWidth2, blockWidth2);
				stagerBlockAdapter2.setColumnNum(column);
				blockListView.setAdapter(stagerBlockAdapter2);
				stagerBlockAdapter2.displayBlocks(pictureInfos);

				blockListView.setOnItemClickListener(new MyOnItemClickListener(pictureInfos, utFlag));

				addView(blockListView);
				break;
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				column = 3;

				mBlockListView = new BlockListView(mContext);

				FrameLayout.LayoutParams listViewLayoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				mBlockListView.setLayoutParams(listViewLayoutParams3);
				final MyBlockAdapter stagerBlockAdapter3 = new MyBlockAdapter();
				stagerBlockAdapter3.setSpace(mHorizontalSpace, mVerticalSpace);
				int blockWidth3 = (mScreenW - mHorizontalSpace * 2 - mOuterMargin * 2 - mInnerPadding * 2 - UIUtil
						.dip2px(24)) / 3;
				stagerBlockAdapter3.setBlockSize(blockWidth3, blockWidth3);
				stagerBlockAdapter3.setColumnNum(column);
				mBlockListView.setAdapter(stagerBlockAdapter3);
				stagerBlockAdapter3.displayBlocks(pictureInfos);

				mBlockListView.setOnItemClickListener(new MyOnItemClickListener(pictureInfos, utFlag));

				addView(mBlockListView);
				break;
			default:
				break;
			}
		}
	}

	private static final class ViewHolder {
		private CustomRoundCornerImageView customSelectorImageView;
	}

	/**
	 * Creates a fresh rounded view for every position and loads its thumbnail, not its original.
	 * The item at pos is cast to PictureInfo, which is the type this class passes to
	 * displayBlocks.
	 */
	class MyBlockAdapter extends BlockListAdapter {
		@Override
		public View getView(LayoutInflater inflater, int pos) {

			final PictureInfo pictureInfo = (PictureInfo) getItem(pos);
			CustomRoundCornerImageView imageView = new CustomRoundCornerImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(pictureInfo.thumbnailUrl, imageView,
					LFImageLoaderTools.getInstance().getRectOption());
			// Registers the cell under its position, which is what lets getChildView return a grid
			// cell.
			mHashMap.put(pos, imageView);
			return imageView;
		}
	}

	/**
	 * Opens the pager at the tapped grid position. With the one-argument constructor utFlag stays
	 * 0, so no tracking call is made.
	 */
	class MyOnItemClickListener implements BlockListView.OnItemClickListener {
		private List<PictureInfo> pictureInfos;
		private int utFlag;

		public MyOnItemClickListener(List<PictureInfo> pictureInfos) {
			this.pictureInfos = pictureInfos;
		}

		public MyOnItemClickListener(List<PictureInfo> pictureInfos, int utFlag) {
			this.pictureInfos = pictureInfos;
			this.utFlag = utFlag;
		}

		@Override
		public void onItemClick(final View view, int position) {
			if (utFlag == 1) {
				UTManager.PERSONAL.laifengpersonal_bigvisionphotoclick();
			}

			// 点击图片 获取图片的url list
			ArrayList<String> fullPictureList = new ArrayList<String>();
			ArrayList<String> halfPictureList = new ArrayList<String>();
			// Built from the list the grid was given, already cut to nine, in the same order as
			// the cells, so position indexes both URL lists.
			for (PictureInfo pictureInfo : pictureInfos) {
				fullPictureList.add(pictureInfo.originalUrl);
				halfPictureList.add(pictureInfo.thumbnailUrl);
			}

			CurrentPicDisplayInfo mCurrentPicDisplayInfo = new CurrentPicDisplayInfo(CustomMultiPicDisplayLayout.this,
					view, position);

			// Stores the layout, the tapped view and its position globally before the event is
			// posted and the activity starts.
			UGCBaseWidgetApp.getInstance().mCurrentPicDisplayInfo = mCurrentPicDisplayInfo;

			EventBus.getDefault().post(new MutiPicItemClickEvent(position));

			// The transition name is the position as a string, for example "3" for the fourth
			// cell. The cast requires mContext to be an Activity.
			if (Build.VERSION.SDK_INT >= 21) {
				ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) mContext, view,
						String.valueOf(position));
				FanWallImagePagerActivity.launch(mContext, fullPictureList, halfPictureList, position, options);
			} else {
				FanWallImagePagerActivity.launch(mContext, fullPictureList, halfPictureList, position);
			}
		}

	}

}
