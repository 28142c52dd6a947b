/*
 * Shows one horizontal row of tiles: a 无 tile, a + tile, the anchor's own pictures read from local
 * files, then the server's pictures. The own pictures are stored per anchor in the
 * lf_actor_custom_bg preferences as one newline-joined string keyed by the anchor id;
 * notifyDataChange loads them and addCustomizeBg writes them back. Each data change calls refresh,
 * which rebuilds the row only while a view exists, so data set before onCreateView or after
 * onDestroyView waits for the next onCreateView. Taps are handed to OnActorBgItemClickListener.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorBgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet to pick the picture shown instead of the camera: none, one of the server's
 * pictures, or one of up to 10 pictures of the anchor's own, kept on the device per anchor.
 */
public class ActorPublishBgPanel extends BottomSheetDialogFragment {
    /**
     * Checked before anything else in addCustomizeBg, so with 10 stored even a path already in the
     * list is not moved to the front.
     */
    public static final int MAX_CUSTOM_BG = 10;
    private static final String PREFS = "lf_actor_custom_bg";
    private static final String SEPARATOR = "\n";

    private OnActorBgItemClickListener mListener;
    /**
     * The panel keeps its own copy; later changes to the caller's list don't show.
     */
    private List<ActorBgModel> mRemoteData = new ArrayList<ActorBgModel>();
    /**
     * Replaced by notifyDataChange and changed in place by addCustomizeBg; its order is the
     * display order.
     */
    private List<String> mCustomData = new ArrayList<String>();
    private long mActorId;
    /**
     * Null while no view exists; refresh returns early then.
     */
    private LinearLayout mItemLayout;

    public static ActorPublishBgPanel newInstance() {
        return new ActorPublishBgPanel();
    }

    public void setOnActorBgItemClickListener(OnActorBgItemClickListener listener) {
        mListener = listener;
    }

    public void setRemoteUrlData(List<ActorBgModel> data) {
        mRemoteData.clear();
        // A null list simply clears the server pictures.
        if (data != null) {
            mRemoteData.addAll(data);
        }
        refresh();
    }

    /**
     * Loads the custom pictures of this anchor and shows them.
     */
    public void notifyDataChange(long actorId) {
        mActorId = actorId;
        mCustomData = loadCustom(UIUtil.getContext(), actorId);
        refresh();
    }

    public boolean canAddNewBg() {
        return mCustomData.size() < MAX_CUSTOM_BG;
    }

    /**
     * Adds a local picture as a custom background of the anchor; the newest comes first.
     */
    public void addCustomizeBg(String path, long actorId) {
        if (TextUtils.isEmpty(path) || !canAddNewBg()) {
            return;
        }
        mActorId = actorId;
        // Removing first moves a path already present to the front instead of listing it twice:
        // [a, b, c] plus b gives [b, a, c].
        mCustomData.remove(path);
        mCustomData.add(0, path);
        // The whole list is rewritten each time.
        saveCustom(UIUtil.getContext(), actorId, mCustomData);
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setBackgroundColor(Color.parseColor("#E6000000"));
        mItemLayout = new LinearLayout(getContext());
        mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = UIUtil.dip2px(12);
        mItemLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(mItemLayout);
        // Draws any data set before the view existed.
        refresh();
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view so later refreshes skip the layout that is gone.
        mItemLayout = null;
    }

    private void refresh() {
        if (mItemLayout == null) {
            return;
        }
        // Rebuilt from scratch in this order: the 无 tile, the + tile, own pictures, server
        // pictures.
        mItemLayout.removeAllViews();
        addTextItem("无", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBgCancel();
                }
                // Allowing state loss avoids the exception a plain dismiss throws once the host's
                // state is saved.
                dismissAllowingStateLoss();
            }
        });
        // This tile neither dismisses the sheet nor checks canAddNewBg; the listener decides.
        addTextItem("+", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAddCustomBgBtnClick();
                }
            }
        });
        for (final String path : mCustomData) {
            ImageView image = addImageItem();
            // Own pictures are plain file paths, so the prefix makes them URIs for the image
            // loader.
            LFImageLoader.displayImage("file://" + path, image, LFImageLoaderTools.getInstance().getRoundedRectOption(6));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCustomBgItemClick(path);
                    }
                }
            });
        }
        for (final ActorBgModel model : mRemoteData) {
            // Entries without a url get no tile.
            if (model == null || TextUtils.isEmpty(model.url)) {
                continue;
            }
            ImageView image = addImageItem();
            LFImageLoader.displayImage(model.url, image, LFImageLoaderTools.getInstance().getRoundedRectOption(6));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRemoteBgItemClick(model.url);
                    }
                }
            });
        }
    }

    private void addTextItem(String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#33FFFFFF"));
        view.setOnClickListener(listener);
        mItemLayout.addView(view, itemParams());
    }

    private ImageView addImageItem() {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mItemLayout.addView(image, itemParams());
        return image;
    }

    private LinearLayout.LayoutParams itemParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIUtil.dip2px(60), UIUtil.dip2px(80));
        lp.rightMargin = UIUtil.dip2px(8);
        return lp;
    }

    private static List<String> loadCustom(Context context, long actorId) {
        List<String> list = new ArrayList<String>();
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = sp.getString(String.valueOf(actorId), "");
        // A stored a and b joined by a newline give [a, b]; when nothing is stored the split
        // yields one empty piece, which the check drops, leaving an empty list.
        for (String path : saved.split(SEPARATOR)) {
            if (!TextUtils.isEmpty(path)) {
                list.add(path);
            }
        }
        return list;
    }

    private static void saveCustom(Context context, long actorId, List<String> list) {
        // Paths are joined with the same separator loadCustom splits on; apply saves in the
        // background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(actorId), TextUtils.join(SEPARATOR, list)).apply();
    }

    /**
     * onBgCancel also dismisses the sheet; the other callbacks leave it open.
     */
    public interface OnActorBgItemClickListener {
        void onAddCustomBgBtnClick();

        void onCustomBgItemClick(String path);

        void onRemoteBgItemClick(String bgUrl);

        void onBgCancel();
    }
}
