package com.youku.youkulive.serviceimpl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.youku.youkulive.service.ImageEditorActionService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageEditorExifRotationTest {

    /** A JPEG holding only an EXIF block with the given orientation. */
    private static byte[] jpegWithOrientation(int orientation) {
        return new byte[]{(byte) 0xFF, (byte) 0xD8,
                (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0,
                0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xD9};
    }

    private static int initialRotationFor(int orientation) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "photo" + orientation + ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(jpegWithOrientation(orientation));
        out.close();

        ImageEditorActionService editor = ImageEditorActionServiceImpl.getInstance();
        editor.requestEditImage(activity, null, new ImageEditorActionService.Parameters());
        editor.handleResultToUri(activity, CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        Intent crop;
        do {
            crop = shadowOf(activity).getNextStartedActivity();
        } while (!CropImageActivity.class.getName().equals(crop.getComponent().getClassName()));
        return crop.getIntExtra("CROP_IMAGE_EXTRA_ROTATION", -1);
    }

    @Test
    public void photoTurnedUpsideDownOrLeftOpensTurnedBack() throws Exception {
        assertEquals(90, initialRotationFor(ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(180, initialRotationFor(ExifInterface.ORIENTATION_ROTATE_180));
        assertEquals(270, initialRotationFor(ExifInterface.ORIENTATION_ROTATE_270));
    }
}
