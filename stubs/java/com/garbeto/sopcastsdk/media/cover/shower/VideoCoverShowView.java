// Stand-in for the garbeto SopCast SDK: shows the frame of a video at the picked cover time.
package com.garbeto.sopcastsdk.media.cover.shower;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garbeto.sopcastsdk.utils.MediaFiles;

public class VideoCoverShowView extends ImageView {
    private String mPath;
    private long mTime;

    public VideoCoverShowView(Context context) {
        super(context);
    }

    public VideoCoverShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(String path) {
        mPath = path;
        seekTo(0);
    }

    public void seekTo(long timeMs) {
        mTime = Math.max(0, timeMs);
        Bitmap frame = mPath != null ? MediaFiles.frameAt(mPath, mTime) : null;
        if (frame != null) {
            setImageBitmap(frame);
        }
    }

    public long getTime() {
        return mTime;
    }

    public void release() {
        setImageDrawable(null);
        mPath = null;
    }
}
