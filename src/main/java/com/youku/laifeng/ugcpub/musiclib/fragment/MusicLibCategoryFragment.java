/*
 * Shows the music categories as a plain list of names and opens a category's track list when one
 * is tapped. onCreateView builds the ListView and an empty adapter, then requests the category
 * list. The reply's "music" array is parsed into CategoryBean objects, which fill mCategories and,
 * name by name, the adapter. Both collections are filled in the same order, so a tapped row's
 * position is also the index of its bean in mCategories.
 */
package com.youku.laifeng.ugcpub.musiclib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.ugcpub.musiclib.activity.DetailMusicActivity;
import com.youku.laifeng.ugcpub.musiclib.bean.CategoryBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The music categories; tapping one opens its tracks.
 */
public class MusicLibCategoryFragment extends Fragment {
    /**
     * Beans in the same order as the adapter's rows; the click listener looks a bean up by row
     * position.
     */
    private final List<CategoryBean> mCategories = new ArrayList<CategoryBean>();
    private ArrayAdapter<String> mAdapter;

    public static MusicLibCategoryFragment newInstance(Bundle bundle) {
        MusicLibCategoryFragment f = new MusicLibCategoryFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // Starts empty; rows arrive only when the request below completes.
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mCategories directly, which holds because both lists are
                // rebuilt together in onCompleted.
                CategoryBean bean = mCategories.get(position);
                DetailMusicActivity.launch(getActivity(), bean.id, bean.name);
            }
        });
        // Sent with no query parameters each time the view is created.
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_SHORT_VIDEO_MUSIC_LIB_QUERY_CATEGORY,
                new HashMap<String, String>(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        // A failed reply leaves any earlier rows in place.
                        if (!response.isSuccess()) {
                            return;
                        }
                        try {
                            JSONArray arr = new JSONObject(response.responseData).optJSONArray("music");
                            // A reply without a "music" array also leaves the list unchanged.
                            if (arr == null) {
                                return;
                            }
                            List<CategoryBean> list = FastJsonTools.deserializeList(arr.toString(), CategoryBean.class);
                            // Both lists are cleared before refilling, so a repeated load replaces
                            // rather than appends; three categories loaded twice still show three
                            // rows.
                            mCategories.clear();
                            mAdapter.clear();
                            for (CategoryBean c : list) {
                                mCategories.add(c);
                                mAdapter.add(c.name);
                            }
                        } catch (Exception e) {
                            // A parse error thrown before the clear leaves the rows as they were;
                            // it is only logged.
                            e.printStackTrace();
                        }
                    }

                    // Transport errors are ignored, so the list stays empty or keeps its earlier
                    // rows.
                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                    }
                });
        return list;
    }
}
