/*
 * Provides one shared Universal Image Loader option set for each kind of chat image: medal icons
 * and avatar images. The singleton and each option set are built lazily on first request behind
 * double-checked locking, then reused. Both option sets cache in memory and on disk, honour EXIF
 * orientation and decode as RGB_565. Each shows a fixed placeholder drawable while loading, on
 * failure or for an empty URI.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.imageoptions;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.module.room.R;

public class ImageOptions {

	/**
	 * volatile so the double-checked lock in getInstance publishes a fully built instance to other
	 * threads.
	 */
	private static volatile ImageOptions mInstance = null;
	private DisplayImageOptions mMedalOption;
	private DisplayImageOptions mFaceOption;

	public static ImageOptions getInstance() {
		if (mInstance == null) {
			synchronized (ImageOptions.class) {
				if (mInstance == null) {
					mInstance = new ImageOptions();
				}
			}
		}
		return mInstance;
	}

	public DisplayImageOptions getChatMedalOption() {
		if (mMedalOption == null) {
			synchronized (ImageOptions.class) {
				if (mMedalOption == null) {
					// RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha.
					mMedalOption = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true)
							.considerExifParams(true)
							.showImageForEmptyUri(
									R.drawable.lf_medal_default_chat)
							.showImageOnLoading(
									R.drawable.lf_medal_default_chat)
							.showImageOnFail(R.drawable.lf_medal_default_chat)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
				}
			}
		}
		return mMedalOption;
	}

	/**
	 * 用于聊天内容的头像
	 */
	public DisplayImageOptions getRoundOptionForChatImage() {
		if (mFaceOption == null) {
			synchronized (LFImageLoaderTools.class) {
				if (mFaceOption == null) {
					mFaceOption = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.considerExifParams(true)
							.showImageForEmptyUri(
									R.drawable.lf_chat_avatar_default_icon)
							.showImageOnFail(
									R.drawable.lf_chat_avatar_default_icon)
							.showImageOnLoading(
									R.drawable.lf_chat_avatar_default_icon)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
				}
			}

		}
		return mFaceOption;
	}

}
