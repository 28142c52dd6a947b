/*
 * Acts as a thin front for publishing user posts. Each call forwards to the PubWordPicUGC or
 * PubMoodUGC singleton, obtained with the context stored at construction. Callers normally reach
 * the application-owned instance through getInstanceFromApp rather than constructing their own.
 */
package com.youku.youkulive.application.ugc;

import android.content.Context;

import com.youku.youkulive.application.LiveBaseApplication;
import com.youku.youkulive.application.ugc.pubUGCLogic.PubMoodUGC;
import com.youku.youkulive.application.ugc.pubUGCLogic.PubWordPicUGC;

import java.util.ArrayList;

public class PubMessageManager {
    private Context mContext;
    private PubWordPicUGC mWordPicUGC;

    public static PubMessageManager getInstanceFromApp() {
        // Returns the manager held by LiveBaseApplication, so every caller shares one instance and
        // its context.
        return LiveBaseApplication.getInstance().getPublicMessageManager();
    }

    public PubMessageManager(Context context) {
        this.mContext = context;
    }

    public void autoRepubAll(String anchorId) {
        // Republishes every pending word-and-picture post through PubWordPicUGC for the given
        // anchor.
        PubWordPicUGC.getInstance(this.mContext).repubAll(anchorId);
    }

    public void pubWordPicMessage(String mixstr, ArrayList<String> imgIds, ArrayList<String> imgPaths, String anchorId) {
        // Forwards to PubWordPicUGC.pub with an empty string as the second argument; the image id
        // and path lists are passed unchanged.
        PubWordPicUGC.getInstance(this.mContext).pub(mixstr, "", imgIds, imgPaths, anchorId);
    }

    public void repubWordPicMessageFromDB(String sIndex, String anchorId) {
        // Republishes one stored post, identified by its index string, for the given anchor.
        PubWordPicUGC.getInstance(this.mContext).repubFromDB(sIndex, anchorId);
    }

    public void removeWordPicMessageFromDB(String sIndex) {
        PubWordPicUGC.getInstance(this.mContext).removeWordPicUGC(sIndex);
    }

    public void pubMoodMessage(String moodContent, long momentId, String anchorId) {
        PubMoodUGC.getInstance(this.mContext).pub(moodContent, momentId, anchorId);
    }
}
