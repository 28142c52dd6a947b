/*
 * Track list for a single category: it reuses the paged loading of MusicListFragmentBase, points
 * it at the by-category query and adds the category id taken from the fragment arguments.
 */
package com.youku.laifeng.ugcpub.musiclib.fragment;

import android.os.Bundle;

import com.youku.laifeng.baselib.support.data.RestAPI;

import java.util.Map;

/**
 * The tracks of one category (argument "KET_CATEGORY_ID").
 */
public class MusicLibMusicListFragment extends MusicListFragmentBase {
    public static MusicLibMusicListFragment newInstance(Bundle bundle) {
        MusicLibMusicListFragment f = new MusicLibMusicListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected String url() {
        return RestAPI.getInstance().LF_MUSIC_QUERYMUSICBYCATEGORY;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // With no arguments, or no such key, the id is 0 and is sent as "0".
        long id = getArguments() == null ? 0 : getArguments().getLong("KET_CATEGORY_ID");
        params.put("categoryId", String.valueOf(id));
    }

    /** A page scrolled away stops its preview. */
    public void setCurrentShowing(boolean showing) {
        // Only hiding acts; becoming visible does nothing.
        if (!showing) {
            pauseMusic();
        }
    }

    public void pausePlayAndDownloadMusic() {
        pauseMusic();
        // Besides stopping playback, this calls clear on the DownLoadManager instance.
        com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager.getInstance().clear();
    }
}
