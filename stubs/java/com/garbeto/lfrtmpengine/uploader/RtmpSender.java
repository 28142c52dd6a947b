// Stand-in for the garbeto RTMP engine SDK: the RTMP upload transport. It reports connecting and
// then connected for an rtmp:// URL; a missing or non-RTMP URL fails with a send error. Packets
// are queued and counted, nothing leaves the device. When a stream it connected to
// rtmp://<host:port>/live/<alias> stops, it plays the ingest noticing: it posts
// http://<host:port>/live/<alias>/unpublish in the background, errors ignored.
package com.garbeto.lfrtmpengine.uploader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class RtmpSender {
    public interface OnSenderListener {
        void onConnecting();

        void onConnected();

        void onSendMediaDataError(int errorCode);
    }

    public static final int ERROR_URL_INVALID = -1;

    private final String mUrl;
    private OnSenderListener mListener;
    private final LinkedList<byte[]> mQueue = new LinkedList<byte[]>();
    private boolean mConnected;
    private boolean mRunning;
    private int mInputCount, mOutputCount, mSentAudio, mSentVideo, mNetworkBad;
    private long mAudioBytes, mVideoBytes, mWindowStart = System.currentTimeMillis();
    private int mVideoOutBps, mAudioOutBps;

    public RtmpSender(String url) {
        mUrl = url;
    }

    public void setSenderListener(OnSenderListener listener) {
        mListener = listener;
    }

    public void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnSenderListener l = mListener;
                if (l != null) {
                    l.onConnecting();
                }
                if (mUrl == null || !mUrl.startsWith("rtmp://")) {
                    mConnected = false;
                    if (l != null) {
                        l.onSendMediaDataError(ERROR_URL_INVALID);
                    }
                    return;
                }
                mConnected = true;
                if (l != null) {
                    l.onConnected();
                }
            }
        }, "RtmpSender-connect").start();
    }

    public synchronized void start() {
        mRunning = true;
    }

    public synchronized void stop() {
        if (mConnected && mUrl.matches("rtmp://[^/]+/live/[^/?]+")) {
            unpublish("http://" + mUrl.substring("rtmp://".length()) + "/unpublish");
        }
        mRunning = false;
        mConnected = false;
        mQueue.clear();
    }

    private static void unpublish(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(2000);
                    c.setReadTimeout(2000);
                    c.setRequestMethod("POST");
                    c.getResponseCode();
                    c.disconnect();
                } catch (Exception ignored) {
                }
            }
        }, "RtmpSender-unpublish").start();
    }

    /**
     * packetType 2 and 3 are audio, the others video.
     */
    public synchronized void onData(byte[] data, int packetType, long ts) {
        mInputCount++;
        if (!mRunning || !mConnected) {
            mQueue.add(data);
            return;
        }
        mQueue.clear();
        mOutputCount++;
        if (packetType == 2 || packetType == 3) {
            mSentAudio++;
            mAudioBytes += data.length;
        } else {
            mSentVideo++;
            mVideoBytes += data.length;
        }
        long now = System.currentTimeMillis();
        if (now - mWindowStart >= 1000) {
            mVideoOutBps = (int) (mVideoBytes * 8000 / (now - mWindowStart));
            mAudioOutBps = (int) (mAudioBytes * 8000 / (now - mWindowStart));
            mVideoBytes = 0;
            mAudioBytes = 0;
            mWindowStart = now;
        }
    }

    public synchronized void deleteAllExpiredFrame() {
        mQueue.clear();
    }

    public int getVideoSenderOutBps() {
        return mVideoOutBps;
    }

    public int getVideoSenderInputBps() {
        return mVideoOutBps;
    }

    public int getAudioSenderOutBps() {
        return mAudioOutBps;
    }

    public int getmAudioInputBps() {
        return mAudioOutBps;
    }

    public int getAudioIntervalMs() {
        return 0;
    }

    public int getVideoIntervalMs() {
        return 0;
    }

    public long getSendlistIntervalMs() {
        return 0;
    }

    public int getSentAudioPack() {
        return mSentAudio;
    }

    public int getSentVideoPack() {
        return mSentVideo;
    }

    public int getmNetworkBadCnt() {
        return mNetworkBad;
    }

    public int getmSendlistInputCount() {
        return mInputCount;
    }

    public synchronized int getmSendlistLeftCount() {
        return mQueue.size();
    }

    public int getmSendlistOutputCount() {
        return mOutputCount;
    }
}
