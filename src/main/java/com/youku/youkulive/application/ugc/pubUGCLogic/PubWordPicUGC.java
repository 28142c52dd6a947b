/*
 * Singleton bound to the application context that forwards text-and-picture posts to
 * PubWordAndPicUgc: pub sends new ones, repubAll and repubFromDB resend failed ones read from
 * UGCUploadDBInfo, and removeWordPicUGC drops one by its index.
 */
package com.youku.youkulive.application.ugc.pubUGCLogic;

import android.content.Context;

import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.ugcpub.pub.image.PubWordAndPicUgc;
import com.youku.laifeng.ugcpub.pub.image.db.UGCUploadDBInfo;

import java.util.ArrayList;

/**
 * Text-and-picture posts of the signed-in user, sent and stored by PubWordAndPicUgc.
 */
public class PubWordPicUGC {
    private static PubWordPicUGC sInstance;
    private final Context mContext;

    public static synchronized PubWordPicUGC getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PubWordPicUGC(context.getApplicationContext());
        }
        return sInstance;
    }

    private PubWordPicUGC(Context context) {
        mContext = context;
    }

    /** imgIds name pictures already on the server; imgPaths are files still to upload. */
    public String pub(String mixstr, String extra, ArrayList<String> imgIds, ArrayList<String> imgPaths, String anchorId) {
        // A null path list becomes an empty one, so PubWordAndPicUgc always gets a list.
        ArrayList<String> paths = imgPaths == null ? new ArrayList<String>() : imgPaths;
        return PubWordAndPicUgc.getInstance(mContext).pub(mixstr, paths, anchorId);
    }

    public void repubAll(String anchorId) {
        ArrayList<UGCUploadDBInfo.UGCLocalData> list = UGCUploadDBInfo.getInstance(mContext)
                .getUGCFailedLocalData(UserInfo.getInstance().getUserID());
        for (UGCUploadDBInfo.UGCLocalData d : list) {
            // Each loaded record's state is reset to 0 in place before the whole list is resent.
            d.mState = 0;
        }
        PubWordAndPicUgc.getInstance(mContext).rePubAllFailed(list);
    }

    public void repubFromDB(String sIndex, String anchorId) {
        // The record is read by its string index and handed on as the lookup returns it.
        PubWordAndPicUgc.getInstance(mContext).rePubFailedItem(
                UGCUploadDBInfo.getInstance(mContext).getUGCUploadByIndexS(sIndex));
    }

    public void removeWordPicUGC(String sIndex) {
        PubWordAndPicUgc.getInstance(mContext).removeItem(sIndex);
    }
}
