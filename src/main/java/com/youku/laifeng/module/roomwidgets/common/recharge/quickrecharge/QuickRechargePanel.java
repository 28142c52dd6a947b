/*
 * Shows a bottom-anchored dialog where the user picks a recharge amount and a pay method, then
 * hands both to an OnDoRechargeListener. Items must be supplied through setRechargeItems before
 * the dialog is first shown, because onCreate builds the views and setData reads that list only
 * once. The current choice is held in both mResult and the adapter's selectorPosition, and
 * updateItem moves the two together. The pay method is stored in SharedPreferences: it is read
 * when the views are built and written on every pay-method tap. While the dialog is started it
 * listens on EventBus and closes itself on a stopped-play broadcast or an invalid token.
 */
package com.youku.laifeng.module.roomwidgets.common.recharge.quickrecharge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.BroadcastMessage;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.weex.utils.OrangeServerAPIUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.common.recharge.api.RechargeApi;
import com.youku.laifeng.module.roomwidgets.common.recharge.model.ChargeItem;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickRechargePanel extends Dialog implements View.OnClickListener {
    private Context mContext;
    private FrameLayout mRootLayout;
    private TextView mTitleTv;
    private LinearLayout mContent;
    private ImageView mIv_first_recharge;
    private TextView mTv_my_coin;
    private GridView mGridView;
    private LinearLayout mBtn_zfb;
    private ImageView mCb_zfb;
    private LinearLayout mBtn_wx;
    private ImageView mCb_wx;
    private Button mBtn_send_gift;
    private ImageView mUserAvatar;
    private TextView mUserName;
    private TextView mAgreementText;
    private OnDoRechargeListener onDoRechargeListener;
    private GridViewAdapter mAdapter;
    private List<ChargeItem> mRechargeItems;
    /**
     * Holds the currently selected item; it stays null until setData selects one, and stays null
     * for good if no items were given.
     */
    private ChargeItem mResult;

    /**
     * Only the context is stored here; the views do not exist until onCreate runs, which happens
     * on the first show.
     */
    public QuickRechargePanel(Context context) {
        super(context, R.style.RechargeDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_dialog_quick_rechange);
        setCanceledOnTouchOutside(true);
        setDialogWindow();
        initView();
        setData();
    }

    /**
     * With a null or empty list this returns early and leaves mAdapter and mResult null. In that
     * case the send button only dismisses the dialog, and updateItem must never be reached.
     */
    private void setData() {
        if (mRechargeItems == null || mRechargeItems.isEmpty()) {
            return;
        }
        mAdapter = new GridViewAdapter(getContext(), mRechargeItems);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long l) {
                updateItem(position);
            }
        });


        // Every item with defaultProduct 1 is selected in turn, so the last such item wins. For
        // example, flags at positions 1 and 3 leave position 3 selected.
        for (int i = 0; i < mRechargeItems.size(); i++) {
            if (mRechargeItems.get(i).defaultProduct == 1) {
                updateItem(i);
            }
        }

        // If no item is flagged as default, the first item becomes the selection.
        if (mResult == null) {
            updateItem(0);
        }
    }

    /**
     * Requires mAdapter to be set, so it is only reached after setData has built it. The rmb
     * amount is cast to long for the label, so an amount of 6.5 is shown as "6".
     */
    private void updateItem(int position) {
        mAdapter.changeState(position);
        mResult = (ChargeItem) mAdapter.getItem(position);
        mBtn_send_gift.setText("立即充值" + (long) (mResult.rmb) + "元");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so events can only dismiss the dialog while
        // it is visible. The isRegistered guard prevents a second registration when onStart runs
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void initView() {
        mRootLayout = (FrameLayout) findViewById(R.id.rootLayout);

        mTitleTv = (TextView) findViewById(R.id.titleTv);
        mContent = (LinearLayout) findViewById(R.id.content);
        mIv_first_recharge = (ImageView) findViewById(R.id.iv_first_recharge);
        mTv_my_coin = (TextView) findViewById(R.id.tv_my_coin);
        mGridView = (GridView) findViewById(R.id.gv);
        mBtn_zfb = (LinearLayout) findViewById(R.id.btn_zfb);
        mCb_zfb = (ImageView) findViewById(R.id.cb_zfb);
        mBtn_wx = (LinearLayout) findViewById(R.id.btn_wx);
        mCb_wx = (ImageView) findViewById(R.id.cb_wx);
        mBtn_send_gift = (Button) findViewById(R.id.btn_send_gift);

        mUserAvatar = (ImageView) findViewById(R.id.user_avatar);
        mUserName = (TextView) findViewById(R.id.user_name);

        mAgreementText = (TextView) findViewById(R.id.tv_agreement);

        setLinkText(mAgreementText);

        // The avatar, nickname and coin balance are read from UserInfo once, when the views are
        // built; nothing in this class refreshes them afterwards.
        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(),
                mUserAvatar, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
        mUserName.setText(UserInfo.getInstance().getUserInfo().getNickName());
        mTv_my_coin.setText(UserInfo.getInstance().getUserInfo().getCoins());

        // The banner is loaded and made visible only for users on their first charge; otherwise
        // its visibility is whatever the layout declares.
        if (UserInfo.getInstance().isFirstCharge()) {
            String url = OrangeServerAPIUtil.getInstance().getFirstRechargeBannerUrl();
            LFImageLoader.displayImage(url,
                    mIv_first_recharge, LFImageLoaderTools.getInstance().getRectOption());
            mIv_first_recharge.setVisibility(View.VISIBLE);
        }

        mBtn_send_gift.setOnClickListener(this);

        mIv_first_recharge.setOnClickListener(this);

        mBtn_zfb.setOnClickListener(this);
        mBtn_wx.setOnClickListener(this);
        // Restores the last pay method the user chose, which also refreshes the two check icons.
        changeRechargeType(SharedPreferencesUtil.getInstance().getRechargeType());
    }

    /**
     * Writes the preference and then reads it back to choose the icons. A stored value other than
     * 0 or 1 leaves both icons unchanged.
     */
    private void changeRechargeType(int rechargeType) {
        SharedPreferencesUtil.getInstance().setRechargeType(rechargeType);
        if (SharedPreferencesUtil.getInstance().getRechargeType() == RechargeApi.TYPE_RECHARGE_ALPAY) {//支付宝
            mCb_zfb.setImageResource(R.drawable.lf_recharge_type1);
            mCb_wx.setImageResource(R.drawable.lf_recharge_type0);
        }
        if (SharedPreferencesUtil.getInstance().getRechargeType() == RechargeApi.TYPE_RECHARGE_WECHAT) {//微信
            mCb_zfb.setImageResource(R.drawable.lf_recharge_type0);
            mCb_wx.setImageResource(R.drawable.lf_recharge_type1);
        }
    }

    /**
     * Pins the dialog to the bottom of the screen and stretches it to the full window width.
     */
    private void setDialogWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * EventBus delivers onEventMainThread handlers on the UI thread, so calling dismiss here is
     * allowed. A broadcast whose play status is false closes the panel.
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        BroadcastMessage broadcast = new BroadcastMessage(event.responseArgs);
        if (!broadcast.getPlayStatus()) {
            dismiss();
        }
    }

    /**
     * Any token invalidation closes the panel, whatever the current selection.
     */
    public void onEventMainThread(LoginEvent.TokenInvalid event) {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtn_send_gift.getId()) {
            // Dismisses before calling back and reports the pay type as stored in preferences.
            // The listener is called only when mResult is set, which setData does whenever items exist.
            this.dismiss();
            if (onDoRechargeListener != null && mResult != null) {
                onDoRechargeListener.onDoRecharge(SharedPreferencesUtil.getInstance().getRechargeType(), mResult.rmb);
            }
        } else if (v.getId() == mIv_first_recharge.getId()) {
            // Opens the recharge-rules page in the in-app webview by posting a protocol event that
            // carries a title and the configured URL.
            String url = OrangeServerAPIUtil.getInstance().getFirstRechargeDescUrl();
            Map<String, String> params = new HashMap<>();
            params.put("title", "充值规则");
            params.put("url", url);
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", params));
        } else if (v.getId() == mBtn_zfb.getId()) {//支付宝
            changeRechargeType(RechargeApi.TYPE_RECHARGE_ALPAY);
        } else if (v.getId() == mBtn_wx.getId()) {//微信
            changeRechargeType(RechargeApi.TYPE_RECHARGE_WECHAT);
        }
    }

    public void setRechargeItems(List<ChargeItem> rechargeItems) {
        mRechargeItems = rechargeItems;
    }

    public OnDoRechargeListener getOnDoRechargeListener() {
        return onDoRechargeListener;
    }

    public void setOnDoRechargeListener(final OnDoRechargeListener onDoRechargeListener) {
        this.onDoRechargeListener = onDoRechargeListener;
    }

    /**
     * Binds the ChargeItem list to grid cells and marks one cell as selected. Because
     * selectorPosition starts at 0, the first cell is highlighted until changeState is called.
     */
    private static class GridViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<ChargeItem> mDatas;
        private int count;
        private int selectorPosition;//选中状态

        public GridViewAdapter(Context mContext, List<ChargeItem> mDatas) {
            this.mContext = mContext;
            this.mDatas = mDatas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new cell is inflated only when no recycled view is offered. The binding below runs
            // in both cases, so a reused cell always shows the item for its current position.
            if (view == null) {
                view = View.inflate(this.mContext, R.layout.lf_dialog_recharge_item, null);
                ChargeItem item = mDatas.get(position);
                if (item != null) {
                    if (count < 6) {
                        count++;
                    }
                }
            }
            View itemView = view.findViewById(R.id.item);
            TextView text1 = (TextView) view.findViewById(R.id.text1);
            TextView text2 = (TextView) view.findViewById(R.id.text2);
            ChargeItem item = mDatas.get(position);
            text1.setText(StringUtils.valueOf(item.coins));
            text2.setText("￥" + item.rmb);

            // The selected state is set on every bind, so after notifyDataSetChanged only the cell
            // at selectorPosition appears selected.
            itemView.setSelected(selectorPosition == position);
            return view;
        }

        /**
         * Redraws every visible cell so that the previously selected cell loses its highlight.
         */
        public void changeState(int pos) {
            selectorPosition = pos;
            notifyDataSetChanged();
        }
    }

    /**
     * The touch listener consumes every event by returning true and resolves a link only on
     * ACTION_UP. It maps the touch point to a character offset and runs the first ClickableSpan
     * found at that offset.
     */
    private void setLinkText(final TextView textView) {
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                TextView widget = (TextView) v;
                //获取TextView上的字
                CharSequence text = widget.getText();
                Spannable spannable;
                if (text instanceof SpannableString) {
                    spannable = (SpannableString) text;
                    if (action == MotionEvent.ACTION_UP) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        // Converts the view-relative touch point to layout coordinates by removing
                        // the padding and adding the scroll. For example, x 50 with left padding
                        // 10 and no scroll gives 40.
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();

                        x += widget.getScrollX();
                        y += widget.getScrollY();

                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        // Takes the character offset nearest x on the touched line; getSpans(off,
                        // off) then returns the spans that cover that offset.
                        int off = layout.getOffsetForHorizontal(line, x);

                        //获取手指触摸的位置的字符串所在的text区域
                        ClickableSpan[] link = spannable.getSpans(off, off,
                                ClickableSpan.class);
                        //如果手指触摸的地点是一个字符串，那就执行...
                        if (link.length != 0) {
                            //执行字符串的onClick方法
                            link[0].onClick(widget);
                        }
                    }
                }
                return true;
            }
        });

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("确认充值即代表同意");
        ssb.append(makeLinkText("《星币服务协议》", "http://v.service.example/user/privacypolicy/m"));
        // A highlight colour of 0 is transparent, so tapping the link shows no selection
        // background.
        textView.setHighlightColor(0);
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Wraps the whole text in a ClickableSpan that draws in a fixed colour and, when tapped, opens
     * the given url in the in-app webview without a title parameter.
     */
    private CharSequence makeLinkText(String text, final String url) {

        SpannableString spannableString = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan() {

            /*
             * 重写文本的显示样式
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFB800"));
                // Turns off the underline and bold that ClickableSpan would otherwise draw, so
                // only the colour marks the link.
                ds.setUnderlineText(false);
                ds.setFakeBoldText(false);
            }

            /*
             * 添加点击事件
             */
            @Override
            public void onClick(View widget) {
                Map<String, String> params = new HashMap<>();
                params.put("url", url);
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext, "lf://webview", params));
            }
        };

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the span joins it, while
        // text inserted at its end does not.
        spannableString.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }


    /**
     * Receives the pay type code (TYPE_RECHARGE_ALPAY or TYPE_RECHARGE_WECHAT from RechargeApi)
     * together with the rmb amount of the selected item.
     */
    public interface OnDoRechargeListener {
        void onDoRecharge(int rechargeType, float rmb);
    }
}
