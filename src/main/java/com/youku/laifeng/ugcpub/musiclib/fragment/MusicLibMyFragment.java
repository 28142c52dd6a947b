/*
 * The user's own track list: the paged loader of MusicListFragmentBase pointed at the by-user
 * query, sending only the page parameters.
 */
package com.youku.laifeng.ugcpub.musiclib.fragment;

import com.youku.laifeng.baselib.support.data.RestAPI;

import android.os.Bundle;

/**
 * "我的音乐": the tracks the user has picked before.
 */
public class MusicLibMyFragment extends MusicListFragmentBase {

    public static MusicLibMyFragment newInstance(Bundle bundle) {
        MusicLibMyFragment f = new MusicLibMyFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected String url() {
        return RestAPI.getInstance().LF_MUSIC_QUERYMUSICBYUSERID;
    }
}
