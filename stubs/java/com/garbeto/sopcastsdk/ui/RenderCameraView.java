// Stand-in for the garbeto SopCast SDK: the camera preview view of the recorder (a plain frame;
// the SDK's GL renderer is not part of this build).
package com.garbeto.sopcastsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RenderCameraView extends FrameLayout {
    public RenderCameraView(Context context) {
        super(context);
    }

    public RenderCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
