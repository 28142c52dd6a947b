/*
 * Shows a paged list of sponsors for one dynamic feed inside a fragment, optionally with a header
 * summarising the sponsor list passed in. The first page loads only once the fragment is both
 * created and visible to the user; later pages load when the list is scrolled to the end or the
 * footer is tapped. Each HTTP result is turned into a message on a handler that holds the fragment
 * weakly, so parsing results and updating the UI both run from handleMessage. Paging state (the
 * last-id cursor, the page number, the set of seen ids and the refreshing flag) is shared by the
 * request, success, failure and reset paths. EventBus events add the current user's new
 * sponsorship to the top of the list or update a sponsor's acknowledge button.
 */
package com.youku.laifeng.ugc.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.adapter.DynamicDetailSponsorAdapterNew;
import com.youku.laifeng.ugc.interfaces.IDynamicDetailLogic;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.model.Sponsor;
import com.youku.laifeng.ugc.widget.DynamicDetailSponsorListLayout;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements IDynamicDetailLogic so a host can push room id and role changes into the adapter
 * after creation.
 */
public class DynamicDetailSponsorFragmentNew extends Fragment implements View.OnClickListener, IDynamicDetailLogic {

    /**
     * Values of Message.what sent by the request callbacks and dispatched in
     * WeakHandler.handleMessage.
     */
    private static final int GET_DATA_SUCCESS = 0x01;
    private static final int GET_DATA_FAILED = 0x02;
    private static final String TAG = DynamicDetailSponsorFragmentNew.class.getName();

    private String feedId;
    private long bid;
    private String aid;
    private int type;

    /**
     * Adapter position of the last visible row, including header and footer rows, updated on every
     * scroll callback.
     */
    private int mLastItem;
    /**
     * Taken from the hasNext field of the latest successful page; it gates both scroll-triggered
     * and footer-tap loading.
     */
    private boolean mHasNext;

    private Activity mParentActivity;

    private DynamicDetailSponsorAdapterNew mAdapter;

    private View mView;
    private LayoutInflater mInflater;

    private ListView mListView;

    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private View emptyView;
    private ViewFlipper mDynamicDetailEmptyVf;
    private TextView mEmptyTvOne;
    private int role;
    private boolean isMyselfDynamic;
    private TextView textLoadEmptySummary;
    private String mRoomId;

    private WeakHandler mWeakHandler;

    /**
     * The same list instance is handed to the adapter, so the updateSponsorList methods change
     * what the adapter shows directly.
     */
    private List<Sponsor> mLists;
    /**
     * Sponsor ids already shown, used to drop duplicates when a later page repeats items; it is
     * cleared on every reset and on a first-page failure.
     */
    private Map<String, Sponsor> sponsorMap;

    /**
     * Paging cursor sent as "lid": "-1" for the first page, then the id of the last item of the
     * previous page.
     */
    private String lId;
    /**
     * 1 means the next success replaces the list; larger values mean it is appended.
     */
    private int mCurrentPageNo;
    /**
     * True from sending a request until its success or failure handler runs, so overlapping page
     * loads are refused.
     */
    private boolean isRefreshing;

    private boolean isInit;//判断是否是第一次初始化

    private FansWallGraphicObject mFansWallGraphicObject;
    private String mKey;


