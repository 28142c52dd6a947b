/*
 * Shows a viewer the end-of-broadcast summary and offers follow, profile, re-enter-room and
 * recommendation actions. show() stores the host activity and the passed SopCastInfo, then fills
 * the views from that data. It then starts two requests. The stat request merges fresh counters
 * and fan status into the same SopCastInfo and redraws. The recommendation request is parsed on
 * success and handed through a WeakHandler to the adapter built in initView(). Every click
 * listener reads activity and mSopCastInfo, so show() must run before any button can act.
 */
package com.youku.laifeng.module.roomwidgets.showlive.end;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpUtils;
import com.youku.laifeng.baselib.support.mtop.LFMtopRequestListner;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.input.CommonEvents;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.ISopCastInfoForViewerView;
import com.youku.laifeng.lib.diff.service.usercard.INewUserCardFragment;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.showlive.atmosphere.RoomAtmosphereView;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.HomeModel;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.SopCastInfo;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * The layout is inflated straight into this RelativeLayout, so every child view is looked up on
 * the view itself.
 */
public class SopCastInfoForViewerView extends RelativeLayout {
    private static final String TAG = "SopCastInfoForViewerView";

    private SopCastInfo mSopCastInfo;
    private Activity activity;
    private Button mEnterRoomBt;
    private RecyclerView mRecommendListRv;
    private RoomAtmosphereView mAtmosphere;
    private EndRecommendAdapter mAdapter;
    /**
     * This list is passed to EndRecommendAdapter in initView(); recommendations are added through
     * the adapter, not to this list directly.
     */
    private ArrayList<HomeModel.ArcModel> mList = new ArrayList<>();
    private static final String HOME_DATA_URL = "mtop.youku.laifeng.rec.tab.anchor.getRecData";
    /**
     * The message code that the WeakHandler recognises; any other code is ignored.
     */
    private static final int MSG_UPDATE_UI = 6;
    /**
     * Carried in Message.arg1 by sendMassage and compared in the handler to decide whether the
     * payload counts as a success.
     */
    private static final int RESULT_OK = 200;

    public SopCastInfoForViewerView(Context context) {
        super(context);
        init(context);
    }

    public SopCastInfoForViewerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SopCastInfoForViewerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, the returned view is this layout itself, so
        // view.findViewById and findViewById search the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.lf_dialog_sopcast_end_for_viewer, this, true);
        mImageViewAvatar = (CircleImageView) view.findViewById(R.id.lf_rw_imageView_avatar);
        mTextNickname = (TextView) view.findViewById(R.id.lf_rw_text_nickName);
        mTextUV = (TextView) view.findViewById(R.id.lf_rw_text_uv);
        mTextPopularNum = (TextView) view.findViewById(R.id.lf_rw_text_popuNumId);
        mBtnClose = (ImageView) view.findViewById(R.id.lf_rw_button_close);
        mBtnToUserPage = (Button) view.findViewById(R.id.lf_rw_button_toUserPage);
        mBtnFellow = (RelativeLayout) view.findViewById(R.id.lf_rw_button_fellow);
        mTextViewCoin = (TextView) view.findViewById(R.id.lf_rw_text_coin);
        mAtmosphere = findViewById(R.id.atmosphere);
        mEnterRoomBt = findViewById(R.id.enter_room_bt);
        mRecommendListRv = findViewById(R.id.hot_recommend_list);
        // In SDK mode the user-page button is hidden and the follow button gets a bordered white
        // background instead.
        if (LFBaseWidget.isSdk) {
            mBtnToUserPage.setVisibility(View.GONE);
            mBtnFellow.setBackgroundResource(R.drawable.lf_btn_corner_white_bg_with_border);
        } else {
            mBtnToUserPage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shared by the follow request; the URL check limits the success handling to the add-attention
     * endpoint.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            // The waiting dialog opened in requestAttention() is closed on every completion and on
            // exception, whether or not the call succeeded.
            WaitingProgressDialog.close();
            if (response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)) {
                if (response.isSuccess()) {
                    // Other components learn of the new follow through the anchor id in this
                    // event; the button is then hidden so the user cannot follow twice.
                    EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mSopCastInfo.anchor.id));
                    mBtnFellow.setVisibility(GONE);
                    ToastUtil.showToast(getContext(), "关注成功");

