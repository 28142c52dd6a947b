/*
 * Opens the report screen for a room's anchor. enter shows a waiting dialog and sends one message
 * to WeakHandler. The handler closes the dialog, fills a ReportInfo from the stored anchor, the
 * room and the current user, and launches RoomReportActivity. The message's flag decides whether
 * the stored thumbnail path becomes the picture path. The static helpers build a timestamped
 * screenshot File and delete a file by path.
 */
package com.youku.laifeng.module.roomwidgets.report.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.module.roomwidgets.report.activity.RoomReportActivity;
import com.youku.laifeng.module.roomwidgets.report.bean.ReportInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class ReportUtil {

    private Context context;
    /**
     * Created along with the object, so the handler binds to the Looper of the thread that
     * constructs ReportUtil, and handleMessage runs on that thread.
     */
    private WeakHandler mWeakHandler = new WeakHandler(this);
    private long anchorId;
    private String anchorNickName;
    private long roomId;
    private int videoWidth;
    private int videoHeight;
    /**
     * Set to true in the constructor and sent as the message flag when both video dimensions are
     * known.
     */
    private boolean ret;
    private String path;



    public ReportUtil(Context context, int videoWidth, int videoHeight, boolean isPC, String localThumbPath, long anchorId, String anchorNickName, long roomId) {
        this.context = context;
        this.anchorId = anchorId;
        this.anchorNickName = anchorNickName;
        this.roomId = roomId;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.ret = true;
        this.path = localThumbPath;
    }

    public void enter() {
        enter_1();
    }

    private void enter_1() {
        WaitingProgressDialog.show(context, "正在截图中...", true, true);
        // A -1 in either dimension sends false at once, so the report opens with an empty picture
        // path. Otherwise the flag is posted from a new thread.
        if (videoWidth != -1 && videoHeight != -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = mWeakHandler.obtainMessage(0);
                    msg.obj = ret;
                    mWeakHandler.sendMessage(msg);
                }
            }).start();
        } else {
            Message msg = mWeakHandler.obtainMessage(0);
            msg.obj = false;
            mWeakHandler.sendMessage(msg);
        }
    }

    public static File getScreenShotFile(){
        File f;
        // Without mounted external storage the file goes under the app's internal files directory.
        // Either way the name ends in the current time in milliseconds plus .jpg, and only the
        // File object is built; nothing is created on disk.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheDir = new File(LFBaseWidget.getApplicationContext().getFilesDir().getAbsolutePath());
            f = new File(cacheDir, "screen_shot_" + System.currentTimeMillis()+".jpg");
        }else{
            File cacheDir = new File(LFFilePathUtils.getScreenShotDirName());
            f = new File(cacheDir, "screen_shot_" + System.currentTimeMillis()+".jpg");
        }
        return f;
    }

    public static void delScreenShotFile(String path){
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * 弱引用Handler，避免引用引发的内存泄露
     */
    private static class WeakHandler extends Handler {

        /**
         * Holding ReportUtil weakly means a message that arrives after it was collected does
         * nothing.
         */
        private WeakReference<ReportUtil> reference;

        public WeakHandler(ReportUtil activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReportUtil activity = reference.get();
            if (activity != null) {
                WaitingProgressDialog.close();
                BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
                ReportInfo reportInfo = new ReportInfo();
                reportInfo.reportedUid = activity.anchorId;
                reportInfo.reportedNickName = activity.anchorNickName;
                reportInfo.roomId = activity.roomId;
                reportInfo.reportNickName = userInfo.getNickName();
                reportInfo.reportUid = StringUtils.parse2Long(userInfo.getId());
                reportInfo.reportTime = System.currentTimeMillis();
                // msg.obj is the boxed Boolean set in enter_1; true attaches the stored path, and
                // false leaves an empty string.
                if((boolean)msg.obj){
                    reportInfo.picPath = activity.path;
                }else{
                    reportInfo.picPath = "";
                }
                RoomReportActivity.launch(activity.context, reportInfo);
            }
        }
    }

}
