/*
 * Holds, for the whole process, the media chosen for a post and the observers that hear about
 * changes to it. The add and clear methods edit the selection silently; only
 * notifySelectLocalMediaObserver replaces it and calls every registered observer. Both lists sit
 * behind the instance's lock, and readers get a copy.
 */
package com.youku.laifeng.ugcpub.observable;

import com.youku.laifeng.ugcpub.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The files picked for the next post, shared by the picker and the publish screens, and the
 * observers told when the selection changes.
 */
public class ImagesObservable {
    private static ImagesObservable sInstance;

    public interface SelectObserver {
        void onSelectChanged(List<LocalMedia> medias);
    }

    private final List<LocalMedia> mSelected = new ArrayList<LocalMedia>();
    private final List<SelectObserver> mObservers = new ArrayList<SelectObserver>();

    public static synchronized ImagesObservable getInstance() {
        if (sInstance == null) {
            sInstance = new ImagesObservable();
        }
        return sInstance;
    }

    public synchronized void addASelectedImage(LocalMedia media) {
        // Images are appended with no limit or duplicate check.
        mSelected.add(media);
    }

    /** A video is posted alone, so it replaces the selection. */
    public synchronized void addASelectedVideo(LocalMedia media) {
        mSelected.clear();
        mSelected.add(media);
    }

    public synchronized List<LocalMedia> readSelectLocalMedias() {
        // Returns a copy, so callers can iterate while the selection changes.
        return new ArrayList<LocalMedia>(mSelected);
    }

    public synchronized void clearSelectedLocalMedia() {
        mSelected.clear();
    }

    public synchronized void registerObserver(SelectObserver observer) {
        // Registering twice keeps one entry, so an observer is called once per change.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void unregisterObserver(SelectObserver observer) {
        mObservers.remove(observer);
    }

    public void notifySelectLocalMediaObserver(List<LocalMedia> medias) {
        List<SelectObserver> observers;
        // The selection and a snapshot of the observers are taken together under the lock.
        // Callbacks then run outside it, so a slow observer doesn't hold the lock, and list
        // changes made during callbacks don't affect this round.
        synchronized (this) {
            mSelected.clear();
            mSelected.addAll(medias);
            observers = new ArrayList<SelectObserver>(mObservers);
        }
        for (SelectObserver o : observers) {
            // Observers receive the caller's list, not the stored copy.
            o.onSelectChanged(medias);
        }
    }
}
