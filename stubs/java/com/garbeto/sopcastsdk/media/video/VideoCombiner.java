// Stand-in for the garbeto SopCast SDK: joins the recorded segments into one MP4 with the
// platform extractor and muxer, keeping the video and/or audio tracks as asked.
package com.garbeto.sopcastsdk.media.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.garbeto.sopcastsdk.utils.MediaFiles;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class VideoCombiner {
    public interface OnVideoCombineListener {
        void onFinish(boolean success, long durationUs);
    }

    private LinkedList<String> mInputs = new LinkedList<String>();
    private String mOutput;
    private boolean mCopyVideo = true;
    private boolean mCopyAudio = true;
    private OnVideoCombineListener mListener;
    private volatile boolean mCancelled;

    public void setInputPaths(LinkedList<String> paths) {
        mInputs = paths;
    }

    public void setOutputPath(String path) {
        mOutput = path;
    }

    public void copyVideoAudio(boolean video, boolean audio) {
        mCopyVideo = video;
        mCopyAudio = audio;
    }

    public void setListener(OnVideoCombineListener listener) {
        mListener = listener;
    }

    /**
     * 0 when there is an output and at least one readable segment, -1 otherwise.
     */
    public int prepare() {
        if (mOutput == null || mInputs == null) {
            return -1;
        }
        for (String path : mInputs) {
            if (path != null && new File(path).isFile()) {
                return 0;
            }
        }
        return -1;
    }

    public void combine() {
        mCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = -1;
                try {
                    duration = join();
                } catch (Exception e) {
                    new File(mOutput).delete();
                }
                final long result = duration;
                MediaFiles.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFinish(result >= 0 && !mCancelled, Math.max(0, result));
                        }
                    }
                });
            }
        }, "VideoCombiner").start();
    }

    private long join() throws Exception {
        MediaMuxer muxer = new MediaMuxer(mOutput, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1;
        int audioTrack = -1;
        long offsetUs = 0;
        boolean started = false;
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            for (String path : mInputs) {
                if (mCancelled) {
                    throw new InterruptedException("cancelled");
                }
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(path);
                long segmentEnd = offsetUs;
                try {
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        boolean video = mime != null && mime.startsWith("video/");
                        boolean audio = mime != null && mime.startsWith("audio/");
                        if ((video && !mCopyVideo) || (audio && !mCopyAudio) || (!video && !audio)) {
                            continue;
                        }
                        if (!started) {
                            if (video && videoTrack < 0) {
                                videoTrack = muxer.addTrack(format);
                            } else if (audio && audioTrack < 0) {
                                audioTrack = muxer.addTrack(format);
                            }
                        }
                    }
                    if (!started) {
                        muxer.start();
                        started = true;
                    }
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                        int target = mime.startsWith("video/") ? videoTrack : mime.startsWith("audio/") ? audioTrack : -1;
                        if (target < 0) {
                            continue;
                        }
                        extractor.selectTrack(i);
                        while (true) {
                            int size = extractor.readSampleData(buffer, 0);
                            if (size < 0) {
                                break;
                            }
                            info.set(0, size, offsetUs + extractor.getSampleTime(), extractor.getSampleFlags());
                            muxer.writeSampleData(target, buffer, info);
                            segmentEnd = Math.max(segmentEnd, info.presentationTimeUs);
                            extractor.advance();
                        }
                        extractor.unselectTrack(i);
                    }
                } finally {
                    extractor.release();
                }
                offsetUs = segmentEnd + 1;
            }
        } finally {
            if (started) {
                muxer.stop();
            }
            muxer.release();
        }
        if (!started) {
            throw new IllegalStateException("no segment");
        }
        return offsetUs;
    }

    public void cancel() {
        mCancelled = true;
    }
}
