/*
 * Base for paged track lists: it builds a RecyclerView, loads page 1 at once and asks for the next
 * page whenever the user scrolls to the last row. load sends page, pageSize 20 and any subclass
 * parameters to the subclass's url(). It appends the parsed MusicBean list to the adapter and
 * advances mPage only when tracks arrive. mLoading keeps a single request in flight, and mHasNext,
 * taken from each reply, stops further requests. pauseMusic stops the MixMp3Player instance and
 * clears the adapter's selection.
 */
package com.youku.laifeng.ugcpub.musiclib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicCommonLibAdapter;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.widget.OnLoadMoreListener;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of tracks read 20 at a time from url (reply {"music":[...],"hasNext":bool}).
 */
abstract class MusicListFragmentBase extends Fragment {
    private MusicCommonLibAdapter mAdapter;
    /**
     * Next page to request, counted from 1; advanced only after a non-empty page.
     */
    private int mPage = 1;
    /**
     * Last "hasNext" from the server; a reply without it reads as false and ends paging.
     */
    private boolean mHasNext = true;
    /**
     * True while a request is outstanding, so scroll events during a load don't send duplicates.
     */
    private boolean mLoading;

    protected abstract String url();

    protected void addParams(Map<String, String> params) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rv = new RecyclerView(getActivity());
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(lm);
        mAdapter = new MusicCommonLibAdapter(getActivity());
        // A fresh view gets a fresh, empty adapter, so paging restarts at page 1 with more pages
        // assumed.
        mPage = 1;
        mHasNext = true;
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new OnLoadMoreListener(lm) {
            @Override
            public void loadMore() {
                load();
            }
        });
        load();
        return rv;
    }

    private void load() {
        if (!mHasNext || mLoading) {
            return;
        }
        mLoading = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(mPage));
        params.put("pageSize", "20");
        // Subclass parameters are added last, so they can override page or pageSize.
        addParams(params);
        LFHttpClient.getInstance().get(getActivity(), url(), params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // Cleared first, so after any reply, even a failed one, the next scroll can send a
                // request again.
                mLoading = false;
                if (!response.isSuccess()) {
                    return;
                }
                try {
                    JSONObject o = new JSONObject(response.responseData);
                    // hasNext is taken before the array is checked, so it is updated even when the
                    // page holds no tracks.
                    mHasNext = o.optBoolean("hasNext");
                    JSONArray arr = o.optJSONArray("music");
                    // An empty or missing array leaves mPage unchanged.
                    if (arr != null && arr.length() > 0) {
                        List<MusicBean> list = FastJsonTools.deserializeList(arr.toString(), MusicBean.class);
                        mAdapter.addMusic(list);
                        // After pages 1 and 2 arrive, mPage is 3 for the next request.
                        mPage++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                // Errors only reset the flag; mPage stays, so the next scroll repeats the same
                // page.
                mLoading = false;
            }
        });
    }

    public void pauseMusic() {
        // The player comes from MixMp3Player.instance(), so this pauses whatever it is playing.
        if (MixMp3Player.instance().isPlaying()) {
            MixMp3Player.instance().pause();
        }
        // mAdapter is null before onCreateView runs.
        if (mAdapter != null) {
            mAdapter.clearSelectedState();
        }
    }
}
