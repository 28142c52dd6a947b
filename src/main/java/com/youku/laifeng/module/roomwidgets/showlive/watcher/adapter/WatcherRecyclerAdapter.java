/*
 * Keeps an ordered list of watcher entries and shows it in a RecyclerView, either as an avatar
 * with an optional rank badge or as a plain text row. Entries whose t is "n" get the text layout
 * and everything else gets the image layout. The list code treats an "n" entry at the tail as a
 * special last item that appending, paging and replacing work around. All list access goes through
 * a read/write lock so other threads can change the list, and changes refresh the view through
 * notifyDataSetChangedForThis.
 */
package com.youku.laifeng.module.roomwidgets.showlive.watcher.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.common.OnRecyclerViewItemClickListener;
import com.youku.laifeng.module.roomwidgets.showlive.watcher.javabean.WatcherBean;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WatcherRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared entry list, guarded by mLock: read lock for lookups, write lock for changes.
     * LinkedList makes addFirst and removeLast cheap, but get and set by index walk the list.
     */
    private LinkedList<WatcherBean> mWatcherBeanList = new LinkedList<>();
    /**
     * Reentrant, so a thread holding the write lock may also take the read lock, as
     * setLastWatcherItem does through getItemCount. Upgrading from a held read lock to the write
     * lock would block instead.
     */
    private ReadWriteLock mLock = new ReentrantReadWriteLock();

    /**
     * Holds the avatar and rank badge views of the image layout, looked up once so later binds
     * skip findViewById.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageViewWatcher; //观看主播图片
        private final TextView mRankNum; //排名数字
        private final ImageView mRankOval; //排名椭圆背景


        public ImageViewHolder(View itemView) {
            super(itemView);
            imageViewWatcher = (ImageView) itemView.findViewById(R.id.lf_rw_imageView_watcher);
            mRankOval = (ImageView) itemView.findViewById(R.id.lf_rank_oval);
            mRankNum = (TextView) itemView.findViewById(R.id.lf_rank_num);
        }
    }

    /**
     * Holds the single text view of the text layout, which shows the entry's a field as it is.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewWatcherNumber;

        public TextViewHolder(View itemView) {
            super(itemView);
            textViewWatcherNumber = (TextView) itemView.findViewById(R.id.lf_rw_text_watcherNumber);
        }
    }


    private OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_IMAGE = 1; //底层布局类型
    private static final int TYPE_TEXT = 2; //底层布局类型
    /**
     * Only image rows invoke this listener; text rows get no click handler.
     */
    public void setOnItemListener(OnRecyclerViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // getItemObject returns null only on an empty list, and RecyclerView asks only for
        // positions below getItemCount, so a bean is expected here.
        WatcherBean watcherBean = getItemObject(position);
        // getT() must not be null. Any t other than "n", including "g", selects the image layout.
        if (watcherBean.getT().equals("n")) {
            return TYPE_TEXT;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_IMAGE falls through to the text layout. Passing
        // attachToRoot false leaves attaching the view to RecyclerView.
        if (viewType == TYPE_IMAGE) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lf_item_watcher_image, parent, false));
        } else {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lf_item_watcher_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WatcherBean watcherBean = getItemObject(position);
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder ivh = (ImageViewHolder) holder;
            // Set again on every bind because holders are recycled. The reported position is the
            // one at bind time, captured through the final parameter.
            ivh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.OnItemClickListener(ivh.itemView, position);
                }
            });
            // The bean is changed in place, so this check keeps a later rebind from adding the
            // host prefix twice.
            if (!watcherBean.a.startsWith("http")) {
                watcherBean.a = "http://m1.ykimg.com/" + watcherBean.a;
            }
            // Runs after the prefixing, so an entry with t "g" always ends with an empty image
            // address, whatever a held.
            if (watcherBean.t.equals("g")) {
                watcherBean.a = "";
            }
            // The badge comes from the adapter position, not a rank field, so it follows list
            // order.
            showOvalAndNum(position, watcherBean.coins, ivh.mRankNum, ivh.mRankOval);
            ImageLoader.getInstance().displayImage(watcherBean.a, ivh.imageViewWatcher, LFImageLoaderTools.getInstance().getRoundOptionForWatcher());
        } else {
            // Any holder that is not an ImageViewHolder is treated as a text holder, matching the
            // two kinds onCreateViewHolder creates.
            TextViewHolder tvh = (TextViewHolder) holder;
            tvh.textViewWatcherNumber.setText(watcherBean.a);
        }
    }

    /**
     * Only entries with positive coins get a badge. Positions 0, 1 and 2 get their own oval and
     * number background; later positions keep the number on a plain background and hide the oval.
     * With 0 or fewer coins both views are hidden, so a recycled holder never keeps an old badge.
     * For example, 1500 coins at position 4 show the formatted number with no oval.
     */
    private void showOvalAndNum(int position, long coins, TextView mRankNum, ImageView mRankOval) {
        if (coins > 0) {
            /*** 主动送过礼物，显示 ***/
            UIUtil.setGone(mRankOval, false);
            UIUtil.setGone(mRankNum, false);

            switch (position) {
                case 0:
                    mRankOval.setBackgroundResource(R.drawable.lf_rank_one);
                    mRankNum.setBackgroundResource(R.drawable.lf_rank_num_bg_one);
                    break;
                case 1:
                    mRankOval.setBackgroundResource(R.drawable.lf_rank_two);
                    mRankNum.setBackgroundResource(R.drawable.lf_rank_num_bg_two);
                    break;
                case 2:
                    mRankOval.setBackgroundResource(R.drawable.lf_rank_three);
                    mRankNum.setBackgroundResource(R.drawable.lf_rank_num_bg_three);
                    break;
                default:
                    mRankNum.setBackgroundResource(R.drawable.lf_rank_num_bg_normal);
                    UIUtil.setGone(mRankOval, true);
                    break;
            }
            mRankNum.setText(ShowNumberUtils.formatNumber(coins));
        }else {
            UIUtil.setGone(mRankOval, true);
            UIUtil.setGone(mRankNum, true);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (mWatcherBeanList != null) {
            // The read lock keeps the size read from overlapping a write section on another
            // thread.
            mLock.readLock().lock();
            try {
                size = mWatcherBeanList.size();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mLock.readLock().unlock();
            }
        }
        return size;
    }

    /**
     * 用户追加
     * @param watcherList
     */
    public void addWatcherList(List<WatcherBean> watcherList) {
        // A trailing "n" entry is dropped first so the new batch lands after the real watchers. It
        // is not added back here.
        if (isLastWatcherItemIsWatcher()) {
            removeLastItem();
        }

        mLock.writeLock().lock();
        try {
            mWatcherBeanList.addAll(watcherList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.writeLock().unlock();
        }
        notifyDataSetChangedForThis();
    }

    /**
     * 新用户加入
     *
     * @param watcherBean
     */
    public void addFirstWatcherItem(WatcherBean watcherBean) {
        // If the user was already listed, the old copy is removed and the new one goes to the
        // front without trimming, since the size did not grow. Otherwise the entry is pushed to
        // the front, and once the list passes ten, index 10 is removed. For example, eleven
        // entries drop back to ten. removeSameWatcherItem already refreshes when nothing matched,
        // so that path refreshes twice.
        if (removeSameWatcherItem(watcherBean)) {
            mLock.writeLock().lock();
            try {
                mWatcherBeanList.addFirst(watcherBean);
            } finally {
                mLock.writeLock().unlock();
            }
        } else {
            mLock.writeLock().lock();
            try {
                mWatcherBeanList.addFirst(watcherBean);
                if (mWatcherBeanList.size() > 10) {
                    mWatcherBeanList.remove(10); //超过十个用户，直接删除最后一个
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mLock.writeLock().unlock();
            }
        }
        notifyDataSetChangedForThis();
    }

    /**
     * 删除相同的用户
     * @param watcherBean
     * @return
     */
    public boolean removeSameWatcherItem(WatcherBean watcherBean) {
        // Matches on getU() with equals, removes only the first match and returns whether one was
        // removed. getItemCount takes and releases the read lock before the write lock is taken.
        // When nothing matches, a refresh is requested while the write lock is still held.
        boolean isHad = false;
        if (getItemCount() > 0) {
            mLock.writeLock().lock();
            try {
                Iterator<WatcherBean> ite = mWatcherBeanList.iterator();
                while (ite.hasNext()) {
                    WatcherBean next = ite.next();
                    if (next.getU().equals(watcherBean.getU())) {
                        ite.remove();
                        isHad = true;
                        break;
                    }
                }
                if (!isHad) {
                    notifyDataSetChangedForThis();
                }
            } finally {
                mLock.writeLock().unlock();
            }
        }
        return isHad;
    }

    /**
     * 获取item对象
     * @param position
     * @return
     */
    public WatcherBean getItemObject(int position) {
        // Returns null on an empty list. On a non-empty list, an out-of-range position makes
        // LinkedList.get throw IndexOutOfBoundsException, which is not caught.
        WatcherBean watcherBean = null;
        if (getItemCount() > 0) {
            mLock.readLock().lock();
            try {
                watcherBean = mWatcherBeanList.get(position);
            } finally {
                mLock.readLock().unlock();
            }
        }
        return watcherBean;
    }

    /**
     * 后添加一个用户
     *
     * @param watcherBean
     */
    public void addLastWatcherItem(WatcherBean watcherBean) {
        mLock.writeLock().lock();
        try {
            mWatcherBeanList.addLast(watcherBean);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.writeLock().unlock();
        }
        notifyDataSetChangedForThis();
    }

    /**
     * 判断最后一个item是否是新用户加入
     *
     * @return
     */
    public boolean isLastWatcherItemIsWatcher() {
        // True only when the list is non-empty and its last entry has t equal to "n". Returning
        // from inside try still releases the read lock through finally.
        if (getItemCount() > 0) {
            mLock.readLock().lock();
            try {
                WatcherBean watcherBean = mWatcherBeanList.getLast();
                if (watcherBean.getT().equals("n")) {
                    return true;
                }
            } finally {
                mLock.readLock().unlock();
            }
        }
        return false;
    }

    /**
     * 删除最后一个item
     */
    public void removeLastItem() {
        // On an empty list nothing is removed and no refresh is requested.
        if (getItemCount() > 0) {
            mLock.writeLock().lock();
            try {
                mWatcherBeanList.removeLast();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mLock.writeLock().unlock();
            }
            notifyDataSetChangedForThis();
        }
    }

    /**
     * 替换最后一个item
     *
     * @param watcherItem
     */
    public void setLastWatcherItem(WatcherBean watcherItem) {
        // Replaces the tail only when it is an "n" entry and otherwise ignores the call. The
        // getItemCount calls inside the write lock take the read lock, which the reentrant lock
        // allows.
        if (isLastWatcherItemIsWatcher()) {
            if (getItemCount() > 0) {
                mLock.writeLock().lock();
                try {
                    mWatcherBeanList.set(getItemCount() - 1, watcherItem);
                    notifyDataSetChangedForThis();
                } finally {
                    mLock.writeLock().unlock();
                }
            }
        }
    }

    private void notifyDataSetChangedForThis() {
        // Refreshes at once on the main thread. From any other thread the call is wrapped in a
        // Runnable and handed to Utils.post.
        if (Utils.isRunInMainThread()) {
            notifyDataSetChanged();
        } else {
            Utils.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 删除旧的itemlist
     * @param length
     */
    public void removeWatcherList(int length) {
        // Removes length entries from the tail, including any trailing "n" entry. If length
        // exceeds the size, removeLast throws NoSuchElementException once the list is empty; it is
        // caught and printed, leaving the list empty. A length of zero or less removes nothing but
        // still refreshes.
        mLock.writeLock().lock();
        try {
            for (int i = 0; i < length; i++) {
                mWatcherBeanList.removeLast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.writeLock().unlock();
        }
        notifyDataSetChangedForThis();
    }

    /**
     * 清空所有的数据
     */
    public void clear() {
        // The refresh is requested while the write lock is still held.
        mLock.writeLock().lock();
        try {
            mWatcherBeanList.clear();
            notifyDataSetChangedForThis();
        } finally {
            mLock.writeLock().unlock();
        }
    }

    /**
     * 更新item数据
     * @param pageIndex
     * @param pageLength
     * @param watcherList
     */
    public void refreshWatcherList(int pageIndex, int pageLength, List<WatcherBean> watcherList) {
        // Replaces the page starting at pageIndex * pageLength with watcherList, shrinking or
        // growing that span to fit. A trailing "n" entry is left out of the count, so it stays
        // after the page.
        int startPosition = pageIndex * pageLength;
        int nowWatcherListSize = getItemCount();
        if (isLastWatcherItemIsWatcher()) {
            nowWatcherListSize --;
        }
        mLock.writeLock().lock();
        try {
            // Full-page branch, taken when the list already reaches the end of this page. Example:
            // pageIndex 1, pageLength 10 and 25 watchers give start 10. A new page of 7 sets
            // indices 10 to 16, then removes index 17 three times, leaving 22 entries.
            if (nowWatcherListSize >= ((pageIndex + 1) * pageLength)) {
                if (watcherList.size() < pageLength) {
                    for (int i = 0; i < pageLength; i++) {
                        if (i < watcherList.size()) {
                            mWatcherBeanList.set(startPosition + i, watcherList.get(i));
                        } else {
                            // removed items shift the rest down, so always remove right after the new page
                            mWatcherBeanList.remove(startPosition + watcherList.size());
                        }
                    }
                } else {
                    // Only pageLength slots are overwritten; items in watcherList past pageLength
                    // are not added.
                    for (int i = 0; i < pageLength; i++) {
                        mWatcherBeanList.set(startPosition + i, watcherList.get(i));
                    }
                }
            } else {
                // Last, partial page: setSize counts the existing watchers from start to the end.
                // Example: 15 watchers, pageIndex 1 and pageLength 10 give setSize 5. Eight new
                // items set indices 10 to 14 and insert at 15, 16 and 17, which pushes a trailing
                // "n" entry to the end.
                int setSize = nowWatcherListSize - startPosition;
                // Fewer new items than existing slots: what fits is overwritten and the surplus
                // old entries are removed.
                if (watcherList.size() < setSize) {
                    for (int i = 0; i < setSize; i++) {
                        if (i < watcherList.size()) {
                            mWatcherBeanList.set(startPosition + i, watcherList.get(i));
                        } else {
                            mWatcherBeanList.remove(startPosition + watcherList.size());
                        }
                    }
                } else if (watcherList.size() > setSize) {
                    for (int i = 0; i < watcherList.size(); i++) {
                        if (i < setSize) {
                            mWatcherBeanList.set(startPosition + i, watcherList.get(i));
                        } else {
                            mWatcherBeanList.add(startPosition + i, watcherList.get(i));
                        }
                    }
                } else {
                    // Equal counts: a straight overwrite, so the list size does not change.
                    for (int i = 0; i < watcherList.size(); i++) {
                        mWatcherBeanList.set(startPosition + i, watcherList.get(i));
                    }
                }

            }
        } catch (Exception e) {
            // An exception, such as an index beyond the list when startPosition exceeds the
            // current size, is printed and leaves the list as far as the loop got. The refresh
            // below still runs.
            e.printStackTrace();
        } finally {
            mLock.writeLock().unlock();
        }
        notifyDataSetChangedForThis();
    }

    private String formatNumber(long number) {
        String formatNumber;
        if (number <= 0) {
            formatNumber = "0";
        } else if (number <= 10000l) {
            formatNumber = number + "";
        } else if (number > 10000l && number < 1000000l) {
            double divide = number / (double) 10000;
            BigDecimal bg = new BigDecimal(divide);
            double d = bg.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();

            formatNumber = d + "W";
        } else if (number >= 1000000l && number < 100000000l) {
            long result = number / 10000;
            formatNumber = result + "W";
        } else {
            double divide = number / (double) 100000000;
            BigDecimal bg = new BigDecimal(divide);
            double d = bg.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();

            formatNumber = d + "亿";
        }
        return formatNumber;
    }
}
