/*
 * Shows a viewer the outcome of a red-packet grab as a bottom panel, with a header describing the
 * result and a list of recipients below it. The JSON passed at launch, and later the body of a
 * socket grab response, both go through updateUi. updateUi picks setDataForList or setDataForGrab
 * by the isFromHelper flag, and each maps the server status to a header state for addHeader and
 * refills the adapter. The header may offer a follow control that posts an attention request,
 * while onClickGet sends a grab over the socket whose reply arrives as an EventBus event on the
 * main thread. The activity registers with EventBus in onCreate, unregisters in onDestroy, and
 * reports to the packet helper whether it is alive.
 */
package com.youku.laifeng.lib.gift.redpacket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.BroadcastMessage;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.giftshowwidget.IRedPacketRecordActivity4ViewerV2;
import com.youku.laifeng.lib.gift.common.imageoptions.ImageOptions;
import com.youku.laifeng.lib.gift.redpacket.adapter.RedPacketRecordAdapterV2;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;
import com.youku.laifeng.lib.gift.redpacket.model.GrabedRedPackUserListResponseV2;
import com.youku.laifeng.lib.gift.redpacket.model.RedPacketRecordBeanV2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketRecordActivity4ViewerV2 extends giftParticleHelperBaseActivity {
    private static final String TAG = RedPacketRecordActivity4ViewerV2.class.getSimpleName();
    private ListView mListView;
    private RedPacketRecordAdapterV2 adapter;
    private View header;
    /**
     * Current user's id, read in onCreate before the first updateUi so isSelf can compare against
     * it.
     */
    private long mUid;
    /**
     * Id of the packet's sender, overwritten by every addHeader call; it is also the target of the
     * follow request.
     */
    private long mPacketSenderId;
    /**
     * Follow text and followed button of the header currently shown, kept so the attention
     * callback can swap their visibility.
     */
    private TextView mTextViewFollow;
    private Button mButtonAttentioned;
    private String _sid_grab_red_packet_save="";//保存给socket 的sid, 用于取消消息

    /**
     * Stores half of the given height, so a launch with 600 px puts 300 in the extra.
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
     */
    public static void launch(Context context, int mViewPagerHeight, final String data, String red_packet_id) {
        Intent intent = new Intent(context, RedPacketRecordActivity4ViewerV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ViewPagerHeight", mViewPagerHeight/2);
        intent.putExtra("data", data);
        intent.putExtra("red_packet_id", red_packet_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any grab can be sent, so GrabViewerRedPackResponseEvent and
        // BroadcastEvent replies are delivered to this instance.
        EventBus.getDefault().register(this);
        setContentView(R.layout.lf_redpacket_record_layout);
        LFStatusBarUtil.setTranslucentStatus(this);
        initViews();
        String data = getIntent().getStringExtra("data");
        BeanUserInfo info = UserInfo.getInstance().getUserInfo();
        // Must run before updateUi, because addHeader chooses the self layouts by comparing the
        // sender with this id.
        mUid = Long.valueOf(info.getId());
        updateUi(data);
        // Cleared again in finish, so the helper knows the record panel is open only between these
        // two points.
        LuckeyMoneyPacketHelperV2.getInstance().setmPacketRecordActivityIsAlive(true);
    }

    private void initViews() {
        findViewById(R.id.lf_space_redpacket_record).setOnClickListener(finishOnClickListener);
        RelativeLayout content = (RelativeLayout) findViewById(R.id.lf_content_redpacket_record);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // Panel height is the half-height from launch plus 46dp. With 300 in the extra it becomes
        // 300 + DpToPx(46); with no extra it falls back to DpToPx(309) + DpToPx(46).
        contentParams.height = getIntent().getIntExtra("ViewPagerHeight",Utils.DpToPx(309))+Utils.DpToPx(46);
        content.setLayoutParams(contentParams);
        mListView = (ListView) findViewById(R.id.lf_listView_id_redpacket_record);
        // A one-pixel transparent footer added to the ListView before the adapter is set.
        View mFooterView = new View(this);
        mFooterView.setMinimumHeight(1);
        mFooterView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mListView.addFooterView(mFooterView);
        adapter = new RedPacketRecordAdapterV2(this);
        mListView.setAdapter(adapter);
    }

    private void updateUi(String data) {
        try {
            JSONObject body_obj = new JSONObject(data);
            // A missing cd becomes -2 and falls to the default branch, which toasts the server's m
            // text or a fallback message.
            int cd = body_obj.optInt("cd", -2);
            // The same response model is read two ways: status codes from the helper path use the
            // list mapping, all others use the grab mapping.
            boolean isFromHelper = body_obj.optBoolean("isFromHelper",false);
            switch (cd) {
                case 0:
                case -1:
                    GrabedRedPackUserListResponseV2 obj = FastJsonTools.deserialize(body_obj.toString(), GrabedRedPackUserListResponseV2.class);
                    if(isFromHelper){
                        setDataForList(obj);
                    } else {
                        setDataForGrab(obj);
                    }
                    break;
                default:
                    ToastUtil.showToast(getApplicationContext(), body_obj.optString("m","数据异常了"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps s 0 to header state 0 (coins received), 1 to state 1 (all claimed) and 2 to state 4
     * (expired). Any other s shows m, or a fallback when m is null, and returns before the list is
     * touched.
     */
    private void setDataForList(GrabedRedPackUserListResponseV2 obj) {
        try {
            int statue = 0;
            switch (obj.s){
                case 0:
                    statue = 0;
                    break;
                case 1:  //红包已领完
                    statue = 1;
                    break;
                case 2:  //红包已过期
                    statue = 4;
                    break;
                default:
                    ToastUtil.showToast(getApplicationContext(), obj.m==null?"数据异常了":obj.m);
                    return;
            }
            if(statue!=-1) {
                addHeader(statue,obj);
            }
            // Replaces the whole recipient list with obj.l, so a second response does not append
            // to the first.
            adapter.addAllAndClear(obj.l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grab-path mapping: s 0 and 4 become state 0, 1 becomes 3, 2 becomes 2, 3 becomes 1 and 5
     * becomes 4. s 6 toasts and returns without changes. Any other s toasts the code but still
     * refreshes the list without a header, since statue stays -1.
     */
    private void setDataForGrab(GrabedRedPackUserListResponseV2 obj) {
        try {
            int statue = -1;
            switch (obj.s){
                case 0:
                    statue = 0;
                    break;
                case 1:
                    statue = 3;
                    break;
                case 2:
                    statue = 2;
                    // Saves sn through the helper; header state 2 also shows this sn in its
                    // requirement sentence.
                    LuckeyMoneyPacketHelperV2.setLastSn(this,obj.sn);
                    break;
                case 3:
                    statue = 1;
                    break;
                case 4:  //检查当前用户是否获得红包
                    statue = 0;
                    try {
                        BeanUserInfo mUserInfo = UserInfo.getInstance().getUserInfo();
                        long uId = StringUtils.parse2Long(mUserInfo.getId());
                        // Looks for the current user among the recipients and copies that entry's
                        // amount into obj.c, so the state 0 header shows the user's share. For
                        // example, an entry with u 42 and c 10 and a user id of "42" gives obj.c
                        // 10; if no entry matches, obj.c keeps the server value.
                        for(RedPacketRecordBeanV2 r : obj.l){
                            if(r.u == uId){//当前用户抢到了
                                obj.c = r.c;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    statue = 4;
                    break;
                case 6:
                    ToastUtil.showToast(getApplicationContext(), obj.m==null?"数据异常了":obj.m);
                    return;
                default:
                    ToastUtil.showToast(getApplicationContext(), "数据异常了 error: "+obj.s);
                    break;
            }
            if(statue!=-1) {
                addHeader(statue,obj);
            }
            adapter.addAllAndClear(obj.l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog for every completed request, but changes the UI only for a
     * successful attention post. It hides the follow text and shows the followed button of the
     * header current at that moment.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            WaitingProgressDialog.close();
            if(response.url.equals(RestAPI.getInstance().LF_ADD_ATTENTION_POST)){
                if(response.isSuccess()){
                    ToastUtil.showToast(getApplicationContext(), "关注成功");
                    UIUtil.setGone(true, mTextViewFollow);
                    UIUtil.setGone(false, mButtonAttentioned);
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {

        }
    };

    View.OnClickListener finishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(0, R.anim.lf_silde_out_bottom);
        }
    };

    /**
     * Posts a follow request for the packet sender, with rid fixed to "0"; the reply goes to
     * mRequestListener.
     */
    private void requestAttention() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", StringUtils.valueOf(mPacketSenderId));
        params.put("rid", "0");
        LFHttpClient.getInstance().post(this, RestAPI.getInstance().LF_ADD_ATTENTION_POST, params, mRequestListener);
    }

    private void addHeader(int statue, GrabedRedPackUserListResponseV2 obj) {
        // Removes the previous header first, because updateUi can run twice (launch data, then the
        // grab response) and headers would otherwise stack.
        if(header!=null&&mListView.getHeaderViewsCount()>0) mListView.removeHeaderView(header);

        // Set before the switch, since isSelf and handAttentionButton read it to choose between
        // layouts.
        mPacketSenderId = obj.ai;

        MyLog.d(TAG,"mPacketSenderId = "+mPacketSenderId+",statue = "+statue);
        TextView textViewResult;
        TextView textViewResult2;
        TextView textViewDesc;
        TextView textViewDesc2;
        TextView textViewName;
        ImageView networkImageView;
        switch (statue) {
            case 0:
                // When viewers see their own packet, a compact 125dp layout with two text lines
                // replaces the avatar-and-follow layout; the same pattern repeats for states 1 and
                // 4.
                if (isSelf()) {
                    header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_viewer_h_1, null);
                    header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.DpToPx(125)));
                    textViewResult = (TextView) header.findViewById(R.id.textViewDesc);
                    textViewResult2 = (TextView) header.findViewById(R.id.textViewDesc2);
                    textViewResult.setText("好人品！您获得了" + obj.c + "星币");
                    textViewResult2.setText("您已领取了自己发的红包");
                    break;
                }
                header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_viewer_h_0, null);
                header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                textViewResult = (TextView) header.findViewById(R.id.textViewResult);
                textViewDesc = (TextView) header.findViewById(R.id.idTextViewDesc);
                textViewDesc2 = (TextView) header.findViewById(R.id.idTextViewDesc2);
                textViewName = (TextView) header.findViewById(R.id.textViewName);
                networkImageView = (ImageView) header.findViewById(R.id.imageViewAvatar);
                textViewDesc2.setVisibility(View.VISIBLE);
                textViewResult.setText("好人品！您获得了" + obj.c + "星币");
                textViewDesc.setText("您已领取");
                textViewName.setText(obj.an + "]");
                // Avatar and follow control are filled only in the non-self layouts;
                // handAttentionButton must run after the header is inflated because it looks its
                // views up there.
                loadImageUrl(networkImageView, obj.aa);
                handAttentionButton(header,obj.ia);
                break;
            case 1://红包已领完
                if (isSelf()) {
                    header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_viewer_h_1, null);
                    header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.DpToPx(125)));
                    textViewResult = (TextView) header.findViewById(R.id.textViewDesc);
                    textViewResult2 = (TextView) header.findViewById(R.id.textViewDesc2);
                    textViewResult.setText("真遗憾！红包已领完");
                    textViewResult2.setText("您发的红包被领完");
                    break;
                }
                header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_viewer_h_3, null);
                header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                textViewResult = (TextView) header.findViewById(R.id.textViewResult);
                textViewDesc = (TextView) header.findViewById(R.id.idTextViewDesc);
                textViewName = (TextView) header.findViewById(R.id.textViewName);
                networkImageView = (ImageView) header.findViewById(R.id.imageViewAvatar);
                textViewResult.setText("真遗憾！ 红包已领完");
                textViewDesc.setText("的红包已领完");
                textViewName.setText(obj.an + "] ");
                loadImageUrl(networkImageView, obj.aa);
                handAttentionButton(header, obj.ia);
                break;
            case 2:
                header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_viewer_h_4, null);
                // Fixed height of 76+26+20+20 = 142dp for the requirement header, which shows the
                // sn threshold text.
                header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.DpToPx(76+26+20+20)));
                TextView tv1 = (TextView) header.findViewById(R.id.id_tv_1);
                TextView tv2 = (TextView) header.findViewById(R.id.id_tv_2);
                tv1.setText(getTextString(obj.sn==null?"":obj.sn));
                generateAttentionTextView(tv2, (obj.an==null?"":obj.an)+"发了"+obj.tp+"个红包，共"+ ShowNumberUtils.fixCoinsShow(obj.tc)+"星币");
                break;
            case 3:
                header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_viewer_h_2, null);
                // Fixed height of 76+26+20+49 = 171dp; this layout fills only the id_tv_2 view.
                header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.DpToPx(76+26+20+49)));
                tv2 = (TextView) header.findViewById(R.id.id_tv_2);
                generateAttentionTextView(tv2, (obj.an==null?"":obj.an)+"发了"+obj.tp+"个红包，共"+ ShowNumberUtils.fixCoinsShow(obj.tc)+"星币");
                break;
            case 4:
                if (isSelf()) {
                    header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_viewer_h_1, null);
                    header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.DpToPx(125)));
                    textViewResult = (TextView) header.findViewById(R.id.textViewDesc);
                    textViewResult2 = (TextView) header.findViewById(R.id.textViewDesc2);
                    textViewResult.setText("真遗憾！红包已过期");
                    textViewResult2.setText("您发的红包已过期");
                    break;
                }
                header = LayoutInflater.from(this).inflate(R.layout.lf_red_packet_record_viewer_h_0, null);
                header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                textViewResult = (TextView) header.findViewById(R.id.textViewResult);
                textViewDesc = (TextView) header.findViewById(R.id.idTextViewDesc);
                textViewName = (TextView) header.findViewById(R.id.textViewName);
                networkImageView = (ImageView) header.findViewById(R.id.imageViewAvatar);
                textViewResult.setText("真遗憾！红包已过期");
                textViewDesc.setText("红包已退还给");
                textViewName.setText(obj.an + "] ");
                loadImageUrl(networkImageView, obj.aa);
                handAttentionButton(header,obj.ia);
                break;
        }
        // The new header is added only after its views are filled, so the ListView receives a
        // complete view.
        if (header != null)
            mListView.addHeaderView(header);
    }

    /**
     * Builds prefix + s1 + suffix with three colour spans: grey prefix, green value, grey suffix.
     * With s1 "5" the 7-character prefix spans 0–7, the value spans 7–8, and the suffix runs from
     * 8 to the end. An empty s1 gives a zero-length green span.
     */
    private CharSequence getTextString(String s1) {
        String prefix = "升级人气贡献值";
        String suffix = "以上才可以抢哦。";
        SpannableString ss = new SpannableString(prefix+s1+suffix);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#828282"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#8bc44a"));
        ss.setSpan(colorSpan1, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(colorSpan2, prefix.length(), prefix.length() + s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#828282")), prefix.length() + s1.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void loadImageUrl(ImageView networkImageView, String url) {
        // Avatar values that do not start with "http" are treated as relative paths and get a
        // fixed host prefix before loading.
        if(!url.startsWith("http")){
            url = "http://images.example/"+url;
        }
        // Loaded with the circle option set used for anchor icons, so the avatar is shown cropped
        // round.
        ImageLoader.getInstance().displayImage(url,
                networkImageView,
                ImageOptions.getInstance().getCircleOptionForAnchorIcon());
    }


    /**
     * Hides the given summary view; header states 2 and 3 pass their sender summary here.
     */
    private void generateAttentionTextView(TextView textView,String text) {
        textView.setVisibility(View.GONE);
    }

    /**
     * Valid only after addHeader has set mPacketSenderId for the current response.
     */
    private boolean isSelf() {
        return mPacketSenderId == mUid;
    }

    /**
     * Stores the header's views in fields before any branch, so the attention callback toggles the
     * header currently shown. Own packets hide both controls, an existing follow shows only the
     * button, and otherwise the follow text is shown and wired to requestAttention.
     */
    private void handAttentionButton(View header,boolean isAttentioned) {
        TextView textViewFollow = (TextView) header.findViewById(R.id.textViewFollow);
        Button button = (Button) header.findViewById(R.id.btnAttentioned);
        mTextViewFollow = textViewFollow;
        mButtonAttentioned = button;
        if (isSelf()){//是自己，不显示关注按钮
            UIUtil.setGone(true,textViewFollow);
            UIUtil.setGone(true,button);
            return;
        }
        if(isAttentioned){
            UIUtil.setGone(true,textViewFollow);
            UIUtil.setGone(false,button);
        } else {
            UIUtil.setGone(false,textViewFollow);
            UIUtil.setGone(true,button);
            textViewFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAttention();
                }
            });
        }
    }

    /**
     * Shows a cancellable progress dialog that is closed when the grab response event or an HTTP
     * completion arrives.
     */
    public void onClickGet(View view) {
        WaitingProgressDialog.show(RedPacketRecordActivity4ViewerV2.this, "正在抢红包...", true, true);
        Send2Grab();
    }

    /**
     * Gets a fresh sid for the grab request and keeps it so onDestroy can cancel a send still
     * pending. The packet id comes from the launch intent.
     */
    private void Send2Grab() {
        try {
            final String name = "PLUGrabRedpack";
            _sid_grab_red_packet_save = SocketIOClient.getInstance().getSid(name);
            final String red_packet_id = getIntent().getStringExtra("red_packet_id");
            JSONObject args_obj = new JSONObject();
            args_obj.put("_sid", _sid_grab_red_packet_save);
            args_obj.put("r",red_packet_id);
            SocketIOClient.getInstance().sendUp(_sid_grab_red_packet_save, name, args_obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every reply first closes the dialog; a timeout only toasts.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ImUpDownEvents.GrabViewerRedPackResponseEvent event) {
        WaitingProgressDialog.close();
        if(event.isTimeOut){
            ToastUtil.showToast(getApplicationContext(),  "数据超时了");
            return;
        }
        String body = "";
        try {
            JSONObject args_obj = new JSONObject(event.responseArgs);
            // The response args wrap the server payload as a "body" string, which updateUi parses
            // again.
            body = args_obj.optString("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the args failed to parse, body stays empty, new JSONObject("") throws inside
        // updateUi, and the panel is left as it was.
        updateUi(body);
    }

    /**
     * Finishes only if the superclass call has not already done so, and plays the slide-out
     * animation as the close area does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isFinishing()) finish();
        overridePendingTransition(0, R.anim.lf_silde_out_bottom);
    }

    /**
     * Overridden so every close path (the space area, back, or the broadcast ending) clears the
     * helper's alive flag and calls its catRedPacketFromList.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.lf_silde_out_bottom);
        LuckeyMoneyPacketHelperV2.getInstance().setmPacketRecordActivityIsAlive(false);
        LuckeyMoneyPacketHelperV2.getInstance().catRedPacketFromList();
    }

    /**
     * Lifecycle calls are forwarded to the service registered for this activity's interface.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(IRedPacketRecordActivity4ViewerV2.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaifengService.getService(IRedPacketRecordActivity4ViewerV2.class).onPause(this);
    }

    /**
     * Unregisters from EventBus and cancels a pending grab send, but only if onClickGet obtained a
     * sid.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(!TextUtils.isEmpty(_sid_grab_red_packet_save)){
            SocketIOClient.getInstance().cancelSend(_sid_grab_red_packet_save);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When a broadcast event reports that playback has stopped, the panel closes unless it is
     * already finishing.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        String play = event.responseArgs;
        final BroadcastMessage broadcast = new BroadcastMessage(play);
        if (!broadcast.getPlayStatus()) {
            if(isFinishing()) return;
            finish();
        }
    }

}
