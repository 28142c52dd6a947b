/*
 * Shows a vertical stack of rows for the current user's pending or failed picture-and-text posts
 * and video uploads, and drives their re-publishing. A background task loads failed entries from
 * two local databases, sorts them newest first and splits them into shown rows and a waiting list:
 * picture entries wait once three rows are shown and none of them is a video. It then hands every
 * loaded entry to the publisher to resend. EventBus publish, success and failure events add or
 * update rows, and a finished or closed row is removed through delayed handler messages that then
 * promote the first waiting entry. Video uploads run one at a time, using a flag, the current vid
 * and a queue of pending video entries, and showData is kept in the same order as the children of
 * mContentLayout so one index serves both.
 */
package com.youku.laifeng.ugcpub.state;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.networkevent.NetworkHelper;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.pub.image.PubWordAndPicUgc;
import com.youku.laifeng.ugcpub.pub.image.db.UGCUploadDBInfo;
import com.youku.laifeng.ugcpub.pub.image.upload.DataUploader;
import com.youku.laifeng.ugcpub.pub.video.bean.CircleProgressView;
import com.youku.laifeng.ugcpub.pub.video.bean.DBVideoFailedInfo;
import com.youku.laifeng.ugcpub.pub.video.db.UpLoadDBHelper;
import com.youku.laifeng.ugcpub.pub.video.upload.SVUploadHandler;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UGCUploadStateView extends LinearLayout {

    private static final String TAG = UGCUploadStateView.class.getSimpleName();
    /**
     * Minimum gap between two reloads started by initDataAndSend.
     */
    private static final long FIVE_SECOND = 5 * 1000;
    /**
     * Static, so the time of the last reload is shared by every instance; event handlers reset it
     * to 0 to force the next reload past the throttle.
     */
    private static long sTime = 0;

    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout mContentLayout;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptionsRect;

    /**
     * Every failed entry loaded by WorkAsync, pictures and videos, newest first; replaced
     * wholesale on each reload.
     */
    private ArrayList<UGCUploadDBInfo.UGCLocalData> allUGCLocalData = new ArrayList<UGCUploadDBInfo.UGCLocalData>();
    /**
     * Entries that currently have a row, in the same order as the children of mContentLayout;
     * several methods use an index in this list as a child index.
     */
    private ArrayList<UGCUploadDBInfo.UGCLocalData> showData = new ArrayList<UGCUploadDBInfo.UGCLocalData>();
    /**
     * Picture entries held back by needWait; the first one is promoted when a shown row is
     * removed.
     */
    private ArrayList<UGCUploadDBInfo.UGCLocalData> waitData = new ArrayList<UGCUploadDBInfo.UGCLocalData>();
    /**
     * Queue of video entries to upload one after another, unique by mIndexS; the entry being
     * uploaded stays in it until its success or failure event removes it.
     */
    private ArrayList<UGCUploadDBInfo.UGCLocalData> waitUploadVideoDatas = new ArrayList<UGCUploadDBInfo.UGCLocalData>();

    /**
     * Guards showData, waitData and the rows while events and clicks change them.
     */
    private final Object mLock = new Object();
    /**
     * Held only while the handler processes CODE_PUBLISH_OK.
     */
    private final Object mLockHandler = new Object();
    private WorkAsync workAsync;

    private WeakHandler weakHandler = new WeakHandler(this);
    /**
     * Sent two seconds after a success to drop that row; msg.obj carries the entry's mIndexS.
     */
    public final static int CODE_PUBLISH_OK = 1;
    /**
     * Sent after a row is closed, once its removal animation has had time to run, to promote a
     * waiting entry.
     */
    public final static int CODE_PUBLISH_CLOSE = 2;

    private boolean mIsVideoUploading = false;// 当前是否有视频正在上传,但这种方式有局限性---哪个页面正在上传视频的时候对应的页面才有效
    /**
     * mIndexS of the video most recently handed to pubVideo; used to find its row and to decide
     * whether closing a row must cancel the upload.
     */
    private String mCurrentUploadingVid;

    public UGCUploadStateView(Context context) {
        this(context, null);
    }

    public UGCUploadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UGCUploadStateView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
        MyLog.d(TAG, "touch UGCUploadStateView");
        // Subject to the shared five-second throttle, so a view built right after another one has
        // reloaded loads nothing here.
        initDataAndSend();

    }


    /**
     * Registers for EventBus events, which onDetachedFromWindow undoes, and inflates the layout
     * holding mContentLayout, the container every row goes into.
     */
    private void init() {
        EventBus.getDefault().register(this);
        this.setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
        displayImageOptionsRect = LFImageLoaderTools.getInstance().getRectOptionFadeIn();
        mInflater.inflate(R.layout.lf_ugc_publish_upload_state, this, true);
        mContentLayout = (LinearLayout) findViewById(R.id.lf_ugc_content_id);
    }

    /**
     * Starts a reload unless any instance started one less than five seconds ago; for example a
     * reload at 10000 ms blocks calls up to 15000 ms, and a call at 15001 ms runs.
     */
    private void initDataAndSend() {
        long now = System.currentTimeMillis();
        MyLog.d(TAG, "initDataAndSend now = " + System.currentTimeMillis());
        if (now - sTime > FIVE_SECOND) {
            MyLog.d(TAG, "initDataAndSend workAsync.execute()");
            workAsync = new WorkAsync();
            workAsync.execute();
            sTime = now;
        }
    }

    /**
     * Reloads failed entries off the main thread, then rebuilds every row and resends everything
     * on the main thread.
     */
    private class WorkAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread, so the old rows and their entries are gone while the
            // background reload runs.
            synchronized (mLock) {
                mContentLayout.removeAllViews();
                showData.clear();
                waitData.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The old list is cleared, then replaced by the picture entries from the database;
            // addVideoFailedLocalData appends the video entries and sorts the combined list.
            allUGCLocalData.clear();
            BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
            allUGCLocalData = UGCUploadDBInfo.getInstance(mContext).getUGCFailedLocalData(userInfo.getId());
            addVideoFailedLocalData(userInfo.getId());
            MyLog.d(TAG, "doInBackground allUGCLocalData.size = " + allUGCLocalData.size());

            //拿到当前正在上传的indexs
            String index = UgcUploadIndexTemp.getInstance().getUgcUploadIndex();

            //去掉当前正在上传的数据(需要过滤下)
            for (int i = 0; i < allUGCLocalData.size(); i++) {
                if (allUGCLocalData.get(i).mIndexS.equals(index)) {
                    allUGCLocalData.remove(i);
                    break;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Cleared again because events handled while the task ran may have added rows or
            // entries.
            mContentLayout.removeAllViews();
            showData.clear();
            waitData.clear();
            // needWait is checked as showData grows, so with four pictures and no video the first
            // three get rows and the fourth waits.
            for (int i = 0; i < allUGCLocalData.size(); i++) {
                UGCUploadDBInfo.UGCLocalData data = allUGCLocalData.get(i);
                if (!needWait(data)) {
                    showData.add(data);
                } else {
                    waitData.add(data);
                }
            }
            if (showData.size() > 0) {
                mContentLayout.setVisibility(VISIBLE);
                for (int i = 0; i < showData.size(); i++) {
                    UGCUploadDBInfo.UGCLocalData ugcLocalData = showData.get(i);
                    //如果是视频,并且所处的网络为3/4G (需要转为手动状态)
                    if (ugcLocalData.mIsVideo && NetworkHelper.isMobileConnected(mContext)) {
                        ugcLocalData.mState = 1;
                    }
                    View v = newItem(ugcLocalData);
                    // The tag is the entry's mIndexS, which getCurrntUploadingItemView searches
                    // for.
                    v.setTag(ugcLocalData.mIndexS);
                    mContentLayout.addView(v);
                }
            } else {
                mContentLayout.setVisibility(GONE);
            }
            // Every loaded entry, waiting ones included, is handed to the publisher, not just the
            // shown rows.
            if (allUGCLocalData.size() > 0) {
                PubWordAndPicUgc.getInstance(mContext).rePubAllFailed(allUGCLocalData);
            }
        }


    }

    /**
     * Turns each failed video record into a list entry keyed by its vid and dated by its failure
     * time, then sorts the whole list.
     */
    private void addVideoFailedLocalData(String uid) {
        ArrayList<DBVideoFailedInfo> list = UpLoadDBHelper.getInstance().queryAllVideoFailed(uid);
        for (DBVideoFailedInfo dbVideoFailedInfo : list) {
            UGCUploadDBInfo.UGCLocalData data = new UGCUploadDBInfo.UGCLocalData();
            data.mIsVideo = true;
            data.mDBVideoInfo = dbVideoFailedInfo;
            data.mTime = dbVideoFailedInfo.failed_time;
            data.mIndexS = dbVideoFailedInfo.vid;
            allUGCLocalData.add(data);
        }
        Collections.sort(allUGCLocalData, new Comparator<UGCUploadDBInfo.UGCLocalData>() {
            @Override
            public int compare(UGCUploadDBInfo.UGCLocalData arg0, UGCUploadDBInfo.UGCLocalData arg1) {
                // Sorts newest first by mTime. Equal times are reported as equal.
                return arg0.mTime < arg1.mTime ? 1 : (arg0.mTime == arg1.mTime ? 0 : -1);
            }
        });
    }

    /**
     * Adds a video entry to the upload queue unless one with the same mIndexS is already there, so
     * rebuilds or retries do not queue it twice.
     */
    private void addData2waitUploadVideoDatas(UGCUploadDBInfo.UGCLocalData data) {
        for (UGCUploadDBInfo.UGCLocalData waitUploadVideoData : waitUploadVideoDatas) {
            if (waitUploadVideoData.mIndexS.equals(data.mIndexS)) {
                return;
            }
        }
        waitUploadVideoDatas.add(data);
    }

    /**
     * Builds a row: a video row with one thumbnail and a progress circle, or a picture row with up
     * to three thumbnails. State 0 shows the in-progress child of the view switcher, state 1 the
     * retry child with its button wired. For a video not in state 1, building the row also starts
     * its upload when no video is uploading and queues it either way.
     */
    private View newItem(final UGCUploadDBInfo.UGCLocalData data) {
        MyLog.d(TAG, "newItem index = " + data.mIndexS + ",isvideo = " + data.mIsVideo + ",state = " + data.mState + ",mIsVideoUploading = " + mIsVideoUploading);

        View view = null;
        if (data.mIsVideo) {
            view = mInflater.inflate(R.layout.lf_ugc_sv_publish_upload_state_item, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.DpToPx(45));
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(null);

            LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.lf_ugc_id_left_layout);
            ImageView thumb_0 = (ImageView) view.findViewById(R.id.lf_ugc_id_thumb_image_0);
            TextView tvDesc = (TextView) view.findViewById(R.id.lf_ugc_id_tv_desc);
            CircleProgressView progressBar = (CircleProgressView) view.findViewById(R.id.prbar);

            ViewSwitcher vs = (ViewSwitcher) view.findViewById(R.id.lf_ugc_id_view_switcher);

            progressBar.setProgress(0);
            if (data.mState != 1) {//非手动

                // 发现视频非手动状态的...没有绑定进度条...这里先绑定一下
                if (data.mState == 0 && !mIsVideoUploading) {
                    SVUploadHandler.getInstance().bindProgressBar(progressBar);
                }

                // The flag limits uploads to one; any later video row only joins the queue and
                // waits for a success or failure event to start it.
                if (!mIsVideoUploading) {
                    mIsVideoUploading = true;
                    PubWordAndPicUgc.getInstance(mContext).pubVideo(data);
                    mCurrentUploadingVid = data.mIndexS;
                }
                addData2waitUploadVideoDatas(data);
            }


            MyLog.d(TAG, "newItem thumbnail = " + data.mDBVideoInfo.thumbnail);
            thumb_0.setVisibility(VISIBLE);

            imageLoader.displayImage("file://" + data.mDBVideoInfo.thumbnail, thumb_0, displayImageOptionsRect, null);

            if (data.mState == 0) {
                tvDesc.setText("视频上传中...");
                vs.setDisplayedChild(0);
            } else if (data.mState == 1) {//手动
                tvDesc.setText("发布失败,可取消或重试");
                vs.setDisplayedChild(1);
                LinearLayout btn = (LinearLayout) view.findViewById(R.id.lf_ugc_id_re_send_layout);
                btn.setOnClickListener(new RetrySendOnClickListener(data, view));
            }
        } else {
            view = mInflater.inflate(R.layout.lf_ugc_publish_upload_state_item, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.DpToPx(45));
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(null);

            LinearLayout left = (LinearLayout) view.findViewById(R.id.lf_ugc_id_left_layout);
            ImageView thumb_0 = (ImageView) view.findViewById(R.id.lf_ugc_id_thumb_image_0);
            ImageView thumb_1 = (ImageView) view.findViewById(R.id.lf_ugc_id_thumb_image_1);
            ImageView thumb_2 = (ImageView) view.findViewById(R.id.lf_ugc_id_thumb_image_2);
            TextView tvDesc = (TextView) view.findViewById(R.id.lf_ugc_id_tv_desc);


            ViewSwitcher vs = (ViewSwitcher) view.findViewById(R.id.lf_ugc_id_view_switcher);
            // Picture paths are unpacked from mExternaldata; only the first three are shown.
            ArrayList<String> paths = UGCUploadDBInfo.UGCWPformatToList(data.mExternaldata);
            if (paths.size() <= 0) {
                // INVISIBLE keeps the thumbnail block's space in the row.
                left.setVisibility(INVISIBLE);
            } else if (paths.size() == 1) {
                left.setVisibility(VISIBLE);
                thumb_0.setVisibility(VISIBLE);
                thumb_1.setVisibility(GONE);
                thumb_2.setVisibility(GONE);
                imageLoader.displayImage("file://" + paths.get(0), thumb_0, displayImageOptionsRect, null);
            } else if (paths.size() == 2) {
                left.setVisibility(VISIBLE);
                thumb_0.setVisibility(VISIBLE);
                thumb_1.setVisibility(VISIBLE);
                thumb_2.setVisibility(GONE);
                imageLoader.displayImage("file://" + paths.get(0), thumb_0, displayImageOptionsRect, null);
                imageLoader.displayImage("file://" + paths.get(1), thumb_1, displayImageOptionsRect, null);

            } else {
                left.setVisibility(VISIBLE);
                thumb_0.setVisibility(VISIBLE);
                thumb_1.setVisibility(VISIBLE);
                thumb_2.setVisibility(VISIBLE);
                imageLoader.displayImage("file://" + paths.get(0), thumb_0, displayImageOptionsRect, null);
                imageLoader.displayImage("file://" + paths.get(1), thumb_1, displayImageOptionsRect, null);
                imageLoader.displayImage("file://" + paths.get(2), thumb_2, displayImageOptionsRect, null);
            }

            if (data.mState == 0) {
                vs.setDisplayedChild(0);
                tvDesc.setText("动态发布中...");
            } else if (data.mState == 1) {
                tvDesc.setText("发布失败,可取消或重试");
                vs.setDisplayedChild(1);
                LinearLayout btn = (LinearLayout) view.findViewById(R.id.lf_ugc_id_re_send_layout);
                btn.setOnClickListener(new RetrySendOnClickListener(data, view));
            }

        }

        // Close removes the row at once; for a video it also cancels the upload if it is current,
        // drops it from the queue and deletes its failed record. A waiting entry is promoted later
        // by CODE_PUBLISH_CLOSE.
        LinearLayout close = (LinearLayout) view.findViewById(R.id.lf_ugc_id_close_layout);
        final View view1 = view;
        close.setOnClickListener(new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         synchronized (mLock) {
                                             int flag = -1;

                                             // Searching by mIndexS means a repeated tap on a row
                                             // already removed finds nothing and does nothing.
                                             for (int i = 0; i < showData.size(); i++) {
                                                 if (data.mIndexS.equals(showData.get(i).mIndexS)) {
                                                     flag = i;
                                                     break;
                                                 }
                                             }

                                             if (flag != -1) {
                                                 showData.remove(flag);
                                                 mContentLayout.removeView(view1);
                                                 // The delay is the container's appearing animation
                                                 // time plus 50 ms, for example 350 ms with a 300 ms
                                                 // transition, so the next row is added after the
                                                 // removal settles.
                                                 weakHandler.sendEmptyMessageDelayed(CODE_PUBLISH_CLOSE, (int) (mContentLayout.getLayoutTransition().getDuration(LayoutTransition.APPEARING) + 50));


                                                 if (data.mIsVideo) {//取消发布
                                                     if (data.mIndexS.equals(mCurrentUploadingVid)) {
                                                         mIsVideoUploading = false;
                                                         PubWordAndPicUgc.getInstance(mContext).cancelUpload(data);
                                                     }
                                                     checkAndRemoveWaitUploadingDatas(data.mIndexS);
                                                     UpLoadDBHelper.getInstance().deleteVideoFailed(data.mIndexS);
                                                 }
                                             }
                                         }
                                     }
                                 }
        );

        return view;
    }

    /**
     * A picture post was sent: add a row or waiting entry for it unless it already has one.
     */
    public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_Send_Event sendEvent) {
        doWhenUgcPublic(sendEvent.getIndex(), false);
    }

    /**
     * A video upload was sent: add a row for it unless it already has one.
     */
    public void onEventMainThread(UGCPublicEvents.PublicVideoUGC_Send_Event event) {
        MyLog.d(TAG, "touch UGCPublicEvents.PublicPictureUGC_Send_Event id = " + event.upVid);
        doWhenUgcPublic(event.upVid, true);
    }

    /**
     * Shows the container, then adds a row or waiting entry for id unless showData or waitData
     * already holds it; the entry is rebuilt from the database by getUGCLocalData.
     */
    private void doWhenUgcPublic(String id, boolean isVideo) {
        synchronized (mLock) {
            mContentLayout.setVisibility(VISIBLE);
            boolean isExist = false;
            for (int i = 0; i < showData.size(); i++) {
                if (showData.get(i).mIndexS.equals(id)) {
                    isExist = true;
                    break;
                }
            }
            for (int i = 0; i < waitData.size(); i++) {
                if (waitData.get(i).mIndexS.equals(id)) {
                    isExist = true;
                }
            }
            if (!isExist) {
                UGCUploadDBInfo.UGCLocalData ugcLocalData = getUGCLocalData(id, isVideo);
                if (!needWait(ugcLocalData)) {
                    showData.add(ugcLocalData);
                    View v = newItem(ugcLocalData);
                    v.setTag(ugcLocalData.mIndexS);
                    mContentLayout.addView(v);
                } else {
                    MyLog.d(TAG, "touch doWhenUgcPublic waitData.add(ugcLocalData)" + " id = " + id + ",isVideo = " + isVideo);
                    waitData.add(ugcLocalData);
                }
            }
        }
    }


    /**
     * Only picture entries wait: when three or more rows are shown and none is a video. A shown
     * video lifts the cap, so two pictures plus a video still let a fourth picture show.
     */
    private boolean needWait(UGCUploadDBInfo.UGCLocalData data) {
        return !data.mIsVideo && isPictureUploadFulled();
    }

    private boolean isPictureUploadFulled() {

        return showData.size() >= 3 && !isVideoItemShow();
    }

    private boolean isVideoItemShow() {
        for (UGCUploadDBInfo.UGCLocalData ugcLocalData : showData) {
            if (ugcLocalData.mIsVideo) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a video entry from the current user's failed-upload record for that vid, or loads a
     * picture entry by its mIndexS.
     */
    private UGCUploadDBInfo.UGCLocalData getUGCLocalData(String id, boolean isVideo) {
        UGCUploadDBInfo.UGCLocalData data;
        if (isVideo) {
            data = new UGCUploadDBInfo.UGCLocalData();
            BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
            data.mDBVideoInfo = UpLoadDBHelper.getInstance().queryVideoFailed(userInfo.getId(), id);
            data.mIsVideo = true;
            data.mIndexS = id;
            MyLog.d(TAG, "getUGCLocalData id = " + id + ",mDBVideoInfo = " + data.mDBVideoInfo);
        } else {
            data = UGCUploadDBInfo.getInstance(mContext).getUGCUploadByIndexS(id);
        }
        return data;
    }

    /**
     * Retry button handler: needs a network connection, then switches the row back to its
     * in-progress child and resends. A video starts at once, bound to this row's progress circle,
     * when no video is uploading, or joins the queue otherwise; a picture goes straight to
     * rePubFailedItem.
     */
    private class RetrySendOnClickListener implements OnClickListener {

        private UGCUploadDBInfo.UGCLocalData data;
        private View view;

        public RetrySendOnClickListener(UGCUploadDBInfo.UGCLocalData data,
                                        View view) {
            this.data = data;
            this.view = view;
        }

        @Override
        public void onClick(View v) {

            // Without a connection only an error message is shown and the row stays in its retry
            // state.
            if (!NetWorkUtil.isNetworkConnected(mContext)) {
                ErrorContants.showerror(mContext, "网络连接失败，请稍后重试");
            } else {
                data.mState = 1;
                ViewSwitcher vs = (ViewSwitcher) view.findViewById(R.id.lf_ugc_id_view_switcher);
                vs.setDisplayedChild(0);
                TextView tvDesc = (TextView) view.findViewById(R.id.lf_ugc_id_tv_desc);
                if (data.mIsVideo) {
                    tvDesc.setText("视频上传中...");
                    if (mIsVideoUploading) {
                        addData2waitUploadVideoDatas(data);
                    } else {
                        CircleProgressView progressBar = (CircleProgressView) view.findViewById(R.id.prbar);
                        SVUploadHandler.getInstance().bindProgressBar(progressBar);
                        mIsVideoUploading = true;
                        PubWordAndPicUgc.getInstance(mContext).pubVideo(data);
                        mCurrentUploadingVid = data.mIndexS;
                    }
                } else {
                    tvDesc.setText("该条动态发布中...");
                    PubWordAndPicUgc.getInstance(mContext).rePubFailedItem(data);
                }
            }
        }
    }

    /**
     * A picture send failed: switch its row to the retry state, or mark it if it is still waiting.
     */
    public void onEventMainThread(final UGCPublicEvents.PublicPictureUGC_SendError_Event sendErrorEvent) {
        doWhenUgcPublicError(sendErrorEvent.getIndex());
    }

    /**
     * A video upload failed: clear the flag, show the row's retry state, drop the vid from the
     * queue and start the next queued video, if any.
     */
    public void onEventMainThread(final UGCPublicEvents.PublicVideoUGC_Fail_Event sendErrorEvent) {
        MyLog.d(TAG, "touch PublicVideoUGC_Fail_Event id = " + sendErrorEvent.upVid);
        mIsVideoUploading = false;
        doWhenUgcPublicError(sendErrorEvent.upVid);

        checkAndRemoveWaitUploadingDatas(sendErrorEvent.upVid);

        UGCUploadDBInfo.UGCLocalData firstData = getFirstDataInWaitUploadingDatas();
        if (firstData != null) {
            mIsVideoUploading = true;
            PubWordAndPicUgc.getInstance(mContext).pubVideo(firstData);
            mCurrentUploadingVid = firstData.mIndexS;
        }

    }

    /**
     * A video finished: show the success state, drop the vid from the queue and start the next
     * one. mCurrentUploadingVid is set before the row lookup so getCurrntUploadingItemView finds
     * the next video's row and binds its progress circle.
     */
    public void onEventMainThread(final UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event sendSuccEvent) {
        MyLog.d(TAG, "PublicVideoUGC_Send_Sucess vid = " + sendSuccEvent.upVid);
        mIsVideoUploading = false;
        doWhenUgcPublicSuccess(sendSuccEvent.upVid, true);
        checkAndRemoveWaitUploadingDatas(sendSuccEvent.upVid);

        UGCUploadDBInfo.UGCLocalData firstData = getFirstDataInWaitUploadingDatas();
        if (firstData != null) {
            // 需要重新绑定下进度条
            mCurrentUploadingVid = firstData.mIndexS;
            View currntUploadingItemView = getCurrntUploadingItemView();
            if (currntUploadingItemView != null) {
                CircleProgressView circleProgressView = (CircleProgressView) currntUploadingItemView.findViewById(R.id.prbar);
                if (circleProgressView != null) {
                    SVUploadHandler.getInstance().bindProgressBar(circleProgressView);
                }
            }

            mIsVideoUploading = true;
            PubWordAndPicUgc.getInstance(mContext).pubVideo(firstData);
        }

    }

    /**
     * Head of the video queue, or null when the queue is empty.
     */
    private UGCUploadDBInfo.UGCLocalData getFirstDataInWaitUploadingDatas() {
        if (waitUploadVideoDatas.size() > 0) {
            return waitUploadVideoDatas.get(0);
        } else {
            return null;
        }
    }

    /**
     * Removes the first queued video with this vid; does nothing when none matches.
     */
    private void checkAndRemoveWaitUploadingDatas(String vid) {
        UGCUploadDBInfo.UGCLocalData removeData = null;
        for (UGCUploadDBInfo.UGCLocalData waitUploadVideoData : waitUploadVideoDatas) {
            if (waitUploadVideoData.mIndexS.equals(vid)) {
                removeData = waitUploadVideoData;
                break;
            }
        }
        if (removeData != null) {
            waitUploadVideoDatas.remove(removeData);
        }
    }

    /**
     * @return 传递参数需要为本地文件的形式 eg(file://xxxxx).
     */
    private String getVideoImageUrl(String upVide) {
        for (UGCUploadDBInfo.UGCLocalData ugcLocalData : allUGCLocalData) {
            if (ugcLocalData.mIndexS == upVide && ugcLocalData.mDBVideoInfo != null) {
                return "file://" + ugcLocalData.mDBVideoInfo.thumbnail;
            }
        }
        return "";
    }

    /**
     * Holds the view through a weak reference so pending delayed messages do not keep it alive;
     * onDetachedFromWindow also removes those messages.
     */
    private static class WeakHandler extends Handler {
        WeakReference<UGCUploadStateView> weakReference;

        public WeakHandler(UGCUploadStateView ugcUploadStateView) {
            this.weakReference = new WeakReference<UGCUploadStateView>(ugcUploadStateView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UGCUploadStateView uploadStateView = weakReference.get();
            switch (msg.what) {
                case CODE_PUBLISH_OK:
                    // The row is found again by the mIndexS in msg.obj rather than by msg.arg1,
                    // because closes and other removals during the two-second delay can shift
                    // positions.
                    synchronized (uploadStateView.mLockHandler) {
                        String indexS = (String) msg.obj;
                        int flag = -1;
                        for (int i = 0; i < uploadStateView.showData.size(); i++) {
                            if (indexS.equals(uploadStateView.showData.get(i).mIndexS)) {
                                flag = i;
                                break;
                            }
                        }

                        if (flag != -1) {
                            // Removing the view and the entry at the same index keeps both orders
                            // aligned; the first waiting entry is then appended to both, or the
                            // container hides once no rows remain.
                            if (flag < uploadStateView.mContentLayout.getChildCount()) {
                                uploadStateView.mContentLayout.removeViewAt(flag);
                                //移除元素
                                uploadStateView.showData.remove(flag);
                                if (uploadStateView.waitData.size() > 0) {
                                    uploadStateView.showData.add(uploadStateView.waitData.get(0));
                                    View v = uploadStateView.newItem(uploadStateView.waitData.get(0));
                                    v.setTag(uploadStateView.waitData.get(0));
                                    uploadStateView.mContentLayout.addView(v);
                                    uploadStateView.waitData.remove(0);
                                } else {
                                    if (uploadStateView.showData.size() <= 0) {
                                        uploadStateView.mContentLayout.setVisibility(GONE);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // After a close the row is already gone; this only promotes the first waiting
                // entry or hides an empty container.
                case CODE_PUBLISH_CLOSE:
                    if (uploadStateView.waitData.size() > 0) {
                        uploadStateView.showData.add(uploadStateView.waitData.get(0));
                        View v = uploadStateView.newItem(uploadStateView.waitData.get(0));
                        v.setTag(uploadStateView.waitData.get(0).mIndexS);

                        uploadStateView.mContentLayout.addView(v);
                        uploadStateView.waitData.remove(0);
                    } else {
                        if (uploadStateView.showData.size() <= 0) {
                            uploadStateView.mContentLayout.setVisibility(GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sets the entry for id to state 1. A shown entry also has its row, found at the same index,
     * switched to the retry child with a retry listener; a waiting entry is only marked, so
     * newItem gives it the retry state when it is promoted.
     */
    private void doWhenUgcPublicError(String id) {
        synchronized (mLock) {
            int flag = -1;
            for (int i = 0; i < showData.size(); i++) {
                if (id.equals(showData.get(i).mIndexS)) {
                    flag = i;
                    break;
                }
            }

            if (flag == -1) {
                flag = -1;
                for (int i = 0; i < waitData.size(); i++) {
                    if (id.equals(waitData.get(i).mIndexS)) {
                        flag = i;
                        break;
                    }
                }

                if (flag != -1) {
                    waitData.get(flag).mState = 1;
                }
                return;
            }
            showData.get(flag).mState = 1;
            View view = mContentLayout.getChildAt(flag);
            if (view != null) {
                ViewSwitcher vs = (ViewSwitcher) view.findViewById(R.id.lf_ugc_id_view_switcher);
                vs.setDisplayedChild(1);
                TextView tv = (TextView) view.findViewById(R.id.lf_ugc_id_tv_desc);
                tv.setText("发布失败,可取消或重试");
                LinearLayout btn = (LinearLayout) view.findViewById(R.id.lf_ugc_id_re_send_layout);
                btn.setOnClickListener(new RetrySendOnClickListener(showData.get(flag), view));
            }

        }
    }

    public void onEventMainThread(final UGCPublicEvents.PublicPictureUGC_SendSuccess_Event sendSuccess) {
        doWhenUgcPublicSuccess(sendSuccess.getIndex(), false);
    }

    /**
     * For a shown entry, swaps its close icon for the success image, hides the switcher, sets the
     * text and schedules CODE_PUBLISH_OK two seconds later to remove the row. A matching waiting
     * entry is simply dropped, since it never had a row.
     */
    private void doWhenUgcPublicSuccess(String id, boolean isVideo) {
        synchronized (mLock) {
            int flag = -1;
            for (int i = 0; i < showData.size(); i++) {
                if (id.equals(showData.get(i).mIndexS)) {
                    flag = i;
                    break;
                }
            }

            if (flag == -1) {
                flag = -1;
                for (int i = 0; i < waitData.size(); i++) {
                    if (id.equals(waitData.get(i).mIndexS)) {
                        flag = i;
                        break;
                    }
                }

                if (flag != -1) {
                    waitData.remove(flag);
                }
                return;
            }
            View view = mContentLayout.getChildAt(flag);
            ImageView ivClose = (ImageView) view.findViewById(R.id.lf_ugc_id_btn_close);
            ivClose.setImageResource(R.drawable.lf_ugc_publish_state_item_upload_ok);
            ViewSwitcher vs = (ViewSwitcher) view.findViewById(R.id.lf_ugc_id_view_switcher);
            vs.setVisibility(INVISIBLE);
            TextView tvDesc = (TextView) view.findViewById(R.id.lf_ugc_id_tv_desc);
            if (isVideo) {
                tvDesc.setText("该视频发布成功!");
            } else {
                tvDesc.setText("该条动态发布成功!");
            }
            Message msg = weakHandler.obtainMessage(CODE_PUBLISH_OK);
            msg.arg1 = flag;
            msg.obj = id;
            weakHandler.sendMessageDelayed(msg, 2 * 1000);
        }
    }

    /**
     * On a mobile or Wi-Fi connection with user info present, cancels the running video upload,
     * clears the flag and forces a full reload, which rebuilds the rows and resends everything.
     * Any exception here is caught and printed.
     */
    public void onEvent(ConnectivityChangedEvent event) {
        try {

            if (event.getConnectivityType() == NetworkState.ConnectivityType.MOBILE || event.getConnectivityType() == NetworkState.ConnectivityType.WIFI) {

                BeanUserInfo info = UserInfo.getInstance().getUserInfo();

                if (info != null) {
                    MyLog.d(TAG, "touch ConnectivityChangedEvent ");

                    // 断点续传,重置成false
                    mIsVideoUploading = false;
                    SVUploadHandler.getInstance().cancel();
                    sTime = 0;

                    initDataAndSend();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(final LoginEvent.Login_Change_Event event) {
        // Long.parseLong throws on a uid that is not a number, and a uid of 0 or less does
        // nothing; otherwise all uploads are cancelled and the rows are reloaded for the new user.
        long l = Long.parseLong(event.getUid());
        if (l > 0) {
            DataUploader.getInstance().cancelAllTask();
            SVUploadHandler.getInstance().cancel();
            MyLog.d(TAG, "touch Login_Change_Event ");
            sTime = 0;
            initDataAndSend();
        }
    }

    /**
     * Only cancels uploads; the rows stay until the next reload.
     */
    public void onEventMainThread(final LoginEvent.Logout_Change_Event event) {
        DataUploader.getInstance().cancelAllTask();
        SVUploadHandler.getInstance().cancel();
        MyLog.d(TAG, "touch Log_out_Event ");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops an unfinished reload, drops pending delayed messages and unregisters from
        // EventBus, pairing with init.
        super.onDetachedFromWindow();
        if (workAsync != null
                && workAsync.getStatus() != AsyncTask.Status.FINISHED) {
            workAsync.cancel(true);
        }
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 当前显示的条目中是否有视频正在上传
     */
    public boolean isVideoUploading() {
        for (UGCUploadDBInfo.UGCLocalData ugcLocalData : showData) {
            if (ugcLocalData.mIsVideo && ugcLocalData.mState == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the row tagged with mCurrentUploadingVid; null if no row has that tag or the container
     * is not yet set.
     */
    public View getCurrntUploadingItemView() {
        return mContentLayout != null ? mContentLayout.findViewWithTag(mCurrentUploadingVid) : null;
    }
}
