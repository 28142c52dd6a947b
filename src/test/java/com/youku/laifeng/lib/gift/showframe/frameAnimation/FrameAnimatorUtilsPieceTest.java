/*
 * Builds two 4x4 bitmaps and checks that FrameAnimatorUtils.formatImageToPiece returns a piece for
 * each one, with the first piece holding the first bitmap itself.
 */
package com.youku.laifeng.lib.gift.showframe.frameAnimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every frame of a frame list becomes a piece, the first one included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameAnimatorUtilsPieceTest {

    @Test
    public void everyFrameBecomesAPiece() {
        List<Bitmap> frames = new ArrayList<Bitmap>();
        frames.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        frames.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        List<FrameAnimatorUtils.ImagePiece> pieces = FrameAnimatorUtils.formatImageToPiece(frames);

        // Two frames in must give two pieces out, so the first frame is not dropped.
        assertEquals(2, pieces.size());
        // assertSame compares identity. The first piece must hold the very Bitmap object passed
        // in.
        assertSame(frames.get(0), pieces.get(0).bitmap);
    }
}
