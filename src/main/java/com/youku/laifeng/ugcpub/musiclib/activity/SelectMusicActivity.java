/*
 * Shows the music library screen as a four-column grid whose adapter receives a category list and
 * two switchable tabs. One tab is fed by numbered recommend pages and the other by a
 * selected-music list fetched with a sort-id cursor. queryData resets both tabs' paging and
 * requests the categories and the first recommend page. Tab clicks reset and reload one tab, and
 * scrolling to the end loads the next page of whichever tab the adapter reports. A posted
 * FinishActivityEvent closes the screen through EventBus, and finishing unregisters, clears
 * DownLoadManager and detaches the player's completion listener.
 */
package com.youku.laifeng.ugcpub.musiclib.activity;

import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicLibAdapter;
import com.youku.laifeng.ugcpub.musiclib.bean.CategoryBean;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager;
import com.youku.laifeng.ugcpub.musiclib.event.MusicLibEvent;
import com.youku.laifeng.ugcpub.musiclib.widget.OnLoadMoreListener;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMusicActivity extends BaseMusicActivity {


    private RecyclerView mRecycleView;
    private MusicLibAdapter mMusicLibAdapter;
    /**
     * Next recommend page, 1-based; only a non-empty reply advances it.
     */
    private int mCurrenrRecommendPage = 1;
    /**
     * Taken from the last recommend reply's hasNext. optBoolean gives false when the key is
     * missing, which stops further loads and brings up the no-more toast on the next scroll.
     */
    private boolean mHasNextReCommend = true;
    /**
     * True while a recommend page request is waiting for its reply.
     */
    private boolean mRecommendLoading = false;
    /**
     * Same role as mHasNextReCommend, for the selected-music tab.
     */
    private boolean mHasNextSelected = true;
    /**
     * Cursor for the selected-music tab. A value of 0 asks for the first slice; afterwards it
     * holds the sortId of the last item received. Example: a reply whose last item has sortId 57
     * makes the next request send lastSortId=57.
     */
    private long mlastSortId = 0;
    /**
     * Counts selected-music pages received; the request itself is positioned by mlastSortId, not
     * by this counter.
     */
    private int mCurrenrSelectedPage = 1;

    @Override
    protected void getExtra() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.lf_ugc_publish_music_lib_activity_new;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // Paired with unregister in finish() or onDestroy().
        EventBus.getDefault().register(this);
        // Tapping the search field opens SearchMusicActivity with this field and the search icon
        // as shared elements; the names editView and imgView match the transition names set on
        // that screen.
        final View editView = findViewById(R.id.found_search_edita);
        final View imgView = findViewById(R.id.imageSearch);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchMusicActivity.launch(SelectMusicActivity.this,
                        new Pair<View, String>(editView, "editView"),
                        new Pair<View, String>(imgView, "imgView")
                );
            }
        });
        initRecycleView();

    }

    private void initRecycleView() {
        mRecycleView = (RecyclerView) findViewById(R.id.music_lib_recycle);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRecycleView.setLayoutManager(gridLayoutManager);
        resetAnimator(mRecycleView);
        // Tab clicks restart the matching list from its start. Left resets the recommend page and
        // hasNext; right also resets the sort-id cursor to 0.
        mMusicLibAdapter = new MusicLibAdapter(this, mRecycleView, new MusicLibAdapter.OnTabclickListener() {
            @Override
            public void onLeftClick() {
                mCurrenrRecommendPage = 1;
                mHasNextReCommend = true;
                queryRecommendMusic();
            }

            @Override
            public void onRightClick() {
                mCurrenrSelectedPage = 1;
                mHasNextSelected = true;
                mlastSortId = 0;
                querySelectedMusic();
            }
        });
        mRecycleView.setAdapter(mMusicLibAdapter);
        mRecycleView.addOnScrollListener(new OnLoadMoreListener(gridLayoutManager) {
            @Override
            public void loadMore() {
                // Tab type 100 pages the recommend list and is skipped while mRecommendLoading is
                // set. Type 200 pages the selected-music list by its cursor. Any other tab type
                // loads nothing.
                if (mMusicLibAdapter.getTabType() == 100) {
                    //繁荣的推荐
                    if (mHasNextReCommend) {
                        if (!mRecommendLoading) {
                            queryRecommendMusic();
                        }
                    } else {
                        ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.lf_ugc_music_lib_list_no_more_music));
                    }
                } else if (mMusicLibAdapter.getTabType() == 200) {
                    //我的点歌
                    if (mHasNextSelected) {
                        querySelectedMusic();
                    } else {
                        ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.lf_ugc_music_lib_list_no_more_music));
                    }
                }
            }
        });
    }

    @Override
    protected void queryData() {
        // Empties the adapter and resets both tabs' paging before requesting categories and the
        // first recommend page, so a repeated call starts from scratch.
        mMusicLibAdapter.cleanAllData();
        mCurrenrRecommendPage = 1;
        mCurrenrSelectedPage = 1;
        mHasNextReCommend = true;
        mHasNextSelected = true;
        mlastSortId = 0;
        queryCategory();
        queryRecommendMusic();
    }


    private void queryCategory() {
        Map<String, String> params = new HashMap<>();
        // Categories are fetched as a single page of up to 100, and the reply holds them under the
        // same music key as the track lists.
        params.put("page", "1");
        params.put("pageSize", "100");
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_SHORT_VIDEO_MUSIC_LIB_QUERY_CATEGORY, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.responseData);
                        JSONArray jsonArray = jsonObject.optJSONArray("music");
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                List<CategoryBean> categoryList = FastJsonTools.deserializeList(jsonArray.toString(), CategoryBean.class);
                                if (categoryList != null) {

                                    // More than eight categories are split. The first seven go to
                                    // the visible list, followed by a placeholder bean with
                                    // isMobre set, and the rest go to the hidden list. Example: 12
                                    // categories show 7 plus the placeholder and hide 5; exactly 8
                                    // are all shown with no placeholder.
                                    if(categoryList.size() > 8){
                                        List<CategoryBean> categoryBeen2Show = new ArrayList<>();
                                        List<CategoryBean> categoryBeen2Hide = new ArrayList<>();

                                        categoryBeen2Show.addAll(categoryList.subList(0,7));

                                        CategoryBean categoryBeanMore = new CategoryBean();
                                        categoryBeanMore.isMobre = true;
                                        categoryBeen2Show.add(categoryBeanMore);
                                        categoryBeen2Hide.addAll(categoryList.subList(7,categoryList.size()));
                                        mMusicLibAdapter.setMusicLibTypes(categoryBeen2Show);
                                        mMusicLibAdapter.setMusicLibTypesHide(categoryBeen2Hide);
                                    }else {
                                        mMusicLibAdapter.setMusicLibTypes(categoryList);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
            }
        });
    }

    private void queryRecommendMusic() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mCurrenrRecommendPage));
        params.put("pageSize", "20");
        // Set before the request and cleared in both callbacks, so a failed or unparsable reply
        // does not block later loads.
        mRecommendLoading = true;
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_SHORT_VIDEO_MUSIC_LIB_QUERY_RECOMMEND_MUSIC, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                mRecommendLoading = false;
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.responseData);
                        JSONArray jsonArray = jsonObject.optJSONArray("music");
                        // hasNext is read before the array is checked, so even an empty page
                        // updates whether more can be loaded.
                        mHasNextReCommend = jsonObject.optBoolean("hasNext");
                        if (jsonArray != null) {
                            // Only a non-empty page is appended and advances the page counter.
                            if (jsonArray.length() > 0) {
                                List<MusicBean> recommendMusicList = FastJsonTools.deserializeList(jsonObject.optJSONArray("music").toString(), MusicBean.class);
                                mMusicLibAdapter.addMusicBeans(recommendMusicList);
                                mCurrenrRecommendPage++;
                            } else {
                                if (mCurrenrRecommendPage != 1) {
                                    if (!mHasNextReCommend) {
                                    }
                                }
                            }

                        } else {
                            if (mCurrenrRecommendPage != 1) {
                                if (!mHasNextReCommend) {
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                mRecommendLoading = false;
            }
        });
    }

    private void querySelectedMusic() {
        Map<String, String> params = new HashMap<>();
        // The cursor, not a page number, selects the slice; pageSize is fixed at 20.
        params.put("lastSortId", String.valueOf(mlastSortId));
        params.put("pageSize", "20");
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_MUSIC_QUERYMUSICBYUSERID, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.responseData);
                        JSONArray jsonArray = jsonObject.optJSONArray("music");
                        mHasNextSelected = jsonObject.optBoolean("hasNext");
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                List<MusicBean> recommendMusicList = FastJsonTools.deserializeList(jsonObject.optJSONArray("music").toString(), MusicBean.class);
                                // The cursor moves to the last item's sortId before the items are
                                // appended, so the next scroll continues after them. A null
                                // deserialized list leaves the cursor and the counter unchanged.
                                if (recommendMusicList != null) {
                                    mlastSortId = recommendMusicList.get(recommendMusicList.size() - 1).sortId;
                                    mMusicLibAdapter.addMusicBeans(recommendMusicList);
                                    mCurrenrSelectedPage++;
                                }
                            } else {
                                //最后一页了
                                if (mCurrenrSelectedPage != 1) {
                                    if (!mHasNextSelected) {
                                    }
                                }
                            }

                        } else {
                            //最后一页了
                            if (mCurrenrSelectedPage != 1) {
                                if (!mHasNextSelected) {
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
            }
        });
    }


    @Override
    public void goBack() {
        finish();
    }

    @Override
    public String setTitle() {
        return getString(R.string.lf_ugc_music_lib_select_music);
    }


    @Override
    protected void onStop() {
        try {
            // Clears the adapter's selection state, and any exception from it is caught so the
            // stop still proceeds; the shared player is paused after the base stop.
            mMusicLibAdapter.clearSelectedState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
        if (MixMp3Player.instance().isPlaying()) {
            MixMp3Player.instance().pause();
        }

    }

    @Override
    protected void onDestroy() {
        // The isRegistered check avoids a second unregister when finish() already did it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Shortens the item animator timings to 80 ms for adds and removes and 150 ms for changes and
     * moves.
     */
    public void resetAnimator(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(80);
        recyclerView.getItemAnimator().setChangeDuration(150);
        recyclerView.getItemAnimator().setMoveDuration(150);
        recyclerView.getItemAnimator().setRemoveDuration(80);
    }

    /**
     * Unregisters from EventBus, calls DownLoadManager.clear() and detaches the player's
     * completion listener before finishing. It then slides out with a bottom exit animation and no
     * enter animation.
     */
    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        DownLoadManager.getInstance().clear();
        MixMp3Player.instance().setPlayCompletionListener(null);
        super.finish();
        overridePendingTransition(0, R.anim.lf_umeng_socialize_slide_out_from_bottom);
    }

    /**
     * Because of its onEventMainThread name, EventBus delivers FinishActivityEvent to this method
     * on the main thread, so any poster can close this screen while it is registered.
     */
    public void onEventMainThread(MusicLibEvent.FinishActivityEvent event) {
        finish();
    }


}
