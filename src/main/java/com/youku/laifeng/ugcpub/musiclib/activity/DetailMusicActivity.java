/*
 * Shows a paged list of the music in one category, whose id and name arrive as intent extras
 * written by launch. Pages of 20 are requested from the server one at a time. Each successful
 * non-empty reply is appended to the adapter and advances the page counter. mLoading allows only
 * one request in flight, and mHasNext, read from every successful reply, decides whether a
 * scroll-triggered load-more fetches again or only shows a toast. Finishing clears pending
 * downloads and detaches and pauses the shared player.
 */
package com.youku.laifeng.ugcpub.musiclib.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicCommonLibAdapter;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager;
import com.youku.laifeng.ugcpub.musiclib.widget.OnLoadMoreListener;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailMusicActivity extends BaseMusicActivity {

    public static final String CID = "CategoryId";
    public static final String CNAME = "CategoryName";

    private long mCategoryId;
    private String mCategoryName;
    private MusicCommonLibAdapter mMusicCommonLibAdapter;
    private RecyclerView mRecycleView;
    private TextView mEmptyTextView;
    private View mEmptyView;
    private boolean mHasNext = true;
    /**
     * Page number of the next page to request, starting at 1. It advances only after a non-empty
     * page arrives, so an empty, failed or unparsable reply leaves it unchanged and the next
     * load-more asks for the same page again.
     */
    private int mCurrenrPage = 1;
    /**
     * True while a page request is waiting for its reply.
     */
    private boolean mLoading = false;

    /**
     * Stores the id under CID and the name under CNAME, the same keys getExtra reads back.
     */
    public static void launch(Context context, long categoryId, String categoryName){
        Intent intent = new Intent();
        intent.putExtra(CID, categoryId);
        intent.putExtra(CNAME, categoryName);
        intent.setClass(context, DetailMusicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getExtra() {
        // Defaults to -1 when the launching intent has no id; that value is then sent as
        // categoryId in every request.
        mCategoryId = getIntent().getLongExtra(CID, -1);
        mCategoryName = getIntent().getStringExtra(CNAME);
    }

    @Override
    protected int bindLayout() {
        return R.layout.lf_ugc_publish_music_lib_activity_detail;
    }

    @Override
    protected void initView() {
        mEmptyView = findViewById(R.id.emptyView);
        mEmptyTextView = (TextView) findViewById(R.id.emptyTv);

        initRecyclerView();
    }

    @Override
    protected void queryData() {
        queryMusic();
    }

    private void initRecyclerView() {
        mRecycleView  = (RecyclerView) findViewById(R.id.music_lib_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
        mMusicCommonLibAdapter = new MusicCommonLibAdapter(this);
        mRecycleView.setAdapter(mMusicCommonLibAdapter);
        mRecycleView.addOnScrollListener(new OnLoadMoreListener(layoutManager) {
            @Override
            public void loadMore() {
                // mHasNext starts true, so the first load-more fetches before any reply has been
                // seen.
                if(mHasNext){
                    queryMusic();
                }else {
                    ToastUtil.showToast(LFBaseWidget.getApplicationContext(),
                            getString(R.string.lf_ugc_music_lib_list_no_more_music));
                }
            }
        });
    }

    /**
     * Example: if page 1 returns 20 items, mCurrenrPage becomes 2 and the next call sends page=2,
     * categoryId and pageSize=20.
     */
    private void queryMusic() {
        if (mLoading) {
            return;
        }
        // Set before the request is sent, so repeated scroll callbacks while waiting return at the
        // guard above instead of requesting the same page twice.
        mLoading = true;

        Map<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(mCurrenrPage));
        params.put("categoryId",String.valueOf(mCategoryId));
        params.put("pageSize","20");

        LFHttpClient.getInstance().get(this,
                RestAPI.getInstance().LF_MUSIC_QUERYMUSICBYCATEGORY, params,
                new LFHttpClient.RequestListener<String>() {

            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // Cleared before parsing, so a reply that fails to parse still lets the next
                // scroll issue a request.
                mLoading = false;
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.responseData);
                        JSONArray dataArray = jsonObject.optJSONArray("music");
                        // optBoolean gives false when the key is absent, so a reply without
                        // hasNext turns later load-more calls into the toast only.
                        mHasNext = jsonObject.optBoolean("hasNext");
                        if (dataArray != null) {
                            if (dataArray.length() > 0) {
                                List<MusicBean> musicBeanList =
                                        FastJsonTools.deserializeList(jsonObject.optJSONArray("music").toString(), MusicBean.class);
                                mMusicCommonLibAdapter.addMusic(musicBeanList);
                                mCurrenrPage++;
                            } else {
                                // An empty first page means the category has no music, so the
                                // empty view is shown; on later pages an empty reply only toasts
                                // when the server also reports no next page.
                                if(mCurrenrPage == 1){
                                    mEmptyTextView.setText("该分类下没有歌曲");
                                    mEmptyView.setVisibility(View.VISIBLE);
                                }else{
                                    if(!mHasNext){
                                        ToastUtil.showToast(LFBaseWidget.getApplicationContext(),
                                                getString(R.string.lf_ugc_music_lib_list_no_more_music));
                                    }
                                }
                            }
                        } else {
                            // A missing music array is handled the same way as an empty one.
                            if(mCurrenrPage == 1){
                                mEmptyTextView.setText("该分类下没有歌曲");
                                mEmptyView.setVisibility(View.VISIBLE);
                            }else {
                                if(!mHasNext){
                                    ToastUtil.showToast(LFBaseWidget.getApplicationContext(),
                                            getString(R.string.lf_ugc_music_lib_list_no_more_music));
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
                // A failed request only releases the guard; the page counter and list are
                // untouched.
                mLoading = false;
            }
        });
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public String setTitle() {
        // The title is the category name from the intent and is null when that extra was not
        // supplied.
        return mCategoryName;
    }

    @Override
    public void finish() {
        // Downloads are cleared and the shared player is paused and its completion listener
        // removed before finishing, so playback stops and the player no longer calls back into
        // this screen.
        DownLoadManager.getInstance().clear();
        if(MixMp3Player.instance().isPlaying()){
            MixMp3Player.instance().pause();
        }
        MixMp3Player.instance().setPlayCompletionListener(null);
        super.finish();
    }
}
