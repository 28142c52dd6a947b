/*
 * Lets a user view an anchor's impression tags and vote for up to three of them. onCreate reads
 * the anchor id, works out whether viewers are looking at their own page, sets up the toolbar and
 * views, and then fetches the page data. On success, updateUI inserts placeholder rows for empty
 * lists and binds three flow layouts: public tags (pts), the user's own tags (uts, later mList),
 * and selectable tags (tts). Clicks on the selectable tags update mSeletctedSet and mList and
 * re-render the user's row. Save posts the selected ids and closes the screen on success.
 */
package com.youku.youkulive.application.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.MultiStateView;
import com.youku.youkulive.R;
import com.youku.youkulive.application.user.event.UserEvents;
import com.youku.youkulive.application.user.model.AnchorImpressionInfo;
import com.youku.youkulive.application.user.model.AnchorImpressionPageInfo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnchorImpressionActivity extends Activity {

    private final static String TAG = "AnchorImpressionActivity";

    private TagAdapter mTagAdapter;
    private TagFlowLayout mFlowLayout;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean mIsSelf = false;//是否是自己跳转自己的印象标签
    private String mAchorId;
    private AnchorImpressionPageInfo mAnchorImpressionPageInfo;
    private boolean mIsSaveEnabled = true;
    private MultiStateView mMultiStateView;
    private CommonToolBarLayout mCommonToolBarLayout;
    private TextView mImpressionTitleTextview,mMyImpressionTextView;
    private TagFlowLayout mPublicImpressionFlowLayout,mMyImpressionFlowLayout;
    private LinearLayout mTopView;
    /**
     * Size of mSeletctedSet after the last handled click. The next click compares against it to
     * tell whether a tag was added or removed.
     */
    private int mLastSeletctedSize;
    /**
     * Tags currently chosen in the selectable layout. Membership relies on AnchorImpressionInfo's
     * equals and hashCode, and the iteration order is unspecified.
     */
    private Set<AnchorImpressionInfo> mSeletctedSet = new HashSet();
    /**
     * Positions that setSelected marked as the user's earlier votes; they are handed to
     * setSelectedList as the initial selection.
     */
    private Set<Integer> mIntegerSet = new HashSet<>();
    /**
     * The tags shown in the "my impression" row, edited as tags are clicked and sent with the
     * saved event.
     */
    private List<AnchorImpressionInfo> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_activity_anchor_impression);
        mContext = AnchorImpressionActivity.this;
        mInflater = LayoutInflater.from(this);
        // The launching intent must carry "aid", because the next line calls equals on it.
        mAchorId = this.getIntent().getStringExtra("aid");
        mIsSelf = mAchorId.equals(UserInfo.getInstance().getUserID());
        // The toolbar is set up before the views, and the request is sent last, because the
        // callbacks and setSaveEnabled use the fields these calls fill.
        initActionBar();
        initView();
        requsetData();
    }

    /**
     * Also called by the retry button. On success the whole UI is rebuilt from the response, and
     * on a failed response or an exception the error state is shown.
     */
    private void requsetData() {
        Map<String,String> map = new HashMap<>();
        map.put("anchorId",mAchorId);
        LFHttpClient.getInstance().get(null, RestAPI.getInstance().LF_IMPRESSION_GET, map, new LFHttpClient.RequestListener<AnchorImpressionPageInfo>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<AnchorImpressionPageInfo> response) {
                if (response.isSuccess()) {
                    mAnchorImpressionPageInfo = response.response;
                    updateUI();
                }else {
                    // error state
                    mMultiStateView.setViewState(1);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<AnchorImpressionPageInfo> error) {
                // error state
                mMultiStateView.setViewState(1);
            }
        });
    }

    private void updateUI() {
        // content state
        mMultiStateView.setViewState(0);
        MyLog.d(TAG,"touch ViewState.CONTENT");
        // mList is captured before any placeholders are inserted. When uts is empty, mList stays
        // an empty list while uts gets a placeholder. When uts is non-empty, mList is the same
        // list object, so later edits through mList also change what isMyEvaluation reads.
        mList = mAnchorImpressionPageInfo.uts != null ? mAnchorImpressionPageInfo.uts : new ArrayList<AnchorImpressionInfo>();
        if (isListEmpty(mAnchorImpressionPageInfo.uts)){
            AnchorImpressionInfo info = new AnchorImpressionInfo();
            if (mIsSelf){
                info.name = "还没给自己打标签";
            }else {
                info.name = "快来评价主播吧";
            }
            // The adapters recognise placeholder rows by their name text, not by this id.
            info.id = -1;
            List<AnchorImpressionInfo> infos = new ArrayList<>();
            infos.add(info);
            mAnchorImpressionPageInfo.uts = infos;
        }
        if (isListEmpty(mAnchorImpressionPageInfo.pts)){
            AnchorImpressionInfo info = new AnchorImpressionInfo();
            info.name = "投票进行时~";
            info.id = -2;
            List<AnchorImpressionInfo> infos = new ArrayList<>();
            infos.add(info);
            mAnchorImpressionPageInfo.pts = infos;
        }
        // mLastSeletctedSize is snapshotted only after the selectable adapter is installed, so any
        // initial selection becomes the baseline for the first click.
        initPublicImpressionData();
        initMyImpressionData();
        initChoiceAnchorImpressionData();
        mLastSeletctedSize = mSeletctedSet.size();
    }

    private void initView() {
        mMultiStateView = (MultiStateView) findViewById(R.id.lf_impression_id_multiStateView);
        mMyImpressionTextView = (TextView) findViewById(R.id.lf_id_my_impression_text);
        mTopView = (LinearLayout) findViewById(R.id.lf_id_top_view);
        mImpressionTitleTextview = (TextView) findViewById(R.id.lf_impression_title_textview);
        if (mIsSelf)
        {
            mImpressionTitleTextview.setText("为自己添加印象标签");
            mMyImpressionTextView.setText("自评印象");
        }else {

            mMyImpressionTextView.setText("我的印象");
            mImpressionTitleTextview.setText("请选择对主播的印象");
        }
        mPublicImpressionFlowLayout = (TagFlowLayout) findViewById(R.id.lf_id_display_public_impression);
        mMyImpressionFlowLayout = (TagFlowLayout) findViewById(R.id.lf_id_display_my_impression);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.lf_id_flow_layout);
        // The layout caps the selection at 3, and needToast uses the same limit to explain why a
        // fourth click is refused.
        mFlowLayout.setMaxSelectCount(3);

        FrameLayout emptyRootView = (FrameLayout)findViewById(R.id.empty_id);
        Button btnRetry = (Button)emptyRootView.findViewById(R.id.buttonLoadEmpty);
        UIUtil.setDefaultRetryView(emptyRootView);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requsetData();
            }
        });
    }

    private void initActionBar() {
        mCommonToolBarLayout = (CommonToolBarLayout) findViewById(R.id.lf_actionbar_anchor_impression);
        mCommonToolBarLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                finish();
                // Called after finish() so that the exit uses the left-fade animations.
                overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);

            }

            @Override
            public void rightClick(View v) {
                saveImpression();
            }
        });
        if (mIsSelf){
            mCommonToolBarLayout.setCenterTitle(18, R.color.lf_color_424448, "我的印象");
        }else {

            mCommonToolBarLayout.setCenterTitle(18, R.color.lf_color_424448, " 主播印象");
        }
        // mIsSaveEnabled starts as true, so this call takes the false branch and actually greys
        // the Save text; if it started as false, the call would change nothing.
        setSaveEnabled(false);

    }

    /**
     * Joins the selected ids with commas and strips the trailing comma. For example, ids 5 and 9
     * become "5,9," and then "5,9"; an empty set sends "". Does nothing while Save is disabled.
     */
    private void saveImpression() {
        if (mIsSaveEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            for (AnchorImpressionInfo item : mSeletctedSet) {
                stringBuilder.append(item.id).append(",");
            }
            int length = stringBuilder.length();
            if (length > 0) {
                stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            Map<String,String> map = new HashMap<>();
            map.put("anchorId",mAchorId);
            map.put("tags",stringBuilder.toString());
            LFHttpClient.getInstance().post(null, RestAPI.getInstance().LF_IMPRESSION_GOMMIT, map, new LFHttpClient.RequestListener<String>() {
                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    // Only a successful response gives feedback. A self-save then broadcasts mList
                    // and closes the screen; a failed response or an exception leaves the screen
                    // open.
                    if (response.isSuccess()){
                        Toast.makeText(mContext,"保存成功",Toast.LENGTH_LONG).show();
                        if (mIsSelf){
                            EventBus.getDefault().post(new UserEvents.MyImpressionSavedEvent(mList));
                        }
                        finish();
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> error) {

                }
            });
        }

    }

    private void initPublicImpressionData() {
        mPublicImpressionFlowLayout.setAdapter(new TagAdapter<AnchorImpressionInfo>(mAnchorImpressionPageInfo.pts) {
            @Override
            public View getView(FlowLayout parent, int position, AnchorImpressionInfo info) {
                TextView tv = (TextView) mInflater.inflate(
                        R.layout.lf_display_impression_tv,
                        mFlowLayout, false);
                // The placeholder row is identified by its text and drawn in a different colour
                // from real tags.
                if ("投票进行时~".equals(info.name)){
                    tv.setTextColor(getResources().getColor(R.color.lf_CTB05));
                }else {

                    tv.setTextColor(getResources().getColor(R.color.lf_CT02));
                }
                tv.setText(info.name);
                tv.setClickable(false);
                return tv;
            }
        });

    }

    /**
     * Shows mList while it has entries and otherwise falls back to uts, which updateUI has given
     * at least one row. For example, deselecting every added tag on an empty page brings back the
     * placeholder.
     */
    private void initMyImpressionData() {

        List<AnchorImpressionInfo> array;
        if (mList.size()>0){
            array = mList;
        }else {
            array = mAnchorImpressionPageInfo.uts;
        }
        mMyImpressionFlowLayout.setAdapter(new TagAdapter<AnchorImpressionInfo>(array) {
            @Override
            public View getView(FlowLayout parent, int position, AnchorImpressionInfo info) {
                TextView tv = (TextView) mInflater.inflate(
                        R.layout.lf_display_impression_tv,
                        mFlowLayout, false);
                if ("还没给自己打标签".equals(info.name) || "快来评价主播吧".equals(info.name)){
                    tv.setTextColor(getResources().getColor(R.color.lf_CTB05));
                }else {

                    tv.setTextColor(getResources().getColor(R.color.lf_CT02));
                }
                tv.setText(info.name);
                tv.setClickable(false);
                return tv;
            }
        });
    }

    private void initChoiceAnchorImpressionData() {
        mFlowLayout.setAdapter(mTagAdapter = new TagAdapter<AnchorImpressionInfo>(mAnchorImpressionPageInfo.tts) {
            @Override
            public View getView(FlowLayout parent, int position, AnchorImpressionInfo info) {
                FrameLayout rl = (FrameLayout) mInflater.inflate(R.layout.lf_impression_label_item, mFlowLayout, false);
                TextView label = (TextView) rl.findViewById(R.id.lf_button);
                // A zero count shows the bare name; otherwise a count is appended, for example
                // "name(12)".
                if (info.count == 0) {
                    label.setText(info.name);
                } else {
                    label.setText(info.name + "(" + info.count + ")");
                }
               ImageView anchorSelfLabel = (ImageView) rl.findViewById(R.id.lf_imageview);
                // The anchor-self badge appears only for tags in ats, and only when someone else
                // is viewing.
                if (isAnchorSelfEvaluation(info) && !mIsSelf){
                    UIUtil.setGone(false, anchorSelfLabel);
                }else {
                    UIUtil.setGone(true, anchorSelfLabel);
                }
                return rl;
            }

            @Override
            public boolean setSelected(int position, AnchorImpressionInfo item) {
                MyLog.d(TAG,"touch setSelected position = " + position);
                boolean isMyEvaluation = isMyEvaluation(item);


                if (isMyEvaluation) {
                    mIntegerSet.add(position);
                    return true;
                }

                return false;
            }

            @Override
            public void onSelected(int position, View view) {
                MyLog.i(TAG,"touch onSelected pos = " + position);
                TextView label = (TextView) view.findViewById(R.id.lf_button);
                label.setBackgroundResource(R.drawable.lf_bg_button_normal);

                AnchorImpressionInfo info = mAnchorImpressionPageInfo.tts.get(position);
                // getCountString removes the user's own earlier vote so that the "+1" is not
                // counted twice. For example, count 5 for a tag already in uts shows "name(4+1)",
                // and count 1 shows "name(+1)".
                label.setText(info.name + "(" + getCountString(info,position) + "+1)");

                mSeletctedSet.add(info);
            }

            @Override
            public void unSelected(int position, View view) {
                MyLog.i(TAG,"touch unSelected pos = " + position);
                TextView label = (TextView) view.findViewById(R.id.lf_button);
                label.setBackgroundResource(R.drawable.lf_bg_button_done);
                AnchorImpressionInfo info = mAnchorImpressionPageInfo.tts.get(position);
                // Restores the label from the mUiLeftCount that getCountString stored when this
                // tag was last selected.
                if (info.mUiLeftCount == 0) {
                    label.setText(info.name);
                } else {
                    label.setText(info.name + "(" + info.mUiLeftCount + ")");
                }

                mSeletctedSet.remove(info);
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                MyLog.i(TAG,"touch onTagClick pos = " + position + ",size = " + mSeletctedSet.size());
                if (needToast(position)) {
                    Toast.makeText(mContext, "最多选择3个标签", Toast.LENGTH_SHORT).show();
                } else {
                    if (mSeletctedSet.size() > mLastSeletctedSize){
                        // The newly added tag is appended to the user's row, and the row's adapter
                        // is rebuilt to show it.
                        mList.add(mAnchorImpressionPageInfo.tts.get(position));
                        initMyImpressionData();
                    }
                    else if (mSeletctedSet.size() < mLastSeletctedSize){
                        mList.remove(mAnchorImpressionPageInfo.tts.get(position));
                        initMyImpressionData();
                    }
                    // The snapshot and the Save state are updated only for accepted clicks. Save
                    // is enabled exactly when at least one tag is selected.
                    mLastSeletctedSize = mSeletctedSet.size();
                    if (mSeletctedSet.size() == 0){
                        setSaveEnabled(false);
                    }else {
                        setSaveEnabled(true);
                    }
                }


                // The analytics event fires on every click, including ones refused by the
                // three-tag limit.
                UTManager.AnchorImpression.page_impression_tag_click();
                return true;
            }
        });
        mTagAdapter.setSelectedList(mIntegerSet);
    }

    /**
     * True only when adding a new tag would exceed three. For example, with {A,B,C} selected,
     * clicking D gives true, while clicking B gives false so B can be deselected.
     */
    private boolean needToast(int position) {
        return mSeletctedSet.size() >= 3 && !mSeletctedSet.contains(mAnchorImpressionPageInfo.tts.get(position));
    }

    /**
     * Returns "" for a zero count so the label reads "name(+1)", and stores the count in
     * mUiLeftCount as a side effect.
     */
    private String getCountString(AnchorImpressionInfo info,int pos) {
        String result = "";
        int count = info.count;
        if (isMyEvaluation(mAnchorImpressionPageInfo.tts.get(pos))) {
            // Subtracts the user's earlier vote. mUiLeftCount stores the result, and unSelected
            // reads it back.
            count = info.count - 1;
        }
        info.mUiLeftCount = count;
        if (count == 0) {
            result = "";
        } else {
            result = String.valueOf(count);
        }
        return result;
    }

    private boolean isAnchorSelfEvaluation(AnchorImpressionInfo info) {
        return filter(info, mAnchorImpressionPageInfo.ats);
    }

    private boolean isMyEvaluation(AnchorImpressionInfo info) {
        return filter(info, mAnchorImpressionPageInfo.uts);
    }

    /**
     * Matches by id with a linear scan, and returns false when the page data, the list or the tag
     * is null.
     */
    private boolean filter(AnchorImpressionInfo info,List<AnchorImpressionInfo> list){
        boolean found = false;
        if (mAnchorImpressionPageInfo == null || list == null ||info == null)
            return found;
        for (AnchorImpressionInfo candidate : list) {
            if (info.id == candidate.id) {
                found = true;
                break;
            }

        }
        return found;
    }

    private boolean isListEmpty(List list){
        return list == null || list.size() <= 0;
    }

    /**
     * Only updates the text when the state actually changes. Grey versus dark text is the only
     * visual difference, because the toolbar still calls saveImpression, which checks
     * mIsSaveEnabled itself.
     */
    private void setSaveEnabled(boolean bool) {
        if (mIsSaveEnabled != bool) {
            if (bool) {
                mIsSaveEnabled = true;
                mCommonToolBarLayout.setRightText(14, R.color.lf_color_424448, "保存");
            } else {
                mIsSaveEnabled = false;
                mCommonToolBarLayout.setRightText(14, R.color.lf_color_9d9e9f, "保存");
            }
        }
    }

    @Override
    protected  void onResume(){
        super.onResume();
        // The page-view analytics calls are paired here and in onPause so that each visible period
        // is counted.
        UTManager.AnchorImpression.page_impression_pv_onResume(AnchorImpressionActivity.this);
    }

    @Override
    protected  void onPause(){
        super.onPause();
        UTManager.AnchorImpression.page_impression_pv_onPause(AnchorImpressionActivity.this);
    }
}
