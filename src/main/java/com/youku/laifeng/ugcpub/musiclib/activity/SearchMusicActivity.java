/*
 * Lets the user search the music library by keyword and page through the results in a vertical
 * list. A search action from the keyboard resets paging, bumps a sequence number, clears the
 * adapter and sends the first page request. Scrolling to the end asks for the next page through
 * the same request method. Each reply carries the sequence number it was sent with, so a reply
 * that belongs to an older search is dropped. Leaving the screen pauses the shared MixMp3Player,
 * hides the soft keyboard and fades out.
 */
package com.youku.laifeng.ugcpub.musiclib.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicCommonLibAdapter;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.musiclib.widget.OnLoadMoreListener;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMusicActivity extends BaseMusicActivity {


    private TextView mCancle;
    private RecyclerView mRecycleView;
    private MusicCommonLibAdapter mMusicCommonLibAdapter;
    private View mEmptyView;
    /**
     * Set from the last reply's hasNext flag and starts true so the first scroll-triggered load is
     * allowed; optBoolean yields false when the key is absent, which ends paging.
     */
    private boolean mHasNextSearch = true;
    /**
     * Keeps loadMore from sending a second page request while one is outstanding; it is cleared by
     * the reply that matches the current search, or reset directly when a new search starts.
     */
    private boolean mIsSearching = false;
    /**
     * Incremented on each keyboard search, and each request captures it. A reply whose captured
     * value no longer matches is ignored. Example: search A sends with 1, search B bumps the value
     * to 2 before A answers, so A's results never reach the list.
     */
    private int mSearchSeq = 0;
    /**
     * Next page to request, 1-based. Only a non-empty page advances it, and the value 1 is what
     * marks a reply as the first page for the empty-view decision.
     */
    private int mCurrenrSearchPage = 1;
    private TextView mEmptyTextView;
    /**
     * Keyword of the active search, captured when the search action fires; later edits to the
     * field do not affect page requests until the next search action.
     */
    private String mKeyWords = "";
    private EditText mEditText;
    private ImageView mImageViewDel;


    /**
     * Starts the search screen with a shared-element transition. The pair names must match the
     * transition names set in initView (editView, imgView) for the views to be linked. A fade is
     * then set for the switch.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void launch(Activity activity, Pair<View, String>... pairs) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, SearchMusicActivity.class);
        ActivityCompat.startActivity(activity, mIntent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs).toBundle());
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void launch(Activity activity) {
        Intent mIntent = new Intent();
        mIntent.setClass(activity, SearchMusicActivity.class);
        activity.startActivity(mIntent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void getExtra() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.lf_ugc_publish_music_lib_activity_search;
    }


    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        mCancle = (TextView) findViewById(R.id.cancle);
        mEmptyView = findViewById(R.id.emptyView);

        // These transition names pair this screen's search field and button with the views passed
        // to launch(Activity, Pair...).
        View view = findViewById(R.id.found_search_edit);
        View imgView = findViewById(R.id.found_search_btn);
        ViewCompat.setTransitionName(view, "editView");
        ViewCompat.setTransitionName(imgView, "imgView");
        mEmptyTextView = (TextView) findViewById(R.id.emptyTv);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();

            }
        });
        initRecyclerView();
        initEdit();

    }

    /**
     * Nothing is requested when the screen opens; results arrive only after the first keyboard
     * search action.
     */
    @Override
    protected void queryData() {
    }

    private void initRecyclerView() {
        mRecycleView = (RecyclerView) findViewById(R.id.music_lib_recycle);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mMusicCommonLibAdapter = new MusicCommonLibAdapter(this);
        mRecycleView.setAdapter(mMusicCommonLibAdapter);
        // Fires near the end of the list. It skips while a request is pending, loads the next page
        // while hasNext was true, and otherwise shows a no-more-music toast.
        mRecycleView.addOnScrollListener(new OnLoadMoreListener(linearLayoutManager) {
            @Override
            public void loadMore() {
                if (mIsSearching) {
                    return;
                }
                if (mHasNextSearch) {
                    querySearchMusic();
                } else {
                    ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.lf_ugc_music_lib_list_no_more_music));
                }
            }
        });

    }

    private void querySearchMusic() {
        Map<String, String> params = new HashMap<>();
        // The sequence value is captured before the request so the callbacks can tell whether the
        // search changed meanwhile; pageSize is fixed at 20.
        final int seq = mSearchSeq;
        mIsSearching = true;
        params.put("page", String.valueOf(mCurrenrSearchPage));
        params.put("keyWord", mKeyWords);
        params.put("pageSize", "20");
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_MUSIC_SEARCH, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // A stale reply leaves mIsSearching untouched, because the newer search already
                // reset it and may have a request of its own pending.
                if (seq != mSearchSeq) {
                    return;
                }
                mIsSearching = false;
                // mIsSearching is cleared before parsing, so an unsuccessful response or a
                // JSONException still lets the next scroll try again.
                if (response.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.responseData);
                        JSONArray jsonArray = jsonObject.optJSONArray("music");
                        mHasNextSearch = jsonObject.optBoolean("hasNext");
                        if (jsonArray != null) {
                            // A non-empty array hides the empty view, appends the page and
                            // advances the page counter; a missing array and an empty one are
                            // handled the same way below.
                            if (jsonArray.length() > 0) {
                                mEmptyView.setVisibility(View.GONE);
                                List<MusicBean> recommendMusicList = FastJsonTools.deserializeList(jsonObject.optJSONArray("music").toString(), MusicBean.class);
                                mMusicCommonLibAdapter.addMusic(recommendMusicList);
                                mCurrenrSearchPage++;
                            } else {
                                // An empty first page means the keyword had no matches, so the
                                // empty view shows a not-found message with the keyword. An empty
                                // later page with hasNext false only shows the no-more-music
                                // toast.
                                if (mCurrenrSearchPage == 1) {
                                    //空视图
                                    mEmptyTextView.setText("没有搜索到" + mKeyWords);
                                    mEmptyView.setVisibility(View.VISIBLE);

                                } else if (!mHasNextSearch) {
                                    ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.lf_ugc_music_lib_list_no_more_music));
                                }
                            }

                        } else {
                            if(mCurrenrSearchPage == 1){
                                //空视图
                                mEmptyTextView.setText("没有搜索到" + mKeyWords);
                                mEmptyView.setVisibility(View.VISIBLE);

                            }else if (!mHasNextSearch) {
                                ToastUtil.showToast(LFBaseWidget.getApplicationContext(), getString(R.string.lf_ugc_music_lib_list_no_more_music));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                // Only a failure for the current search clears the busy flag; failures of
                // superseded requests are ignored.
                if (seq == mSearchSeq) {
                    mIsSearching = false;
                }

            }
        });
    }


    private void initEdit() {
        mImageViewDel = (ImageView) findViewById(R.id.id_del_edit_id);
        mEditText = (EditText) findViewById(R.id.found_search_edit);
        mImageViewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text leaves the results and the stored keyword as they are.
                mEditText.setText("");
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query, and returning true consumes it. Page
                // and busy flag are reset and the sequence is bumped before the keyword is read.
                // The adapter is emptied even when offline, so the list stays empty until a
                // connected search succeeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mCurrenrSearchPage = 1;
                    mSearchSeq++;
                    mIsSearching = false;
                    mKeyWords = mEditText.getText().toString();
                    mEditText.clearFocus();
                    mMusicCommonLibAdapter.clearData();
                    UIUtil.hideSoftInputBox(SearchMusicActivity.this);
                    if (NetWorkUtil.isNetworkConnected(SearchMusicActivity.this)) {
                        querySearchMusic();
                    } else {
                        ToastUtil.showToast(LFBaseWidget.getApplicationContext(), "网络不佳，请稍后重试");
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on each resume; whenever the field regains focus, for example
        // after the search action cleared it, the soft keyboard is shown.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditText.setFocusable(true);
                    mEditText.setFocusableInTouchMode(true);
                    mEditText.requestFocus();
                    UIUtil.showSoftInputBox(SearchMusicActivity.this);
                }
            }
        });
    }

    @Override
    public void goBack() {
        finishMySelef();
    }

    @Override
    public String setTitle() {
        return getString(R.string.lf_ugc_music_lib_select_music);
    }


    /**
     * Does the same pausing and keyboard hiding as finish(), but it calls super.finish() directly,
     * bypassing the override below that also detaches the player's completion listener.
     */
    private void finishMySelef() {
        if (MixMp3Player.instance().isPlaying()) {
            MixMp3Player.instance().pause();
        }
        // Forces the window's keyboard state to hidden, then hides it explicitly through the decor
        // view's window token. peekDecorView returns null when no decor exists yet, and in that
        // case only the mode is set.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Any finish path other than goBack lands here. It pauses playback if running, detaches the
     * shared player's completion listener, hides the keyboard and fades out.
     */
    @Override
    public void finish() {
        if (MixMp3Player.instance().isPlaying()) {
            MixMp3Player.instance().pause();
        }
        MixMp3Player.instance().setPlayCompletionListener(null);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }


}
