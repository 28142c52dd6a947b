/*
 * Shows a chooser docked at the bottom of the screen that starts short-video recording, a camera
 * photo or album selection for publishing. The recording and photo buttons first store a clickType
 * and request permissions, and checkPermissionBeforeInit then routes to goShortVideoPage or
 * toTakePhoto by that type. Album selection builds a FunctionConfig and opens the picker directly.
 * A camera photo is written to cameraPath, which survives recreation through the saved state.
 * onActivityResult adds the photo to the shared ImagesObservable selection and then launches the
 * picture publish screen. The exit animation used by finish depends on which path was taken.
 */
package com.youku.laifeng.ugcpub.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.permission.LFFileProvider;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.DeviceUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.pub.video.upload.SVUploadHandler;
import com.youku.laifeng.ugcpub.util.PictureUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍摄方式/媒体内容选择入口
 */
public class PictureEntryActivity extends PictureBaseActivity implements View.OnClickListener {
    /**
     * Animation pair used by finish. goShortVideoPage swaps the values so the recording page
     * slides in and this screen gets no exit animation, and 0 means no animation.
     */
    private int mEnterNextAnim = 0;
    private int mEnterMyselfAnim = R.anim.lf_bottom_popup_dialog_out_anim;
    private static final int CLICK_TYPE_SOPCAST = 1;
    private static final int CLICK_TYPE_SHORT_VIDEO = 2;
    /**
     * Set just before a permission request so checkPermissionBeforeInit knows which button asked.
     * While it is 0, that method does nothing.
     */
    private int clickType = 0;
    /**
     * Absolute path of the file the camera writes to. It is kept across recreation under the
     * "CameraPath" key.
     */
    private String cameraPath;
    public static void launch(Context context) {
        Intent intent = new Intent(context, PictureEntryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("CameraPath");
        }

        setContentView(R.layout.lf_ugc_publish_pictrue_activity_publish);
        // Sizes the window as a bottom sheet: height fits the content and the window is pinned to
        // the bottom.
        WindowManager.LayoutParams params =getWindow().getAttributes();
        params.height= WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity= Gravity.BOTTOM;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // In portrait, the width comes from the theme's layout_width attribute, with
            // MATCH_PARENT when the theme sets none. In landscape the window keeps its default
            // width. recycle sits in finally so the TypedArray is returned even if the read
            // throws.
            TypedArray typedArray = obtainStyledAttributes(new int[]{android.R.attr.layout_width});
            try {
                params.width = typedArray.getLayoutDimension(0, ViewGroup.LayoutParams.MATCH_PARENT);
            } finally {
                typedArray.recycle();
            }

        }
        getWindow().setAttributes(params);
        initListeners();
    }

    private void initListeners(){
        findViewById(R.id.lf_publish_small_video).setOnClickListener(this);
        TextView textViewCamera = (TextView) findViewById(R.id.lf_publish_take_photo);
        textViewCamera.setOnClickListener(this);
        findViewById(R.id.lf_publish_select_from_album).setOnClickListener(this);
        findViewById(R.id.lf_publish_cancel_action).setOnClickListener(this);
        // The camera button's visibility is changed only when the intent carries extras. Without
        // extras, the layout's default applies.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            String showCamera = bundle.getString("show_camera");
            // The condition reduces to isGarbetoVideo() or show_camera equal to "false". When
            // isGarbetoVideo() is false, the values "true" and "FALSE" or a missing key all keep
            // the button visible.
            if (LFBaseWidget.isGarbetoVideo() || !(TextUtils.isEmpty(showCamera) || !showCamera.equals("false"))) {
                textViewCamera.setVisibility(View.GONE);
            } else {
                textViewCamera.setVisibility(View.VISIBLE);
            }
        }
        // In this mode only the short-video and cancel entries remain, and their divider lines are
        // hidden.
        if (LFBaseWidget.isGarbetoVideo()) {
            findViewById(R.id.lf_publish_select_from_album).setVisibility(View.GONE);
            findViewById(R.id.lf_publish_take_photo_line).setVisibility(View.GONE);
            findViewById(R.id.lf_publish_small_video_line).setVisibility(View.GONE);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onActivityResult can still find the photo if the system recreates this activity
        // while the camera app is in front.
        outState.putString("CameraPath", cameraPath);
    }
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the current animation pair replaces the default transition.
        overridePendingTransition(mEnterNextAnim, mEnterMyselfAnim);
    }
    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.lf_publish_small_video) {//小视频页面
            clickType = CLICK_TYPE_SHORT_VIDEO;
            // Short video needs camera, microphone and storage permissions. The action itself runs
            // from checkPermissionBeforeInit, not here.
            checkNeedPermission(
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE});
        } else if (vId == R.id.lf_publish_take_photo) {/* 相机拍照 */
            clickType = CLICK_TYPE_SOPCAST;
            checkNeedPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        } else if (vId == R.id.lf_publish_select_from_album) {/* 从相册选取照片/视频 */
            // Album selection skips the permission step and closes this chooser right after
            // opening the picker.
            selectFromAlbum();
            finish();
        } else if (vId == R.id.lf_publish_cancel_action) {/* 取消按钮*/
            finish();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to the base class's onNeedPermissionsResult.
        onNeedPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void checkPermissionBeforeInit() {
        super.checkPermissionBeforeInit();
        // Dispatches on the button that started the permission request. clickType is not reset, so
        // a later call runs the same action again.
        if (clickType == CLICK_TYPE_SOPCAST) {
            toTakePhoto();
        }
        if (clickType == CLICK_TYPE_SHORT_VIDEO) {
            goShortVideoPage();
        }
    }

    @Override
    protected void onCancelPermissionDialog() {

    }
    @Override
    protected void onCancePermissionCompat() {
    }


    /**
     * 启动小视频录制
     */
    private void goShortVideoPage() {
        // Blocked while SVUploadHandler reports an upload in progress. Free storage must exceed 50
        // * 1024 * 1024 = 52,428,800 in the units getAvailableExternalStorageSize returns, and an
        // exactly equal amount is refused.
        if (SVUploadHandler.getInstance().isUploading()) {
            Toast.makeText(this, "您有小视频正在上传", Toast.LENGTH_SHORT).show();
        } else if (DeviceUtils.getAvailableExternalStorageSize() <= 50 * 1024 * 1024) {
            Toast.makeText(this, "存储空间不足,无法录制小视频!", Toast.LENGTH_SHORT).show();
        } else {
            UTManager.MY.page_laifengmy_recordclick();
            // Recording needs API level 18 or later, and older systems get a toast instead. Either
            // way the chooser closes.
            if (Build.VERSION.SDK_INT >= 18) {
                Map<String, String> params = new HashMap<>();
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String go = bundle.getString("go");
                    // The "go" extra is passed on as it is, and getString gives null when the key
                    // is absent.
                    params.put("go",go);
                }
                // The record page is opened through an in-app protocol event posted on EventBus,
                // not through an explicit intent.
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(PictureEntryActivity.this,"lf://video_record",params));
                mEnterNextAnim = R.anim.lf_umeng_socialize_slide_in_from_bottom;
                mEnterMyselfAnim = 0;
            } else {
                Toast.makeText(this, "您的手机系统不支持小视频功能", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }


    /*  启动照片、视频选择 */
    private void selectFromAlbum() {
        if (SVUploadHandler.getInstance().isUploading()) {
            Toast.makeText(this, "您有小视频正在上传", Toast.LENGTH_SHORT).show();
        } else {
            FunctionConfig config = new FunctionConfig();
            // The picker's media type depends on API level 18, the same level that gates
            // recording.
            if (Build.VERSION.SDK_INT < 18) {
                config.setType(1);
            } else {
                config.setType(3);
            }
            // Allows up to nine items, shown four per grid row, with the picker's own camera entry
            // turned off.
            config.setMaxSelectNum(9);
            config.setSelectMode(1);
            config.setShowCamera(false);
            config.setEnablePreview(true);
            config.setImageSpanCount(4);
            config.setCheckedBoxDrawable(R.drawable.lf_ugc_publish_checkbox_selector);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String go = bundle.getString("go");
                config.setPublishGo(go);
            }
            long selectVideoMaxDuration =  GlobalInfo.getInstance().albumMaxSelectTime;
            MyLog.d("UGC", "selectVideoMaxDuration:" +  selectVideoMaxDuration);
            // Non-positive global limits fall back to defaults: 5 * 60 * 1000 = 300,000 ms for
            // selection and 60,000 ms for clipping. Both minimums are fixed at 3,000 ms.
            if (selectVideoMaxDuration <= 0) {
                selectVideoMaxDuration = 5 * 60 * 1000;
            }
            long cutVideoMaxDuration =GlobalInfo.getInstance().videoMaxClipTime;
            MyLog.d("UGC", "cutVideoMaxDuration:" + cutVideoMaxDuration);
            if (cutVideoMaxDuration <= 0) {
                cutVideoMaxDuration = 1 * 60 * 1000;
            }
            config.setSelectVideoMaxDuration(selectVideoMaxDuration);
            config.setSelectVideoMinDuration(3 * 1000);
            config.setCutVideoMaxDuration(cutVideoMaxDuration);
            config.setCutVideoMinDuration(3 * 1000);
            // The shared PictureConfig is initialised before openPhoto so the picker reads this
            // configuration.
            PictureConfig.getPictureConfig().init(config);
            PictureConfig.getPictureConfig().openPhoto(this, null);
        }
    }

    /* 相机拍照 */
    private void toTakePhoto() {
        //判断是否具有相机权限
        if (hasPermission(Manifest.permission.CAMERA)) {
            startCamera();
        } else {
            // Asks for CAMERA again under request code 2. The result reaches
            // onNeedPermissionsResult through onRequestPermissionsResult.
            requestPermission(2, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void startCamera() {
        super.startCamera();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app can handle the intent, nothing starts and cameraPath stays unchanged.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File cameraFile = PictureUtils.createCameraFile(this, 1);
            cameraPath = cameraFile.getAbsolutePath();
            // The camera app receives a content Uri from LFFileProvider to write into, while
            // cameraPath keeps the plain file path for later use.
            Uri imageUri = LFFileProvider.getUriForFile(PictureEntryActivity.this, cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // 0x63 (99) ties this request to the matching check in onActivityResult.
            startActivityForResult(cameraIntent, 0x63);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed captures, and any other request code, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x63) {
                File file = new File(cameraPath);
                Uri uri = Uri.fromFile(file);
                // Asks the media scanner to index the new photo so it shows up in galleries.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                // The photo is wrapped in a new LocalMedia and added to the shared selection, and
                // observers then receive the full updated list.
                LocalMedia in = new LocalMedia(new String(file.getPath()), 0, 0, 1);
                ImagesObservable.getInstance().addASelectedImage(in);
                List<LocalMedia> selectLocalMedias = ImagesObservable.getInstance().readSelectLocalMedias();

                ImagesObservable.getInstance().notifySelectLocalMediaObserver(selectLocalMedias);
                // Opens the album picker, then the picture publish screen, then closes this
                // chooser, in that order.
                selectFromAlbum();
                PicturePublishPicActivity.launch(PictureEntryActivity.this);
                finish();
            }
        }
    }
}
