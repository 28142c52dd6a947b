/*
 * Keeps its own copy of the list it was given, with the current video put at the front when the
 * list lacks it, and answers next and prev by position in that copy. Entries are matched by
 * identity or by equal bid, and a video not found in the copy leads to the first entry.
 */
package com.youku.laifeng.module.ugc.SVRoom.util;

import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos a swipe moves through: the list the room was opened from (or just the current
 * video), wrapping around at both ends.
 */
public class SVRoomPagerFlipDataHelper {
    public interface ServerDataLoadedListener {
        void onFirstLoaded();
    }

    private final List<RecommendRoomInfo> mList = new ArrayList<RecommendRoomInfo>();
    private final int mTabType;
    private int mAreaCode;
    private ServerDataLoadedListener mListener;

    public SVRoomPagerFlipDataHelper(SVRoomActivity activity, RecommendRoomInfo current, List<RecommendRoomInfo> list, int tabType) {
        mTabType = tabType;
        if (list != null) {
            mList.addAll(list);
        }
        // indexOf checks the copy, so a current video already in the list keeps its place and is
        // not added twice.
        if (current != null && indexOf(current) < 0) {
            mList.add(0, current);
        }
    }

    public void setAreaCode(int areaCode) {
        mAreaCode = areaCode;
    }

    /** The list entry for the same video as info (matched by business id), else info itself. */
    public RecommendRoomInfo getCurrRoomInfo(RecommendRoomInfo info) {
        int index = indexOf(info);
        return index >= 0 ? mList.get(index) : info;
    }

    public void setServerDataLoadedListener(ServerDataLoadedListener listener) {
        mListener = listener;
        // On a non-empty list the listener is called on the main thread, and the null check there
        // skips the call if release ran first.
        if (!mList.isEmpty()) {
            UIUtil.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onFirstLoaded();
                    }
                }
            });
        }
    }

    public RecommendRoomInfo next(RecommendRoomInfo info) {
        return step(info, 1);
    }

    public RecommendRoomInfo prev(RecommendRoomInfo info) {
        return step(info, -1);
    }

    private RecommendRoomInfo step(RecommendRoomInfo info, int delta) {
        if (info == null || mList.isEmpty()) {
            return null;
        }
        int index = indexOf(info);
        if (index < 0) {
            return mList.get(0);
        }
        int size = mList.size();
        // Adding size before the second modulo keeps the index non-negative: with 5 entries, prev
        // from index 0 gives (-1 % 5 + 5) % 5 = 4, and next from index 4 gives 0.
        return mList.get(((index + delta) % size + size) % size);
    }

    private int indexOf(RecommendRoomInfo info) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == info || mList.get(i).bid == info.bid) {
                return i;
            }
        }
        return -1;
    }

    public void release() {
        mListener = null;
        mList.clear();
    }
}
