/*
 * Runs a pick-then-crop image flow on top of the CropImage library and reports the cropped Uri to
 * a caller's callback. requestEditImage stores the options and either asks for camera and storage
 * permissions or opens a picker. The host activity must then forward its permission results to
 * handlePermissionResult and its activity results to handleResultToUri, which move the flow on to
 * the crop screen and finally deliver the result. The singleton keeps the parameters, the pending
 * image Uri and a weak callback between these calls, so only one edit can be in progress at a
 * time.
 */
package com.youku.youkulive.serviceimpl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.theartofdev.edmodo.cropper.CropImage;
import com.youku.youkulive.service.ImageEditorActionService;
import com.youku.laifeng.module.room.livehouse.utils.UploadUtil.IGeneralCallback;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageEditorActionServiceImpl implements ImageEditorActionService{
    private static ImageEditorActionServiceImpl instance;
    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * build two.
     */
    public synchronized  static ImageEditorActionService getInstance(){
        if(instance == null){
            instance = new ImageEditorActionServiceImpl();
        }
        return instance;
    }


    /**
     * Held weakly, so the service does not keep the caller alive; if the callback has been
     * collected, results are dropped without notice. Cleared after a crop success or a crop error.
     */
    private WeakReference<IGeneralCallback<Object, Uri, Exception>> mCallback;
    /**
     * Image picked while read permission was still missing; kept until handlePermissionResult can
     * start cropping it.
     */
    private Uri mCropImageUri;
    /**
     * Options from the latest requestEditImage; null means the default chooser, no rotation lookup
     * and a free-form crop.
     */
    private ImageEditorActionService.Parameters mParameters;

    @Override
    public ImageEditorActionService setCallback(IGeneralCallback<Object, Uri, Exception> callback) {
        // Returns this so calls can be chained, as in
        // getInstance().setCallback(cb).requestEditImage(activity, path, params).
        mCallback = new WeakReference<>(callback);
        return this;
    }

    @Override
    public void requestEditImage(Activity activity, String imagePath, Parameters parameters) {
        mParameters = parameters;
        // Below API 23 permissions are granted at install, so the picker opens directly even if
        // either check reports true.
        boolean requireCamera = CropImage.isExplicitCameraPermissionRequired(activity);
        boolean requireReadStorage = CropImage.isReadExternalStoragePermissionsRequired(activity);
        if (Build.VERSION.SDK_INT >= 23 && (requireCamera || requireReadStorage)) {
            // request permissions and handle the result in handlePermissionResult()
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 2011);
        } else {
            startPickImageActivity(activity);
        }
    }

    @Override
    public Uri handleResultToUri(Activity activity, int requestCode, int resultCode, Intent resultData) {
        // handle result of pick image chooser
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Resolves the picked image, whether from the camera or a gallery entry, to a Uri.
            Uri imageUri = CropImage.getPickImageResultUri(activity, resultData);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(activity, imageUri)) {
                // request permissions and handle the result in handlePermissionResult()
                mCropImageUri = imageUri;
                // Runtime requests exist only from API 23; the Uri stored just above is picked up
                // again by handlePermissionResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
                }
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(activity, imageUri);
            }
        }

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(resultData);
            // Success path: notify with a null first argument and the cropped Uri, drop the
            // callback so it cannot be reached twice, and also return the Uri.
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                if (mCallback != null && mCallback.get() != null)
                    mCallback.get().onSuccess(null,resultUri);
                mCallback = null;
                return resultUri;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                Exception error = result.getError();
                if (mCallback != null && mCallback.get() != null)
                    mCallback.get().onFailure(null,null,new Exception("ERROR_USER_CANCLE"));
                mCallback = null;
            }
            return null;
        }
        // Reached for pick-chooser results and unrelated request codes; a picked image yields its
        // Uri only later, through the crop result.
        return null;
    }

    @Override
    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Decides on grantResults[0] only, which for this request is the CAMERA entry.
        if (requestCode == 2011) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // required permissions granted, start pick image activity
                startPickImageActivity(activity);
            } else {
                // On denial the callback receives ERROR_PERMISSION but is not cleared.
                if (mCallback != null && mCallback.get() != null)
                    mCallback.get().onFailure(null,null,new Exception("ERROR_PERMISSION"));
            }
        }
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // Needs the Uri stored by handleResultToUri; without it the flow fails the same way as
            // a denial.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // required permissions granted, start crop image activity
                startCropImageActivity(activity, mCropImageUri);
            } else {
                if (mCallback != null && mCallback.get() != null)
                    mCallback.get().onFailure(null,null,new Exception("ERROR_PERMISSION"));
            }
        }
    }

//-----private-----------------------------------------------------------------------------------------------
    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Activity activity, Uri imageUri) {
        // Starts from the library defaults; rotation and aspect ratio are set only when parameters
        // exist.
        CropImage.ActivityBuilder activityBuilder = CropImage.activity(imageUri);
        if(mParameters != null) {
            int rotate = 0;
            // The ExifInterface(InputStream) constructor exists only from API 24, so older
            // versions go straight to the MediaStore lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream inputStream = null;
                try {
                    inputStream = activity.getContentResolver().openInputStream(imageUri);
                    ExifInterface exifInterface = new ExifInterface(inputStream);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // Only the three pure rotations are mapped; mirrored or transposed
                    // orientations leave rotate at 0. For example, ORIENTATION_ROTATE_270 gives
                    // 270.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                    }
                } catch (IOException e) {
                    // A read failure leaves rotate at 0, which triggers the MediaStore fallback.
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            // Runs whenever EXIF gave no rotation: an upright image, a pre-N device or a read
            // error.
            if(rotate==0) {
                try {
                    String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                    Cursor cur = activity.managedQuery(imageUri, orientationColumn, null, null, null);
                    // -1 marks that no row was found; the MediaStore orientation column already
                    // holds degrees, so a value of 90 is used as 90.
                    int orientation = -1;
                    if (cur != null && cur.moveToFirst()) {
                        orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                    }
                    if(orientation!=-1)
                        rotate = orientation;
                } catch (Exception e) {
                    // Any failure, such as a Uri without that column, leaves rotate unchanged.
                    e.printStackTrace();
                }
            }

            activityBuilder.setInitialRotation(rotate);

            // Both sides must be positive to lock the ratio; for example, 16 and 9 fix the crop
            // frame to 16:9, while 0 for either side leaves it free.
            if(mParameters.aspectX > 0 && mParameters.aspectY > 0) {
                activityBuilder.setFixAspectRatio(true);
                activityBuilder.setAspectRatio(mParameters.aspectX, mParameters.aspectY);
            }
        }
        // The crop screen reports back to handleResultToUri with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        activityBuilder.start(activity);
    }

    /**
     * Start an activity to get image for cropping: gallery, camera or a chooser for both,
     * depending on the parameters.
     */
    private void startPickImageActivity(Activity activity) {
        if(mParameters != null) {
            // Both flags set, or neither set, opens the combined chooser; only one set opens just
            // that source.
            if (mParameters.gallery && mParameters.camera)
                CropImage.startPickImageActivity(activity);
            else if (mParameters.gallery)
                CropImage.startPickGalleryActivity(activity);
            else if (mParameters.camera)
                CropImage.startPickCaptureActivity(activity);
            else
                CropImage.startPickImageActivity(activity);
        }else{
            // Without parameters the combined chooser is used.
            CropImage.startPickImageActivity(activity);
        }
    }
}
