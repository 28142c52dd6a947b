/*
 * Loads the show listing for one public account page by page from a REST endpoint and lays it out
 * in a two-column grid. onCreate reads the mpId argument and creates the row list, and
 * onCreateView sets up the adapter and grid, then requests page 1. Each response goes through
 * parseJson, which turns it into typed MultShowsBean rows, appends them to the list shared with
 * the adapter and hands that list back to it. The adapter calls load() through LoadMoreCallback to
 * fetch the next page, and scrolling to top reloads page 1. pageNo and hasNext are overwritten
 * from every successful response and decide which later requests are sent.
 */
package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.lib.someonepagewidget.R;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.adapter.MultItemAdapter;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.interfaces.LoadMoreCallback;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.ItemLive;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.ItemNotice;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.MultShowsBean;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.ProgramResult;
import com.youku.laifeng.lib.someonepagewidget.publicnumberpage.model.ShowsInfoBean;
import com.youku.laifeng.ugc.fragment.BaseDynamicFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShowsFragment extends BaseDynamicFragment implements LoadMoreCallback{

    /**
     * Found in onCreateView; the two stubs hold the no-network and empty layouts and are inflated
     * only when first needed.
     */
    RecyclerView rv_shows ;
    ViewStub vs_NoNet;
    ViewStub vs_nothing;
    /**
     * The same instance is given to the adapter's constructor and to resetDataSouce, so rows added
     * here are the rows the adapter shows; page 1 clears it.
     */
    private List<MultShowsBean> list;
    private MultItemAdapter adapter;
    /**
     * Page number the server last reported, not the one requested; load() asks for pageNo + 1.
     */
    private int pageNo = 1;
    private long mpId;
    /**
     * Starts true so the first load can run; once a response says false, only requests for page 0
     * or 1 are sent.
     */
    private boolean hasNext = true;
    /**
     * Time of the last load-more request, for the one-second throttle in load(); starting at 0
     * lets the first call through.
     */
    private long lastTime = 0;
    private GridLayoutManager gridLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before the fragment is created; if it has no "mpId"
        // key, Bundle.getLong gives 0.
        mpId = getArguments().getLong("mpId");
        list = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_shows_recycler_view, container, false);
        rv_shows = (RecyclerView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        vs_NoNet = (ViewStub) view.findViewById(R.id.vs_no_net);
        vs_nothing = (ViewStub) view.findViewById(R.id.vs_nothing);
        // Without a network the no-network view is shown, but setup and the first request below
        // still go ahead.
        if(!NetWorkUtil.isNetworkConnected(getActivity().getApplicationContext())){
            showNoNet();
        }
        adapter = new MultItemAdapter(mActivity,list,this,mpId);
        /*底部留白--------------------------------------------------------begin*/
        rv_shows.setClipChildren(true);
        // Bottom padding of 150 dp plus 50 dp, each converted to pixels separately, so the last
        // rows can scroll clear of the bottom.
        rv_shows.setPadding(0,0,0, UIUtil.dip2px(150)+UIUtil.dip2px(50));
        /*底部留白---------------------------------------------------end*/
        rv_shows.setAdapter(adapter);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        if(rv_shows != null) {
            // With a span count of 2, program rows (type 3) take one column and sit two to a row,
            // while notices, lives and the end marker take the full width.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //节目条目占一列，其他条目占满整行
                    return adapter.getItemViewType(position) == 3 ? 1 : gridLayoutManager.getSpanCount();
                }
            });
            rv_shows.setLayoutManager(gridLayoutManager);
        }

        // lid -1 is sent for the first page; later pages send the adapter's getLastSid() instead.
        requestShowsInfos(mpId,-1,pageNo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void requestShowsInfos(long mpId,int lid,int pageNo){
        // Page 0 or 1 is always fetched, so a refresh still works after the end; a later page is
        // fetched only while hasNext is true. For example, after a response with hasNext false,
        // load() asking for page 3 sends nothing.
        if (pageNo<2 || hasNext){
            String Url = RestAPI.getInstance().SHOWS_PUBLIC_INFO;

            LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
            // A page of 0 is sent as 1.
            builder.add("pageNo",pageNo==0?1: pageNo);
            builder.add("mpId",mpId);
            builder.add("lid", lid);
            builder.add("pageSize",20);
            // On failure onException does nothing, so the list, pageNo and hasNext stay as they
            // were and no error view is shown.
            LFHttpClient.getInstance().get(getActivity(), Url, builder.build(), new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        parseJson(response.responseBody);
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> response) {

                }
            });
        }


    }

    private void parseJson(String dateString){
        // Expects {"response": {"code": ..., "data": {...}}}. A missing response or code key, or a
        // null body, makes the casts or calls below throw.
        Map<String, Object> maps = (Map<String, Object>) JSON.parse(dateString);
        Map<String, Object> datasMap = (Map<String, Object>) maps.get("response");
        String result = (String) datasMap.get("code");
        Object data = datasMap.get("data");
        ShowsInfoBean showsInfoBean = data == null ? null : JSON.parseObject(data.toString(), ShowsInfoBean.class);

        // The empty view is shown when the code isn't "SUCCESS" or there is no data, or, on a first
        // page or with nothing loaded yet, when all three lists are null or all three are present
        // but empty. A mix of null and empty lists passes.
        if(result.equals("SUCCESS") && showsInfoBean != null && (showsInfoBean.getLive()==null || showsInfoBean.getLive().size() != 0 ||
                    showsInfoBean.getNotice() == null || showsInfoBean.getNotice().size() != 0 ||
                    showsInfoBean.getProgram()== null || showsInfoBean.getProgram().size() != 0) &&
                    (showsInfoBean.getLive()!=null || showsInfoBean.getNotice()!=null || showsInfoBean.getProgram()!=null)){
        }else if(!result.equals("SUCCESS") || showsInfoBean == null || showsInfoBean.getPageNo() < 2 || list.isEmpty()){
            showNothing();
            return;
        }

        // The next load asks for this page + 1, whatever page was requested.
        pageNo = showsInfoBean.getPageNo();
        // Clearing on page 1 makes a refresh replace the rows instead of adding a second copy of
        // them.
        if (pageNo==1){
            list.clear();
        }
        MultShowsBean mb;
            // All notices on the page are grouped into a single row, while each live and each
            // program gets a row of its own.
            ArrayList<ItemNotice> notices = showsInfoBean.getNotice();
            if (notices != null && notices.size() > 0){
                mb = new MultShowsBean();
                mb.setNotices(notices);
                // 1: 预告
                mb.setShowsType(1);
                list.add(mb);
            }
        List<ItemLive> lives = showsInfoBean.getLive();
            if (lives != null && lives.size() > 0){
                for (ItemLive itemLive : lives){
                    mb = new MultShowsBean();
                    mb.setLive(itemLive);
                    // 2: 直播
                    mb.setShowsType(2);
                    list.add(mb);
                }
            }
        List<ProgramResult> programResults = showsInfoBean.getProgram();
        if (programResults != null){
            for (ProgramResult programResult : programResults){
                mb = new MultShowsBean();
                mb.setProgramResult(programResult);
                // 3: 节目
                mb.setShowsType(3);
                list.add(mb);
            }
        }
        // The end marker (type 6) is added only when the server reports no further page. hasNext
        // then blocks more loads, so the marker is added once until a refresh clears the list.
        hasNext = showsInfoBean.isHasNext();
        if(!hasNext){
            mb = new MultShowsBean();
            // 6: 没有更多
            mb.setShowsType(6);
            list.add(mb);
        }

        // Passes back the same list the adapter already holds, after the rows for this page have
        // been added.
        adapter.resetDataSouce(list);
        rv_shows.setVisibility(View.VISIBLE);
        // Once the empty layout has been inflated, setVisibility on the stub acts on that layout,
        // which hides it again when data arrives.
        vs_nothing.setVisibility(View.GONE);
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Jumping to top also reloads page 1, which clears and rebuilds the list.
        refreshView();
    }

    @Override
    public void smoothScrollToTop() {
        super.smoothScrollToTop();
        refreshView();
    }

    public void refreshView(){
        requestShowsInfos(mpId,-1,1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null){
            adapter.release();
        }
    }

    @Override
    public void load() {
        long currentTime = System.currentTimeMillis();
        // Calls less than a second apart are dropped; lastTime moves only when a request is sent.
        // For example, calls at 5000 ms and 5400 ms send one request, and a call at 6100 ms sends
        // the next.
        if (currentTime-lastTime>1000 && hasNext){
            // The adapter's getLastSid() is sent as lid along with the next page number.
            requestShowsInfos(mpId,adapter.getLastSid(),pageNo+1);
            lastTime = currentTime;
        }
    }

    private void showNoNet(){
        LinearLayout linearLayout;
        try{
            // A ViewStub can be inflated only once, so a second call throws and the empty catch
            // leaves the views as they are.
            linearLayout = (LinearLayout) vs_NoNet.inflate();
            Button btnRetry = (Button) linearLayout.findViewById(R.id.btn_retry);
            btnRetry.setVisibility(View.INVISIBLE);
            rv_shows.setVisibility(View.GONE);
            vs_nothing.setVisibility(View.GONE);
        }catch(Exception e){
        }
    }
    private void showNothing(){
        View layout;
        try{
            vs_nothing.inflate();
            // The inflated layout is looked up in the whole activity by its id, not inside the
            // fragment's own view.
            layout = getActivity().findViewById(R.id.lf_inflate_vs_nothing);
            TextView tvEmpty = (TextView) layout.findViewById(R.id.textLoadEmpty);
            tvEmpty.setText("这个页面还没有内容哦");
            layout.findViewById(R.id.lf_dynamic_publish_layout).setVisibility(View.GONE);
            rv_shows.setVisibility(View.GONE);
            vs_NoNet.setVisibility(View.GONE);
        }catch(Exception e){
            // A later call finds the stub inflated already (it has left its parent); its layout
            // is shown again over the list.
            if (vs_nothing.getParent() == null) {
                vs_nothing.setVisibility(View.VISIBLE);
                rv_shows.setVisibility(View.GONE);
            }
        }
    }

}
