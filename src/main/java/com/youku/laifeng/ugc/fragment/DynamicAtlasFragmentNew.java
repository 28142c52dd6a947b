/*
 * Shows every picture from an anchor's posts as square thumbnails in a three-column grid. onCreate
 * reads the anchor id from the "aid" argument. onCreateView builds the grid and its adapter, then
 * calls resetAndGetData. That method fetches the same feed list the post-list tab uses, gathers
 * each post's pictures into one list and puts it into the adapter on the main thread.
 */
package com.youku.laifeng.ugc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.model.PictureInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The pictures of a user's posts, three to a row. */
public class DynamicAtlasFragmentNew extends BaseDynamicFragment {
    private long mAnchorId;
    private GridView mGridView;
    private ArrayAdapter<PictureInfo> mAdapter;

    public static Fragment newInstance(Bundle args) {
        DynamicAtlasFragmentNew fragment = new DynamicAtlasFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments set by newInstance must hold an "aid" long; a bundle without that key
        // reads as 0.
        mAnchorId = getArguments().getLong("aid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGridView = new GridView(inflater.getContext());
        mGridView.setNumColumns(3);
        // The cell side is a third of the screen width and is used for both width and height, so
        // cells are square; for example, a 1080-pixel-wide screen gives 360-pixel cells.
        final int size = UIUtil.getScreenWidth(inflater.getContext()) / 3;
        mAdapter = new ArrayAdapter<PictureInfo>(inflater.getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The adapter has no layout resource (0), so getView builds each cell itself and
                // reuses a recycled view only when it is an ImageView.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // PictureInfo already falls back to the original address when a picture has no
                // thumbnail.
                ImageLoader.getInstance().displayImage(getItem(position).thumbnailUrl, image);
                return image;
            }
        };
        mGridView.setAdapter(mAdapter);
        // Loading starts here and not in onCreate because the completion writes into mAdapter,
        // which exists only from this point.
        resetAndGetData();
        return mGridView;
    }

    @Override
    public void scrollToTop() {
        if (mGridView != null) {
            mGridView.setSelection(0);
        }
    }

    /** Loads the user's posts again and shows their pictures. */
    public void resetAndGetData() {
        LFHttpClient.ParamsBuilder params = new LFHttpClient.ParamsBuilder();
        params.add("aid", mAnchorId);
        LFHttpClient.getInstance().getAsync(getActivity(), DynamicListFragmentNew.FEED_LIST_URL, params.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // A failed or empty response leaves the grid as it was; onException does
                        // nothing either.
                        if (!response.isSuccess() || response.responseData == null) {
                            return;
                        }
                        final List<PictureInfo> pictures = new ArrayList<PictureInfo>();
                        try {
                            JSONArray items = new JSONObject(response.responseData).optJSONArray("items");
                            // A response without an "items" array gives an empty list, which still
                            // clears the grid below.
                            for (int i = 0; items != null && i < items.length(); i++) {
                                pictures.addAll(new FansWallGraphicObject(items.getJSONObject(i)).pictureInfos);
                            }
                        } catch (Exception e) {
                            // Any parse error drops the whole response, so the grid never shows a
                            // partly read set.
                            return;
                        }
                        UIUtil.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    // The grid's contents are replaced, not appended: clear comes
                                    // before addAll.
                                    mAdapter.clear();
                                    mAdapter.addAll(pictures);
                                }
                            }
                        });
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
    }
}
