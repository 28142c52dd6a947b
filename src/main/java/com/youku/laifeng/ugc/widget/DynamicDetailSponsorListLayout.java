/*
 * Shows a three-slot grid of top sponsors for a feed item with a total-count label, and turns a
 * press on a slot in state 2 into paid sponsorships. A short tap sends one sponsorship with a
 * single-image animation. Each accepted press also starts a worker thread; once the press is held
 * past 500 ms, that thread keeps posting messages to mAdapterHandler, which plays a multi-frame
 * animation whose frame callbacks raise the count up to 100. On release, or when the animation
 * finishes with a full count, the count is checked against the coin balance and sent through
 * SponsorHelper, and the locally stored coin balance is lowered. The touch listener, worker thread
 * and handler share the gesture flags and mSponsorNumber, and setFrameLayout and setFeedId must be
 * called before any sponsoring.
 */
package com.youku.laifeng.ugc.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.activity.DynamicWallDetailV2ActivityNew;
import com.youku.laifeng.ugc.activity.SponsorGuideActivity;
import com.youku.laifeng.ugc.animation.SponsorAnimationSurfaceView;
import com.youku.laifeng.ugc.model.Sponsor;
import com.youku.laifeng.ugc.util.FanWallShowUtil;
import com.youku.laifeng.ugc.util.SponsorHelper;
import com.youku.laifeng.ugc.util.UgcCommonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicDetailSponsorListLayout extends LinearLayout {


    private static final String TAG = "DynamicDetailSponsorListLayout";


    private TextView mDynamicSponsorNumTv;

    private NoScrollGridView mDynamicSpListGv;
    private MyAdapter myAdapter;
    private List<Sponsor> mList;

    /**
     * Host for the animation views. playMultiFrameAnimation and the handler's stop and finish
     * branches use it without a null check, so it must be set before a long press;
     * playOneFrameAnimation simply returns when it is null.
     */
    private FrameLayout mFrameLayout = null;
    SponsorAnimationSurfaceView mAnimationSurfaceView = null;

    private SponsorHelper mSponsorHelper = null;

    /**
     * Feed id and key are passed unchanged to SponsorHelper.sponsor.
     */
    private String mFeedId;

    private String key;
    /**
     * Frame index reported by the animation. It is reset to -1 on start, stop and finish, so the
     * first PLAYING_INDEX message makes it 0.
     */
    private int mSponsorAnimationIndex = 0;
    /**
     * Gesture state shared between the touch listener and LongClickCountThread. isTouchingDown is
     * true only while an accepted press is held, the down time starts the 500 ms long-press clock,
     * and the long-click flag is set by the worker once that clock has passed.
     */
    private boolean isTouchingDown = false;
    private long mSponsorTouchDownTime = 0;
    private boolean isSponsorLongClickEnable = false;

    /**
     * Both flags must stay true for the worker loop to keep running. The first is cleared when the
     * count reaches 100 and the second when the balance cannot cover the count; ACTION_DOWN sets
     * both back to true.
     */
    private boolean mIsSponsorCountNotFull = true;
    private boolean mIsNotStopByNoBalance = true;

    /**
     * Replaced by a new thread on each accepted ACTION_DOWN.
     */
    private Thread mCountThread = null;

    private String mRoomId;

    /**
     * Number of sponsorships the current gesture will send. It is 1 for a tap, is overwritten by
     * the animation messages during a long press, and is reset to 1 after each release or cancel.
     */
    private int mSponsorNumber = 1;

    /**
     * Grid column count, and the exact number of entries setDynamicDetailSponsorList leaves in the
     * list.
     */
    private static final int MAX_SHOW_NUM = 3;

    /**
     * Read once in init. MyClickListener compares against it, so an account change after
     * construction is not seen by this instance.
     */
    private String currentUid;

    private Context mContext;

    public DynamicDetailSponsorListLayout(Context context) {
        this(context, null);
    }

    public DynamicDetailSponsorListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicDetailSponsorListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public void setFrameLayout(FrameLayout frameLayout) {
        this.mFrameLayout = frameLayout;
    }

    public void setFeedId(String id, String key){
        this.mFeedId = id;
        this.key = key;
    }

    private void init(Context context) {
        // Reuses the price cached on DynamicWallDetailV2ActivityNew when it is positive; otherwise
        // asks the helper to request it.
        mSponsorHelper = new SponsorHelper(context);
        if (DynamicWallDetailV2ActivityNew.sSponsorPrice > 0) {
            mSponsorHelper.mPrice = DynamicWallDetailV2ActivityNew.sSponsorPrice;
        } else {
            mSponsorHelper.requestPrice();
        }
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.lf_layout_dynamic_sponsor_list_layout, this, true);
        mDynamicSponsorNumTv = (TextView) findViewById(R.id.dynamic_sponsor_num_tv);
        mDynamicSpListGv = (NoScrollGridView) findViewById(R.id.achievements_chapter_gv);

        // Three columns; STRETCH_COLUMN_WIDTH widens the 60 dp columns to fill the row.
        mDynamicSpListGv.setNumColumns(MAX_SHOW_NUM);
        mDynamicSpListGv.setSelector(new ColorDrawable(Color.WHITE));
        mDynamicSpListGv.setVerticalSpacing(Utils.DpToPx(1));
        mDynamicSpListGv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mDynamicSpListGv.setHorizontalSpacing(0);
        mDynamicSpListGv.setColumnWidth(Utils.DpToPx(60));

        // The adapter keeps this same list object, so setDynamicDetailSponsorList changes it in
        // place with clear and addAll rather than replacing it.
        mList = new ArrayList<>();
        myAdapter = new MyAdapter(mList, mContext);
        mDynamicSpListGv.setAdapter(myAdapter);
        currentUid = UserInfo.getInstance().getUserInfo().getId();
    }

    /**
     * The raw count is kept in the view's tag so updateSponsorListNum can add to it later.
     */
    public void setSponsorListNum(long num) {
        mDynamicSponsorNumTv.setText(FanWallShowUtil.makeSponsorNum(num, mContext));
        mDynamicSponsorNumTv.setTag(num);
    }

    /**
     * Adds a delta to the count held in the tag, starting from 0 if no count was set; e.g. tag 7
     * and num 3 shows and stores 10.
     */
    public void updateSponsorListNum(int num) {
        int preNum = 0;
        if (mDynamicSponsorNumTv.getTag() != null){
            // the tag may hold a Long (setSponsorListNum) or an Integer (this method)
            preNum = ((Number) mDynamicSponsorNumTv.getTag()).intValue();
        }
        preNum += num;
        mDynamicSponsorNumTv.setText(FanWallShowUtil.makeSponsorNum(preNum, mContext));
        mDynamicSponsorNumTv.setTag(preNum);
    }

    /**
     * Returns true as soon as any entry's uid equals the current user's id, and false for an empty
     * list.
     */
    private boolean isSponsor(List<Sponsor>list){
        BeanUserInfo userinfo = UserInfo.getInstance().getUserInfo();
        String uId = userinfo.getId();
        boolean flag = false;
        for(int i=0;i<list.size();i++){
            Sponsor s = list.get(i);
            if(s.uid.equals(uId)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Normalizes the copied list to exactly MAX_SHOW_NUM entries. Five sponsors keep the first
     * three, one sponsor gets two vacant slots (lisState 1) appended, and an empty list gets
     * three.
     */
    public void setDynamicDetailSponsorList(List<Sponsor> list) {
        mList.clear();
        mList.addAll(list);

        int size = mList.size();
        // Positions are counted from 1, so the iterator removes every element after the third.
        if (size >= MAX_SHOW_NUM) {
            Iterator<Sponsor> iterator = mList.iterator();
            int pos = 0;
            while (iterator.hasNext()) {
                pos++;
                iterator.next();
                if (pos > MAX_SHOW_NUM) {
                    iterator.remove();
                }
            }
        } else if (size == 0) {
            for (int i = 0; i < MAX_SHOW_NUM; i++) {
                Sponsor spo = new Sponsor();
                // vacant slot
                spo.lisState = 1;
                mList.add(spo);
            }
        } else if (size < MAX_SHOW_NUM) {
            // Gives the same result as the empty case, where remain would be 3 - 0 = 3.
            int remain = (MAX_SHOW_NUM - size);
            for (int i = 0; i < remain; i++) {
                Sponsor spo = new Sponsor();
                // vacant slot
                spo.lisState = 1;
                mList.add(spo);
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each slot by its lisState. State 0 shows the sponsor's avatar, name and count and
     * opens their page on click, state 1 shows a vacant placeholder, and state 2 shows the sponsor
     * button driven by SponsorTouchListener.
     */
    class  MyAdapter extends BaseAdapter {
        private List<Sponsor> list;
        LayoutInflater mLayoutInflater;
        public MyAdapter(List<Sponsor> list, Context mContext) {
            this.list = list;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ImageViewHolder imageViewHolder = null;
            if (convertView == null) {
                imageViewHolder = new ImageViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.dyn_detail_sponsor_list_item, null);
                imageViewHolder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                imageViewHolder.dynamic_first_iv = (ImageView) convertView.findViewById(R.id.dynamic_first_iv);
                imageViewHolder.dynamic_people_icon_iv = (ImageView) convertView.findViewById(R.id.dynamic_people_icon_iv);
                imageViewHolder.dynamic_people_ranking = (ImageView) convertView.findViewById(R.id.dynamic_people_ranking);
                imageViewHolder.sponsor_num_tv = (TextView) convertView.findViewById(R.id.sponsor_num_tv);
                imageViewHolder.dynamic_people_name_tv = (TextView) convertView.findViewById(R.id.dynamic_people_name_tv);
                imageViewHolder.sponsor_icon_iv = (ImageView) convertView.findViewById(R.id.sponsor_icon_iv);
                convertView.setTag(imageViewHolder);
            } else {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
            }


            // While the grid reports it is measuring, the view is returned unbound, so measure
            // passes do not reload images or reset listeners.
            if (mDynamicSpListGv.isOnMeasure()) {
                return convertView;
            }

            Sponsor sponsor = (Sponsor) getItem(position);
            int state = sponsor.lisState;
            // Medal icons exist only for the first three positions, which covers every position
            // once the list has been normalized.
            if(position==0){
                imageViewHolder.dynamic_people_ranking.setImageResource(R.drawable.lf_icon_sponsor_top1);
            }else if(position==1){
                imageViewHolder.dynamic_people_ranking.setImageResource(R.drawable.lf_icon_sponsor_top2);
            }else if(position==2){
                imageViewHolder.dynamic_people_ranking.setImageResource(R.drawable.lf_icon_sponsor_top3);
            }

            switch (state) {
                case 0: // a real sponsor
                    UIUtil.setInvisible(imageViewHolder.dynamic_first_iv, true);
                    String anchorFurl = sponsor.furl;
                    // The URL is kept in the ImageView's tag, so a recycled view already showing
                    // the same avatar is not reloaded; a different URL replaces the tag and starts
                    // a new load.
                    if(imageViewHolder.dynamic_people_icon_iv.getTag()==null
                            ||!anchorFurl.equals(imageViewHolder.dynamic_people_icon_iv.getTag())){
                        imageViewHolder.dynamic_people_icon_iv.setTag(anchorFurl);
                        ImageLoader.getInstance().displayImage(anchorFurl, imageViewHolder.dynamic_people_icon_iv,
                                LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
                    }
                    UIUtil.setGone(imageViewHolder.sponsor_num_tv, true);
                    imageViewHolder.sponsor_num_tv.setText(String.format(mContext.getString(R.string.package_num),
                            String.valueOf(sponsor.q)));
                    imageViewHolder.dynamic_people_name_tv.setText(sponsor.nn);
                    UIUtil.setGone(imageViewHolder.sponsor_icon_iv, true);
                    // Every case sets both the click and the touch listener, because a recycled
                    // view may still carry listeners from a slot in another state.
                    imageViewHolder.mItemLayout.setOnClickListener(new MyClickListener(sponsor));
                    imageViewHolder.mItemLayout.setOnTouchListener(null);
                    break;
                case 1: // vacant slot
                    UIUtil.setInvisible(imageViewHolder.dynamic_first_iv, true);
                    UIUtil.setGone(imageViewHolder.sponsor_icon_iv, true);
                    UIUtil.setGone(imageViewHolder.sponsor_num_tv, true);
                    imageViewHolder.dynamic_people_icon_iv.setImageResource(R.drawable.lf_xuweiyidai);
                    imageViewHolder.dynamic_people_name_tv.setText(R.string.lf_dynamic_vacant);

                    imageViewHolder.mItemLayout.setOnClickListener(null);
                    imageViewHolder.mItemLayout.setOnTouchListener(null);
                    break;
                case 2: // "I will sponsor" entry
                    UIUtil.setInvisible(imageViewHolder.dynamic_first_iv, true);
                    UIUtil.setGone(imageViewHolder.sponsor_icon_iv, true);
                    UIUtil.setGone(imageViewHolder.sponsor_num_tv, true);
                    imageViewHolder.dynamic_people_icon_iv.setImageResource(R.drawable.lf_woyaoshangbang);
                    imageViewHolder.dynamic_people_name_tv.setText(R.string.lf_dynamic_i_will_sponsor);
                    // This touch listener returns true for every event, so the item never receives
                    // a click; the whole tap and long-press logic lives in SponsorTouchListener.
                    imageViewHolder.mItemLayout.setOnTouchListener(new SponsorTouchListener());
                    imageViewHolder.mItemLayout.setOnClickListener(null);
                    break;
            }
            return convertView;
        }
        class ImageViewHolder {
            RelativeLayout mItemLayout;
            ImageView dynamic_first_iv;
            ImageView dynamic_people_icon_iv;
            TextView sponsor_num_tv;
            TextView dynamic_people_name_tv;
            ImageView sponsor_icon_iv;
            ImageView dynamic_people_ranking;
        }
    }

    /**
     * Opens a sponsor's user page through an EventBus protocol event. Nothing happens in SDK mode,
     * for the current user, or for an empty or non-numeric uid.
     */
    private class MyClickListener implements OnClickListener {
        private Sponsor mSponsor = null;
        public MyClickListener(Sponsor sponsor) {
            mSponsor = sponsor;
        }

        @Override
        public void onClick(View view) {
            MyLog.i(TAG, "onClick<<<<<<<sponsor" + mSponsor.id);
            if (LFBaseWidget.isSdk){
                return;
            }

            if (! TextUtils.isEmpty(mSponsor.uid) && !currentUid.equals(mSponsor.uid) && TextUtils.isDigitsOnly(mSponsor.uid)){
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(mSponsor.uid)));
            }
        }
    }

    /**
     * Drives the tap and long-press gesture. ACTION_DOWN arms the gesture only when needLogin
     * returns false, the network is up, the guide has been shown and the user is logged in.
     * Otherwise ACTION_UP handles whichever check failed. It returns true for every event so the
     * later events of the gesture keep arriving.
     */
    private class SponsorTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // When needLogin returns true on ACTION_DOWN, the event is consumed with no state
            // change, so the matching ACTION_UP falls to the not-armed branch.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && LaifengService.getService(ILogin.class).needLogin((Activity)mContext, "page_laifengpersonal")){

            } else {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!NetWorkUtil.isNetworkConnected(mContext)) {
                            MyLog.i(TAG, "ACTION_DOWN[network<<<]");
                        } else if (!SharedPreferencesUtil.getInstance().getSponsorGuideHasGuided()) {
                            MyLog.i(TAG, "ACTION_DOWN[guide<<<]");
                        } else if(!LaifengService.getService(ILogin.class).isLogin()){
                        } else {
                            MyLog.i(TAG, "ACTION_DOWN[count thread>>>>]");
                            isTouchingDown = true;
                            mIsSponsorCountNotFull = true;
                            mIsNotStopByNoBalance = true;
                            mSponsorTouchDownTime = SystemClock.elapsedRealtime();
                            MyLog.i(TAG, "touch down time = >>>>>>>>>>>> = " + mSponsorTouchDownTime);

                            if (!LFBaseWidget.isSdk){
                                // A fresh thread is created for each press. It polls the clock and
                                // ends on its own once the finger lifts, the count fills or the
                                // balance runs out.
                                mCountThread = new Thread(new LongClickCountThread());
                                if (! mCountThread.isAlive()) {
                                    mCountThread.start();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        MyLog.i(TAG, "ACTION_UP[3333333333]isTouchingDown = " + isTouchingDown);

                        if (isTouchingDown) {
                            isTouchingDown = false;
                            MyLog.i(TAG, "ACTION_UP[33333333333]");

                            // Wakes the worker from its 30 ms wait, so it sees isTouchingDown as
                            // false and exits without posting another frame message.
                            synchronized(LongClickCountThread.class){
                                LongClickCountThread.class.notifyAll();
                            }

                            if (isSponsorLongClickEnable) {
                                MyLog.i(TAG, "ACTION_UP[3333333333]----LONG CLICK+++sponsor number = " + mSponsorNumber);
                                MyLog.i(TAG, "ACTION_UP[3333333333]----mIsSponsorCountNotFull = " + mIsSponsorCountNotFull);
                                // The count is not yet full, so the animation is stopped and what
                                // was counted is sent. Messages posted by the animation view are
                                // only queued on the handler, so mSponsorNumber still holds the
                                // reached count when it is read below.
                                if (mIsSponsorCountNotFull) {
                                    stopMultiFrameAnimation();

                                    long userBalanceCoins = getUserBalanceCoins();
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----user balance coins = " + userBalanceCoins);
                                    long sponsorPrice = mSponsorHelper.getPrice();
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----user sponsor price = " + sponsorPrice);
                                    long userSponsorCost = mSponsorNumber * mSponsorHelper.getPrice();
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----user sponsor cost = " + userSponsorCost);

                                    // Cuts the count down to what the balance pays for, rounding
                                    // the shortfall up to whole sponsorships. E.g. price 10,
                                    // balance 95 and count 12 give cost 120 and shortfall 25;
                                    // 25/10 = 2 with remainder 5, so 3 are removed, leaving 9 that
                                    // cost 90.
                                    if (userSponsorCost > userBalanceCoins) {
                                        long needCoins = userSponsorCost - userBalanceCoins;
                                        int needSponsorNumber = (int)(needCoins / sponsorPrice);
                                        int needBalance = (int)(needCoins % sponsorPrice);
                                        MyLog.i(TAG, "ACTION_UP[3333333333]------need balance = " + needBalance);
                                        if (needBalance > 0) {
                                            needSponsorNumber++;
                                        }

                                        mSponsorNumber = mSponsorNumber - needSponsorNumber;
                                        MyLog.i(TAG, "ACTION_UP[3333333333]-----eed sponsor number = " + needSponsorNumber);
                                        MyLog.i(TAG, "ACTION_UP[3333333333]-----sponsor number = " + mSponsorNumber);
                                    }

                                    // Nothing is sent if the balance covers no sponsorship at all.
                                    if (mSponsorNumber > 0) {
                                        sponsor(mFeedId, key, mSponsorNumber);
                                    }
                                }else{
                                    // The count already hit 100; the FINISH message sends that
                                    // sponsorship, so release only resets the flags here.
                                    MyLog.i(TAG, "ACTION_UP[3333333333]----isSponsorLongClickEnable \uff1d TRUE");
                                    mIsSponsorCountNotFull = true;
                                    isPlayingFrameAnimation = false;
                                }
                            } else {
                                // Short tap: one sponsorship with the single-image animation, or
                                // the charge dialog when the balance is below one price.
                                MyLog.i(TAG, "ACTION_UP[3333333333]----Only ONE---------------number = " + mSponsorNumber);

                                if (getUserBalanceCoins() >= mSponsorHelper.getPrice()){
                                    playOneFrameAnimation();
                                    sponsor(mFeedId, key, 1);
                                } else {
                                    mSponsorHelper.showChargeDialog();
                                }
                            }
                            // Reset so the next gesture starts as a single tap.
                            mSponsorNumber = 1;
                            isSponsorLongClickEnable = false;
                        }


                        else {
                            // The press was not armed, so release reports why: a network error
                            // through UgcCommonUtil.showNetError, the guide screen when it has not
                            // been shown, or the login screen.
                            if (UgcCommonUtil.showNetError(mContext)) {
                                MyLog.i(TAG, "ACTION_UP[network!!!]");
                            } else if (!SharedPreferencesUtil.getInstance().getSponsorGuideHasGuided()) {
                                MyLog.i(TAG, "ACTION_UP[guide<<<]");
                                SponsorGuideActivity.launch(mContext);
                            } else if(!LaifengService.getService(ILogin.class).isLogin()){
                                LaifengService.getService(ILogin.class).login(mContext);
                            }
                        }
                        break;
                    // ACTION_OUTSIDE has no break, so it runs the ACTION_CANCEL steps too. Both
                    // abandon the gesture, stop any long-press animation and reset the count to 1
                    // without sponsoring.
                    case MotionEvent.ACTION_OUTSIDE:
                        MyLog.i(TAG, "ACTION_OUTSIDE[--------]");
                    case MotionEvent.ACTION_CANCEL:
                        MyLog.i(TAG, "ACTION_CANCEL[++++++++]");
                        if (isTouchingDown) {
                            isTouchingDown = false;
                        }
                        if (isSponsorLongClickEnable) {
                            stopMultiFrameAnimation();
                            mIsSponsorCountNotFull = true;
                            isPlayingFrameAnimation = false;
                        }
                        mSponsorNumber = 1;
                        isSponsorLongClickEnable = false;
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Runs on its own thread for each press. Until 500 ms have passed since touch-down, it spins
     * re-checking the clock. After that it marks the press as a long click and posts a frame
     * message about every 30 ms, waiting on the class monitor that ACTION_UP notifies. It stops
     * when the press ends, the count reaches 100 or the balance runs out.
     */
    private class LongClickCountThread implements Runnable {

        @Override
        public void run() {
            while ((isTouchingDown) && (mIsSponsorCountNotFull) && mIsNotStopByNoBalance) {
                if (SystemClock.elapsedRealtime() - mSponsorTouchDownTime > 500) {
                    isSponsorLongClickEnable = true;
                    mAdapterHandler.sendMessage(mAdapterHandler.obtainMessage(PLAY_SPONSOR_FRAME_MESSAGE));

                    synchronized(LongClickCountThread.class){
                        try {
                            LongClickCountThread.class.wait(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // If the loop ended within 500 ms of touch-down, a quick release, the press stays a
            // short tap.
            if (SystemClock.elapsedRealtime() - mSponsorTouchDownTime <= 500) {
                isSponsorLongClickEnable = false;
            }
        }

    }

    /**
     * Message codes handled by mAdapterHandler. The worker posts PLAY_SPONSOR_FRAME_MESSAGE, and
     * the rest come from the animation view's callbacks.
     */
    private static final int PLAY_SPONSOR_FRAME_MESSAGE = 254;

    private static final int SPONSOR_ANIMATION_START = 241;
    private static final int SPONSOR_ANIMATION_PLAYING_INDEX = 242;
    private static final int SPONSOR_ANIMATION_STOP = 243;
    private static final int SPONSOR_ANIMATION_FINISH = 244;
    /**
     * Bound to the looper of the thread that constructs this view, so every message is handled
     * there, in sequence with the touch events that also change mSponsorNumber and the animation
     * state.
     */
    @SuppressLint("HandlerLeak")
    private Handler mAdapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Sent repeatedly during a long press. playMultiFrameAnimation ignores repeats while
            // an animation plays, and a balance below one price shows the charge dialog instead.
            if (msg.what == PLAY_SPONSOR_FRAME_MESSAGE) {
                long userBalanceCoins = getUserBalanceCoins();
                long sponsorPrice = mSponsorHelper.getPrice();

                if (userBalanceCoins < sponsorPrice) {
                    mSponsorHelper.showChargeDialog();
                    MyLog.i(TAG, "handleMessage[PLAY_SPONSOR_FRAME_MESSAGE]>>>>>>show recharge dialog......");
                } else {
                    playMultiFrameAnimation();
                }
            }


            else if (msg.what == SPONSOR_ANIMATION_START) {
                // Animation start sets the count to 0 and the index to -1, so the first frame
                // yields index 0 and count 1.
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_START]>>>sponsor animation play start[]");
                mSponsorNumber = 0;
                mSponsorAnimationIndex = -1;
            }

            else if (msg.what == SPONSOR_ANIMATION_PLAYING_INDEX) {
                // Maps the frame index to a count. Indices 0 to 20 add one each, giving counts 1
                // to 21, and then the count jumps in tens: index 21 or 22 gives 30, 25 to 27 give
                // 50, 37 to 39 give 90, and index 40 and beyond give 100.
                mSponsorAnimationIndex++;
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>play index = " + mSponsorAnimationIndex);
                if (mSponsorAnimationIndex <= 20) {
                    mSponsorNumber++;
                } else {
                    if (mSponsorAnimationIndex == 21 || mSponsorAnimationIndex == 22) {
                        mSponsorNumber = 30;
                    } else if (mSponsorAnimationIndex == 23 || mSponsorAnimationIndex == 24) {
                        mSponsorNumber = 40;
                    } else if (mSponsorAnimationIndex == 25 || mSponsorAnimationIndex == 26 || mSponsorAnimationIndex == 27) {
                        mSponsorNumber = 50;
                    } else if (mSponsorAnimationIndex == 28 || mSponsorAnimationIndex == 29 || mSponsorAnimationIndex == 30) {
                        mSponsorNumber = 60;
                    } else if (mSponsorAnimationIndex == 31 || mSponsorAnimationIndex == 32 || mSponsorAnimationIndex == 33) {
                        mSponsorNumber = 70;
                    }else if (mSponsorAnimationIndex == 34 || mSponsorAnimationIndex == 35 || mSponsorAnimationIndex == 36) {
                        mSponsorNumber = 80;
                    }else if (mSponsorAnimationIndex == 37 || mSponsorAnimationIndex == 38 || mSponsorAnimationIndex == 39) {
                        mSponsorNumber = 90;
                    } else {
                        mSponsorNumber = 100;
                    }
                }

                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>sponsor number count = " + mSponsorNumber);

                long userBalanceCoins = getUserBalanceCoins();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user balance coins = " + userBalanceCoins);
                long sponsorPrice = mSponsorHelper.getPrice();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user sponsor price = " + sponsorPrice);
                long userSponsorCost = mSponsorNumber * mSponsorHelper.getPrice();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user sponsor cost = " + userSponsorCost);



                // When the count now costs more than the balance, shows how many the balance
                // allows, e.g. balance 95 at price 10 gives 9. It then stops both the animation
                // and the worker loop; the count itself is trimmed on release.
                if (userSponsorCost > userBalanceCoins) {
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX] not enoughXXXXXXXXXXXXX");
                    long availableCount = userBalanceCoins / mSponsorHelper.getPrice();
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX] not enoughXXXXXXXXXXXXXavailableCount = " + availableCount);
                    String toastMsg = String.format(mContext.getString(R.string.lf_sponsor_coin_msg_long), "" + availableCount);
                    ToastUtil.showToast(mContext, toastMsg);

                    mIsNotStopByNoBalance = false;
                    stopMultiFrameAnimation();

                }

                // Reaching 100 marks the count as full, which ends the worker loop and leaves the
                // send to the FINISH message.
                if (mSponsorNumber >= 100) {
                    mSponsorNumber = 100;
                    mIsSponsorCountNotFull = false;
                }


            }
            else if (msg.what == SPONSOR_ANIMATION_STOP) {
                // Stop removes the animation view and clears the count, so anything that needs the
                // count must read it before this message runs.
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_STOP]>>>sponsor animation play stop[1]");
                mFrameLayout.removeAllViews();
                mAnimationSurfaceView = null;
                isPlayingFrameAnimation = false;

                mSponsorAnimationIndex = -1;
                mSponsorNumber = 0;
            }

            else if (msg.what == SPONSOR_ANIMATION_FINISH) {
                // Finish sends the count only when it is full, then removes the animation view and
                // clears the count.
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_FINISH]>>>sponsor animation play finish[1]");
                if (!mIsSponsorCountNotFull) {
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_FINISH]>>>sponsor animation play finish[2], sponsor number = " + mSponsorNumber);
                    sponsor(mFeedId, key,mSponsorNumber);
                }
                mFrameLayout.removeAllViews();
                mAnimationSurfaceView = null;
                mSponsorAnimationIndex = -1;
                mSponsorNumber = 0;
            }
        }
    };

    /**
     * Blocks a second multi-frame animation while one runs. It is cleared by the STOP message, and
     * by release or cancel after a full count.
     */
    private boolean isPlayingFrameAnimation = false;

    /**
     * Creates a fresh SponsorAnimationSurfaceView and forwards its four callbacks to the handler
     * as messages, so count updates run on the handler's thread. The new view then replaces
     * whatever the host frame shows.
     */
    private void playMultiFrameAnimation() {
        if (isPlayingFrameAnimation) {
            return;
        }
        isPlayingFrameAnimation = true;
        MyLog.i(TAG, "playFrameAnimation[]+++++++++++++++++++++!");

        mAnimationSurfaceView = new SponsorAnimationSurfaceView(mContext);
        mAnimationSurfaceView.setFramePlayCallback(new SponsorAnimationSurfaceView.OnFramePlayCallback() {

            @Override
            public void onPlayIndex() {
                MyLog.i(TAG, "onPlayIndex[]------------------------------");
                mAdapterHandler.sendMessage(mAdapterHandler.obtainMessage(SPONSOR_ANIMATION_PLAYING_INDEX));
            }

            @Override
            public void onStart() {
                mAdapterHandler.sendEmptyMessage(SPONSOR_ANIMATION_START);
            }

            @Override
            public void onStop() {
                mAdapterHandler.sendMessage(mAdapterHandler.obtainMessage(SPONSOR_ANIMATION_STOP));
            }

            @Override
            public void onFinish() {
                mAdapterHandler.sendMessage(mAdapterHandler.obtainMessage(SPONSOR_ANIMATION_FINISH));
            }

        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(mAnimationSurfaceView, lp);

    }

    /**
     * Does nothing when no multi-frame animation view exists.
     */
    private void stopMultiFrameAnimation() {
        if (mAnimationSurfaceView != null) {
            mAnimationSurfaceView.stop();
        }
    }

    /**
     * Shows the asset one/one.png scaled to half the screen width and centered in the host. E.g. a
     * 100×50 image is doubled to 200×100; on a 1080 px screen the width is 540, the ratio 2.7 and
     * the height 270, with a left margin of 270 and a top margin of half the host height minus
     * 135.
     */
    private void playOneFrameAnimation() {
        if (mFrameLayout == null) {
            return;
        }
        try {
            String fileName = "one/one.png";
            InputStream inputStream = mContext.getAssets().open(fileName);
            Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int bitmapWidth = mBitmap.getWidth();
            bitmapWidth = bitmapWidth * 2;
            int bitmapHeight = mBitmap.getHeight();
            bitmapHeight = bitmapHeight * 2;

            MyLog.i(TAG, "bitmap width = " + bitmapWidth);
            MyLog.i(TAG, "bitmap height = " + bitmapHeight);

            int screenWidth = UIUtil.getScreenWidth(mContext);
            screenWidth = screenWidth / 2;

            double ratio = (screenWidth*1.0) / bitmapWidth;
            MyLog.i(TAG, "playOneFrameAnimation[]>>>>>ration = " + ratio);

            int newBitmapHeight = (int) (bitmapHeight * ratio * 1000 / 1000);
            MyLog.i(TAG, "playOneFrameAnimation[]>>>>>newBitmapHeight = " + newBitmapHeight);

            int frameLayoutWidth = mFrameLayout.getWidth();
            MyLog.i(TAG, "frame layout width = " + frameLayoutWidth);
            int frameLayoutHeight = mFrameLayout.getHeight();
            MyLog.i(TAG, "frame layout height = " + frameLayoutHeight);

            OneFrameAnimationView frameView = new OneFrameAnimationView(mContext);
            frameView.setImageBitmap(mBitmap);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, newBitmapHeight);
            // A width of half the screen with a left margin of a quarter screen centers the image
            // horizontally when the host spans the screen.
            lp.leftMargin = screenWidth/2;
            lp.topMargin = frameLayoutHeight/2 - newBitmapHeight/2;
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(frameView, lp);
            frameView.startAnimation();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the coin string held by UserInfo; Long.valueOf throws NumberFormatException if that
     * string is not a number.
     */
    private long getUserBalanceCoins() {
        long userBalanceCoins = Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins());
        return userBalanceCoins;
    }

    /**
     * Sends count sponsorships only when the balance covers price × count, then lowers the cached
     * coin balance locally by that cost; otherwise it shows the charge dialog. E.g. price 10,
     * count 9 and balance 95 give cost 90, and the new balance 5 is stored.
     */
    private void sponsor(String feedId, String key, int count) {
        if (mSponsorHelper != null) {
            long cost = mSponsorHelper.getPrice()*count;
            MyLog.i(TAG, "sponsor[]>>>>> cost = " + cost);

            long newBalance = getUserBalanceCoins() - cost;
            MyLog.i(TAG, "sponsor[]>>>>> newBalance = " + newBalance);
            if (newBalance >= 0) {
                mSponsorHelper.sponsor(feedId, key, count, 5);
                UserInfo.getInstance().updateCoins(String.valueOf(newBalance));
            } else {
                mSponsorHelper.showChargeDialog();
            }
        }
    }

}