                    MyLog.i("adhoc_sdk", "直播间总关注数 ---> alllive_follow --");
                    LaifengService.getService(ISopCastInfoForViewerView.class).OnEvent_ALLLIVE_FOLLOW(getContext());
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            WaitingProgressDialog.close();
        }
    };

    CircleImageView mImageViewAvatar;
    TextView mTextNickname;
    TextView mTextUV;
    TextView mTextViewCoin;
    TextView mTextPopularNum;
    ImageView mBtnClose;
    Button mBtnToUserPage;
    RelativeLayout mBtnFellow;

    /**
     * The order matters: initView() creates mAdapter before the recommendation request starts, and
     * dataReceived() drops results while mAdapter is null. The panel becomes visible only after
     * both requests are queued.
     */
    public void show(Activity activity, SopCastInfo sopCastInfo) {
        this.activity = activity;
        mSopCastInfo = sopCastInfo;

        initView();
        httpGetSopCastInfo(mSopCastInfo.roomId);
        requestRecommendData();

        setVisibility(View.VISIBLE);
    }

    private void requestRecommendData() {
        // The response goes to mMTopRequestListener, which parses it and forwards it to the UI
        // handler.
        LFMtopHttpUtils.getHomeRecData(HOME_DATA_URL, "0", "0", "3", "0", mMTopRequestListener);
    }

    /**
     * Refreshes the statistics for the room. On success only uv, time, coinNum, popularNum and
     * isFan are copied into the existing mSopCastInfo; the anchor data passed to show() is kept.
     * System errors and errors are ignored, so the values from show() stay on screen. The copy
     * assumes that both objects have non-null stat and user parts.
     */
    private void httpGetSopCastInfo(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);

        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.ilm.getLfScreenStatInfo",
                params, true, new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        JSONObject jsonObject = mtopResponse.getDataJsonObject();
                        if (jsonObject != null) {
                            SopCastInfo sopCastInfo = JSON.parseObject(jsonObject.toString(),
                                    SopCastInfo.class);
                            if (sopCastInfo != null) {
                                mSopCastInfo.stat.uv = sopCastInfo.stat.uv;
                                mSopCastInfo.stat.time = sopCastInfo.stat.time;
                                mSopCastInfo.stat.coinNum = sopCastInfo.stat.coinNum;
                                mSopCastInfo.stat.popularNum = sopCastInfo.stat.popularNum;
                                mSopCastInfo.user.isFan = sopCastInfo.user.isFan;

                                updateSopCastInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }
                });

    }

    /**
     * Called once from initView() with the data passed in, and again after the stat refresh. The
     * three counters go through ShowNumberUtils.formatNumber.
     */
    private void updateSopCastInfo() {
        if (mTextViewCoin != null && mSopCastInfo != null) {
            mTextViewCoin.setText(ShowNumberUtils.formatNumber(mSopCastInfo.stat.coinNum));
        }

        if (mTextPopularNum != null && mSopCastInfo != null) {
            mTextPopularNum.setText(ShowNumberUtils.formatNumber(mSopCastInfo.stat.popularNum));
        }

        if (mTextUV != null && mSopCastInfo != null) {
            mTextUV.setText(ShowNumberUtils.formatNumber(mSopCastInfo.stat.uv));
        }

        // Fans see no follow button. For others the button is shown, and the click listener is
        // replaced on each call.
        if (mSopCastInfo.user.isFan) {
            mBtnFellow.setVisibility(GONE);
        } else {
            mBtnFellow.setVisibility(VISIBLE);
            mBtnFellow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The follow request is sent only when needLogin returns false, meaning no
                    // login step is required first.
                    if (!LaifengService.getService(ILogin.class).needLogin(activity
                            , "page_laifengperliveroom")) {
                        requestAttention();
                    }
                }
            });
        }

    }

    private void initView() {
        mTextNickname.setText(mSopCastInfo.anchor.nickName);
        // The avatar is loaded only when faceUrl is non-empty; otherwise the image view keeps
        // whatever it already shows.
        if (StringUtils.isNotEmpty(mSopCastInfo.anchor.faceUrl)) {
            ImageLoader.getInstance().displayImage(mSopCastInfo.anchor.faceUrl, mImageViewAvatar);
        }
        updateSopCastInfo();

        mBtnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        mBtnToUserPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In SDK mode the anchor page opens through a protocol jump on the activity;
                // otherwise an EnterUserPage event carrying the anchor id is posted.
                if (LFBaseWidget.isSdk) {
                    LaifengService.getService(INewUserCardFragment.class).jumpActivityByProtocol(activity
                            , StringUtils.valueOf(mSopCastInfo.anchor.id));
                } else {
                    EventBus.getDefault().post(new CommonEvents.EnterUserPage(
                            StringUtils.valueOf(mSopCastInfo.anchor.id)));
                }
            }
        });

        mEnterRoomBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterRoom(mSopCastInfo.roomId);
            }
        });

        mAtmosphere.setSopCastBackground(mSopCastInfo.anchor.faceUrl);
        // Recommendations appear in a two-column grid with scrolling turned off. The layout
        // manager is also passed to the adapter.
        NoScrollLayoutManager layoutManager = new NoScrollLayoutManager(getContext(), 2);
        layoutManager.setScrollEnabled(false);
        mRecommendListRv.setLayoutManager(layoutManager);
        mAdapter = new EndRecommendAdapter(getContext(), mList, layoutManager);
        mRecommendListRv.setAdapter(mAdapter);
    }

    private void enterRoom(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        String url = "lf://room/" + id;
        AppEvents.AppProtocolEvent event = new AppEvents.AppProtocolEvent(getContext(), url, -1);
        event.isEmptyRoom = true;

        EventBus.getDefault().post(event);
    }

    /**
     * The cancellable waiting dialog stays until mRequestListener closes it on completion or
     * exception. The request sends the anchor id as "id" and the room id as "rid".
     */
    private void requestAttention() {
        WaitingProgressDialog.show(activity, "关注中", true, true);
        Map<String, String> param = new HashMap<>();
        param.put("id", StringUtils.valueOf(mSopCastInfo.anchor.id));
        param.put("rid", mSopCastInfo.roomId);

        LFHttpClient.getInstance().post(activity, RestAPI.getInstance().LF_ADD_ATTENTION_POST, param,
                mRequestListener);
    }

    /**
     * Failures are only logged and no message is sent, so the recommendation grid stays empty.
     */
    private LFMtopRequestListner mMTopRequestListener = new LFMtopRequestListner() {
        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            super.onSystemError(i, mtopResponse, o);
            MyLog.e(TAG, "onSystemError= " + i);
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            super.onSuccess(i, mtopResponse, baseOutDo, o);
            JSONObject dataJson = mtopResponse.getDataJsonObject();
            // A success response without a data object is dropped without reaching the handler.
            if (dataJson == null) {
                MyLog.e(TAG, "onSuccess without data");
                return;
            }
            String data = dataJson.toString();
            MyLog.e(TAG, "onSuccess= " + data);
            HomeModel homeModel = FastJsonTools.deserialize(data, HomeModel.class);
            // Deserialisation may yield null; dataReceived() checks for that after the hop through
            // the handler.
            sendMassage(RESULT_OK, homeModel);
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            super.onError(i, mtopResponse, o);
            MyLog.e(TAG, "onError= " + i);
        }
    };

    /**
     * The WeakHandler delivers parsed recommendations to dataReceived() on the handler's looper.
     * Returning false lets the message continue to default handling.
     */
    private WeakHandler mWeakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_UI:
                    HomeModel homeModel = (HomeModel) message.obj;
                    // arg1 becomes the success flag; only RESULT_OK (200) maps to true.
                    boolean result = message.arg1 == RESULT_OK ? true : false;
                    dataReceived(homeModel, result);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Message.obtain reuses a pooled message. Every message sent here uses MSG_UPDATE_UI, with the
     * result code in arg1 and the parsed HomeModel in obj.
     */
    private void sendMassage(int result, Object obj) {
        Message msg = Message.obtain();
        msg.what = MSG_UPDATE_UI;
        msg.arg1 = result;
        msg.obj = obj;
        mWeakHandler.sendMessage(msg);
    }

    /**
     * A result is shown only if it succeeded, the model is non-null, its arc list has at least one
     * element, and the adapter exists. For example, 5 items give subList(0, 2) and 1 item gives
     * subList(0, 1). The sublist is a view over homeModel.arc.
     */
    public void dataReceived(HomeModel homeModel, boolean isSuccess) {
        if (isSuccess) {
            if (homeModel != null) {
                if (homeModel.arc != null && homeModel.arc.size() > 0) {
                    // show at most two recommendations
                    List<HomeModel.ArcModel> arcModels = homeModel.arc.subList(0, Math.min(2, homeModel.arc.size()));
                    if (mAdapter != null) {
                        mAdapter.addData(arcModels);
                    }
                }
            }
        }
    }

    /**
     * Turns a count into a short label. A value of 0 or less gives "0", and values up to 10000
     * print as they are (10000 → "10000"). Between 10001 and 999999 the value is divided by 10000
     * and cut to one decimal: 12345 → 1.2345 → "1.2W". From 1000000 to 99999999 integer division
     * is used: 2500000 → "250W". From 100000000 up the value is divided by 100000000 and cut to
     * one decimal: 123456789 → "1.2亿".
     */
    private String formatNumber(long num) {
        String resultNum = "";

        if (num <= 0) {
            resultNum = "0";
        } else if (num <= 10000) {
            resultNum = num + "";
        } else if (num > 10000 && num < 1000000) {
            double temp = num / 10000.0;
            BigDecimal b = new BigDecimal(temp);
            // ROUND_DOWN truncates rather than rounds, so 19999 gives 1.9999 → "1.9W", not "2.0W".
            double f1 = b.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            resultNum = f1 + "W";
        } else if (num >= 1000000 && num < 100000000) {
            long w = num / 10000;
            resultNum = w + "W";
        } else {
            double temp = num / 100000000.0;
            BigDecimal b = new BigDecimal(temp);
            double f1 = b.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            resultNum = f1 + "亿";
        }

        return resultNum;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending recommendation messages are removed, so dataReceived() does not run for a
        // detached view.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }
}