    /**
     * Packs every argument into the fragment's Bundle, so initData can read it back after the
     * system recreates the fragment; this form passes no header object, so no header row is added.
     */
    public static DynamicDetailSponsorFragmentNew newInstance(String feedId, long bid, int type, String aid, int role, boolean isMyselfDynamic, String roomId) {
        DynamicDetailSponsorFragmentNew fragment = new DynamicDetailSponsorFragmentNew();
        Bundle args = new Bundle();
        args.putString("feedId", feedId);
        args.putLong("bid", bid);
        args.putInt("type", type);
        args.putString("aid", aid);
        args.putInt("role", role);
        args.putBoolean("isMyselfDynamic", isMyselfDynamic);
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the shorter factory but also passes a key and a parcelable object; when that object
     * is present, initRefreshListView builds a header from its sponsor count and sponsor list.
     */
    public static DynamicDetailSponsorFragmentNew newInstance(String feedId, long bid, int type, String aid, int role, boolean isMyselfDynamic, String roomId, String key, FansWallGraphicObject fansWallGraphicObject) {
        DynamicDetailSponsorFragmentNew fragment = new DynamicDetailSponsorFragmentNew();
        Bundle args = new Bundle();
        args.putString("feedId", feedId);
        args.putLong("bid", bid);
        args.putInt("type", type);
        args.putString("aid", aid);
        args.putInt("role", role);
        args.putBoolean("isMyselfDynamic", isMyselfDynamic);
        args.putString("roomId", roomId);
        args.putString("key", key);
        args.putParcelable("fansWallGraphicObject", fansWallGraphicObject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the root view whenever the menu is not visible, so only the fragment whose menu is
     * visible is drawn.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParentActivity = activity;
    }

    /**
     * initData has to run before onCreateView, because initRefreshListView reads the header object
     * and the list fields it sets up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // Registration is paired with unregister in onDestroy, so both onEventMainThread methods
        // receive events for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated with no parent; the view is returned from onCreateView and attached by the
        // fragment manager.
        mView = inflater.inflate(R.layout.layout_dynamic_detail_fragment, null);
        initRefreshListView(mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Clears the handler first, so any request that finishes later sees a null handler and drops
     * its result.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Triggers the lazy first load when the page becomes visible after its view exists; if the
     * view is not there yet, onResume does the load instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() != null) {
                showData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            showData();
        }
    }

    /**
     * Runs updateData only while isInit is set, so the first request happens once, whichever of
     * onResume or setUserVisibleHint comes first, until resetInitView sets the flag again.
     */
    private void showData() {
        if (isInit) {
            isInit = false;
            updateData();
        }
    }

    /**
     * Creates the handler in onCreate on the main thread, so its messages and the UI updates they
     * cause are handled there.
     */
    private void initData() {
        isInit = true;
        mWeakHandler = new WeakHandler(this);
        mLists = new ArrayList<>();
        sponsorMap = new HashMap<>();
        Bundle bundle = getArguments();
        if (null != bundle) {
            bid = bundle.getLong("bid");
            type = bundle.getInt("type");
            aid = bundle.getString("aid");
            feedId = bundle.getString("feedId");
            role = bundle.getInt("role");
            isMyselfDynamic = bundle.getBoolean("isMyselfDynamic");
            mRoomId = bundle.getString("roomId");
            mKey = bundle.getString("key");
            mFansWallGraphicObject = bundle.getParcelable("fansWallGraphicObject");
        }
        // Sets the cursor to "-1" and the page to 1 before any request can be sent.
        resetInit();
    }

    private void clearData() {
        if (null != mWeakHandler) {
            mWeakHandler.removeCallbacksAndMessages(null);
            mWeakHandler = null;
        }
    }

    /**
     * Builds the list as an optional header, the data rows and a fixed 52dp footer that shows
     * loading, no-more or failed text and can be tapped to load the next page.
     */
    private void initRefreshListView(View view){

        DynamicDetailSponsorListLayout listLayout = null;

        if (mFansWallGraphicObject != null) {
            listLayout = new DynamicDetailSponsorListLayout(view.getContext());
            listLayout.setFeedId(feedId, mKey);
            long spNum = mFansWallGraphicObject.spNum;
            listLayout.setSponsorListNum(spNum);
            listLayout.setDynamicDetailSponsorList(mFansWallGraphicObject.sponsorList);
        }

        // The footer view is inflated with a null parent, so its height is set through
        // AbsListView.LayoutParams here.
        View footerView = mInflater.inflate(R.layout.lf_found_listview_footer,null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                Utils.DpToPx(52.0f));
        footerView.setLayoutParams(params);

        mFooterProgress = (ProgressBar) footerView.findViewById(R.id.found_listview_footer_progressBar);
        mFooterText = (TextView) footerView.findViewById(R.id.found_listview_footer_text);
        mFooterText.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        if (mFansWallGraphicObject != null) {
            mListView.addHeaderView(listLayout);
        }
        mListView.addFooterView(footerView);
        emptyView = view.findViewById(R.id.empty);

        mDynamicDetailEmptyVf = (ViewFlipper) emptyView.findViewById(R.id.dynamic_detail_view_flipper);
        mEmptyTvOne = (TextView) emptyView.findViewById(R.id.empty_tv_one);
        mEmptyTvOne.setText("还没有人赞助哦");
        textLoadEmptySummary = (TextView) emptyView.findViewById(R.id.textLoadEmptySummary);
        textLoadEmptySummary.setText("快赞助表达爱意吧!");
        emptyView.setVisibility(View.GONE);
        // The list shows emptyView only when the adapter has no rows; its ViewFlipper picks which
        // empty state is visible.
        mListView.setEmptyView(emptyView);
        // Image loading keeps running during scroll and fling, and every scroll event is passed on
        // to mOnScrollListener for paging.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, mOnScrollListener));
        mAdapter = new DynamicDetailSponsorAdapterNew(mLists, mParentActivity, feedId, mListView, isMyselfDynamic);
        mAdapter.setRoomId(mRoomId);

        mListView.setAdapter(mAdapter);
    }


    /**
     * Sends the current cursor and the fixed arguments to the sponsor list endpoint; page number
     * and the replace-or-append choice are not sent but read from mCurrentPageNo when the result
     * is handled.
     */
    private void updateData() {
        isRefreshing = true;
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("lid", lId).add("bid", bid).add("type", type).add("aid", aid);
        LFHttpClient.getInstance().getAsync(getActivity(), RestAPI.getInstance().LF_DYNAMIC_SPONSOR_LIST, builder.build(), new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                MyLog.d(TAG, "result Success" + response.responseBody);
                // A null handler means onDestroy has run, so the result is dropped.
                if (null == mWeakHandler) {
                    return;
                }
                final Message msg = mWeakHandler.obtainMessage();
                // Success needs a responseCode of "SUCCESS" and a parsable body containing
                // response.data; every other case becomes GET_DATA_FAILED with arg1 left at its
                // default of 0.
                if(response != null && response.responseCode.equals("SUCCESS")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.responseBody);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        msg.what = GET_DATA_FAILED;
                        mWeakHandler.sendMessage(msg);
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("response").optJSONObject("data");
                    if (null != data) {
                        msg.what = GET_DATA_SUCCESS;
                        msg.obj = data;
                    } else {
                        msg.what = GET_DATA_FAILED;
                    }
                }else{
                    msg.what = GET_DATA_FAILED;
                }
                // Hands the parsed data object to the handler rather than touching views from
                // inside the callback.
                mWeakHandler.sendMessage(msg);
            }

            // Transport errors pass their code in arg1, though showFailedUI does not use it.
            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                if (null == mWeakHandler) {
                    return;
                }
                final Message msg = mWeakHandler.obtainMessage();
                msg.what = GET_DATA_FAILED;
                // error.code is read without a null check, so this path expects a non-null error
                // object.
                msg.arg1 = error.code;
                mWeakHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 用新列表替换全部数据
     */
    public void updateSponsorList(List<Sponsor> lists) {
        // Replaces the rows without touching sponsorMap, so later pages are still checked against
        // ids seen through the paging path.
        mLists.clear();
        mLists.addAll(lists);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Puts one sponsor at the top of the shared list, without adding its id to sponsorMap.
     */
    public void updateSponsorList(Sponsor sponsor) {
        mLists.add(0, sponsor);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载成功UI
     */
    public void showSuccessUI(JSONObject jsonObject) {
        // Parses one page: it reads hasNext, drops items whose ids are already in sponsorMap,
        // moves the cursor, then fills the adapter and updates the footer and empty states.
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            mHasNext = jsonObject.optBoolean("hasNext");
            List<Sponsor> sponsors = new ArrayList<>();
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Sponsor sponsor = new Sponsor(jsonObject1);
                    String id = sponsor.id;
                    // Example: if a page returns ids a, b, c and a was on the previous page, only
                    // b and c are added.
                    if(!sponsorMap.containsKey(id)){
                        sponsorMap.put(id, sponsor);
                        sponsors.add(sponsor);
                    }
                    // The cursor takes the id of the last item even if that item was a duplicate,
                    // so the next request still starts after the full page.
                    if (i == length - 1) {
                        lId = id;
                    }
                }
            }
            // Page 1 replaces the adapter contents, whether it came from the first load, a refresh
            // or a retry; later pages are appended.
            if (mCurrentPageNo == 1) {
                mAdapter.clearAddItems(sponsors);
            } else {
                mAdapter.addItems(sponsors);
            }

            // The footer shows the no-more text in a lighter colour, or stays in the loading state
            // while more pages exist.
            if (!mHasNext) {
                mFooterProgress.setVisibility(View.GONE);
                mFooterText.setText(getResources().getString(R.string.drop_down_list_footer_no_more_text));
                mFooterText.setTextColor(getResources().getColor(R.color.lf_color_c6c6c6));
            } else {
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterText.setText(getResources().getString(R.string.drop_down_list_footer_loading_text));
                mFooterText.setTextColor(getResources().getColor(R.color.lf_color_black));
            }

            // Child 1 of the flipper is the no-sponsors state, shown only when page 1 came back
            // with no new items.
            if (mAdapter.isEmpty()) {
                if (mDynamicDetailEmptyVf.getDisplayedChild() != 1) {
                    mDynamicDetailEmptyVf.setDisplayedChild(1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cleared outside the try block, so a JSON error inside the loop still allows the next
        // load.
        isRefreshing = false;
    }

    /**
     * Handles failure differently for page 1 and for later pages, and always clears isRefreshing.
     */
    public void showFailedUI(int errorCode) {
        // On the first page, shown rows and seen ids are dropped and flipper child 2, whose button
        // retries the load through onClick, is shown.
        if (mCurrentPageNo == 1) {
            mLists.clear();
            sponsorMap.clear();
            mAdapter.notifyDataSetChanged();
            if (mDynamicDetailEmptyVf.getDisplayedChild() != 2) {
                mDynamicDetailEmptyVf.setDisplayedChild(2);
                Button btn = (Button) emptyView.findViewById(R.id.buttonLoadEmptyNoFull);
                btn.setOnClickListener(this);
            }
        } else {
            // A failed later page steps the counter back, so the next attempt asks for the same
            // page again with the unchanged cursor.
            mCurrentPageNo--;
            if (mCurrentPageNo <= 0) {
                resetInit();
            }
            mFooterProgress.setVisibility(View.GONE);
            mFooterText.setText(getResources().getString(R.string.drop_down_list_footer_loading_failed_text));
            mFooterText.setTextColor(getResources().getColor(R.color.lf_color_black));
        }
        isRefreshing = false;

    }

    private void showErrorUserDo() {
        final TextView helpText = (TextView) emptyView.findViewById(R.id.lf_tv_networkstate_userdo);
        helpText.setText(Html.fromHtml("你可以检查网络连接情况或者尝试刷新，如仍然无法解决，可以加入客服群<a href=\"qq\" style=\"color:#0badb1; text-decoration:none;\">123456789</a> 询问"));
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = helpText.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) helpText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for(URLSpan url : urls){
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            helpText.setText(style);
        }
    }
    private class MyURLSpan extends ClickableSpan {

        String mUrl;
        public MyURLSpan(String url){
            mUrl = url;
        }
        @Override
        public void onClick(View widget) {
            // 点击群号链接时复制到剪贴板
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (mUrl.equals("qq")) {
                cmb.setText("123456789");
                ToastUtil.showToast(getActivity(), "已复制到剪贴板中");
            }
        }
    }


    /**
     * Handles taps on the retry button of the failure state and on the list footer text.
     */
    @Override
    public void onClick(View v) {
        // Retry shows child 0 again and reloads with the current cursor and page number, which are
        // still "-1" and 1 after a first-page failure.
        if (R.id.buttonLoadEmptyNoFull == v.getId()) {
            if (mDynamicDetailEmptyVf.getDisplayedChild() != 0) {
                mDynamicDetailEmptyVf.setDisplayedChild(0);
            }
            updateData();
        } else if (R.id.found_listview_footer_text == v.getId()) {
            // A footer tap only loads while more pages exist and no request is in flight.
            if (mHasNext && !isRefreshing) {
                loadNextPageLike();
            }
        }
    }


    /**
     * 加载下一页赞助列表
     */
    private void loadNextPageLike() {
        // Puts the footer into its loading state, then increments the page so that showSuccessUI
        // appends the result.
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText(getResources().getString(R.string.drop_down_list_footer_loading_text));
        mFooterText.setTextColor(getResources().getColor(R.color.lf_color_black));
        mCurrentPageNo++;
        updateData();
    }

    /**
     * Resets paging only; it neither clears the adapter nor sends a request.
     */
    private void resetInit() {
        lId = "-1";
        mCurrentPageNo = 1;
        sponsorMap.clear();
    }

    /**
     * Returns the fragment to its not-yet-loaded state, so the next showData call runs a fresh
     * first-page request.
     */
    public void resetInitView() {
        isInit = true;
        resetInit();
        if (mDynamicDetailEmptyVf.getDisplayedChild() != 0) {
            mDynamicDetailEmptyVf.setDisplayedChild(0);
        }
        mAdapter.clearAll();
    }

    /**
     * Reloads from the first page at once, clearing the shown rows before the request is sent.
     */
    public void refreshData(){
        resetInit();
        if (mDynamicDetailEmptyVf.getDisplayedChild() != 0) {
            mDynamicDetailEmptyVf.setDisplayedChild(0);
        }
        mAdapter.clearAll();
        updateData();
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive; a
     * message that arrives after the fragment is collected is ignored.
     */
    private static class WeakHandler extends Handler {
        WeakReference<DynamicDetailSponsorFragmentNew> weakReference;

        public WeakHandler(DynamicDetailSponsorFragmentNew fragmentNew) {
            this.weakReference = new WeakReference<DynamicDetailSponsorFragmentNew>(fragmentNew);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unknown what values fall through the switch and are ignored.
            DynamicDetailSponsorFragmentNew fragmentNew = this.weakReference.get();
            if(null != fragmentNew){
                switch (msg.what) {
                    case GET_DATA_SUCCESS:
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        fragmentNew.showSuccessUI(jsonObject);
                        break;
                    case GET_DATA_FAILED:
                        fragmentNew.showFailedUI(msg.arg1);
                        break;
                }
            }
        }
    }

    /**
     * Loads the next page when scrolling stops with the last row on screen.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // mAdapter.getCount() counts only data rows, so with no header and 10 rows the footer
            // sits at position 10 and mLastItem becomes 10, which meets the limit once the footer
            // is visible.
            if (mLastItem >= mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (!isRefreshing) {
                    if (mHasNext) {
                        if (NetWorkUtil.isNetworkConnected(mParentActivity)) {
                            loadNextPageLike();
                        } else {
                            mFooterProgress.setVisibility(View.GONE);
                            mFooterText.setText(getResources().getString(R.string.notice_network_error));
                            mFooterText.setTextColor(getResources().getColor(R.color.lf_color_c6c6c6));
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible 4 with 7 rows visible gives 4 + 7 - 1 = 10.
            mLastItem = firstVisibleItem + visibleItemCount - 1;
        }
    };

    /**
     * Delivered on the main thread by EventBus; the adapter updates the acknowledge button of the
     * sponsor with the given id.
     */
    public void onEventMainThread(DynamicEvents.SponsorAcknowledgeSucceed sponsorAcknowledgeSucceed){
        mAdapter.updateAckButton(sponsorAcknowledgeSucceed.sponsorId);
    }

    /**
     * Skipped while a load is in flight, before the first load, or while the first-page failure
     * state is shown, to avoid mixing a local row with a list that is about to change.
     */
    public void onEventMainThread(DynamicEvents.SponsorSucceed event) {
        if(isRefreshing || isInit || mDynamicDetailEmptyVf.getDisplayedChild() == 2){
            return;
        }
        long quantity = event.count;
        // Builds a local row from the current user's profile, the event's count, the current role
        // and the current time, so it shows without waiting for a reload.
        Sponsor sponsor = new Sponsor();
        sponsor.q = quantity;
        sponsor.tt = System.currentTimeMillis();
        sponsor.nn = UserInfo.getInstance().getUserInfo().getNickName();
        sponsor.role = this.role;
        sponsor.furl = UserInfo.getInstance().getUserInfo().getFaceUrl();
        sponsor.ul = Integer.parseInt(UserInfo.getInstance().getUserInfo().getNobleLevel());
        sponsor.uid = UserInfo.getInstance().getUserInfo().getId();
        // Inserted at position 0 through the adapter, without recording an id in sponsorMap.
        mAdapter.addItemByPos(sponsor, 0);
    }

    /**
     * May be called before onCreateView, when the adapter is still null; the stored id is then
     * applied when the adapter is built.
     */
    @Override
    public void updateRoomId(String roomId) {
        this.mRoomId = roomId;
        if(null != mAdapter){
            mAdapter.setRoomId(mRoomId);
        }
    }

    /**
     * Only the role is kept; it is used for rows added later by the SponsorSucceed handler.
     */
    @Override
    public void updateRole(int role, int right) {
        this.role = role;
    }
}
