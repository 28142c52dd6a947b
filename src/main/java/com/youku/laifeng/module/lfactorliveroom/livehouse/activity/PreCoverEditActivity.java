/*
 * Lets the user prepare three cover images, in 16:9, 9:16 and 1:1 shapes, and save them remotely.
 * On start it either cuts three centred crops from an image path passed in, or shows the existing
 * cover URLs from the intent. Any one shape can then be recropped through the image picker and the
 * crop screen, whose results come back in onActivityResult. Saving uploads each pending local crop
 * in turn and stores its returned URL, then sends the three URLs as one JSON request; on success
 * it returns the square URL as the result and closes. The per-shape Path, Url, OriginPath and
 * upload-flag fields carry state between these steps.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.commonwidget.base.activity.ClipImageActivity;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.utils.crop.BitmapUtil;
import com.youku.laifeng.baselib.utils.crop.FileUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.dialog.RingLoadingDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.capture.utils.WeakHandler;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.room.livehouse.activity.ImageSelectorActivity;
import com.youku.laifeng.module.room.livehouse.utils.UploadUtil.UploadImageUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class PreCoverEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the image picker; results under code 50 are handled as the crop screen's
     * return in onActivityResult.
     */
    private static final int REQUEST_PICK = 101;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final String TAG = "PreCoverEditActivity";
    private Button mCoverSave;

    private ImageView mCoverBack;

    private ImageView mW16H9CoverView;
    private ImageView mW9H16CoverView;
    private ImageView mW1H1CoverView;
    private ImageView mW16H9CoverEdit;
    private ImageView mW9H16CoverEdit;
    private ImageView mW1H1CoverEdit;
    private ImageView mInstructionBtn;

    /**
     * Remote URL per shape: it starts as the intent extra and is replaced by the URL each upload
     * returns. All three must be non-empty before the final save request is sent.
     */
    private String mW16H9CoverUrl;
    private String mW9H16CoverUrl;
    private String mW1H1CoverUrl;
    /**
     * Local file per shape still waiting to be uploaded. Any non-empty one counts as unsaved work
     * in doNotSaveCover, and clearLocalUrl nulls all three after a successful save.
     */
    private String mW16H9CoverPath;
    private String mW9H16CoverPath;
    private String mW1H1CoverPath;
    /**
     * Source image per shape that the crop screen reopens on. When it is empty, editing that shape
     * opens the picker first.
     */
    private String mW16H9OriginPath;
    private String mW9H16OriginPath;
    private String mW1H1OriginPath;

    private String mFirstSelectedImagePath;// 上一页传递的照片，准备进行裁剪

    private Bitmap originalBitmap;
    private Bitmap horizontalBitmap;
    private Bitmap verticalBitmap;
    private Bitmap squareBitmap;

    /**
     * Shape being edited, set in onClick: 1 is 16:9, 2 is 9:16, 3 is 1:1. It picks which fields
     * picker and crop results are written to, and it is also passed to the crop screen.
     */
    private int cropType;
    private int mWidthPixels, mHeightPixels;
    /**
     * Per-shape flag meaning the current local file is already uploaded. It is reset whenever a
     * new crop replaces that file, so multiCoverUpdate sends the file again.
     */
    private boolean uploadW16H9Success = false;
    private boolean uploadW9H16Success = false;
    private boolean uploadW1H1Success = false;

    private RingLoadingDialog mLoadingDialog;

    /**
     * Square cover URL stored by the last successful save request; backWithIntent returns it and
     * closes the page only when it is set.
     */
    private String uploadEndCover = null;

    private WeakHandler mHandler = new WeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_pre_cover_edit);

        Intent intent = getIntent();
        mW1H1CoverUrl = intent.getStringExtra("coverW1H1");
        mW16H9CoverUrl = intent.getStringExtra("coverW16H9");
        mW9H16CoverUrl = intent.getStringExtra("coverW9H16");
        mFirstSelectedImagePath = intent.getStringExtra("coverPath");
        // The dialog stays up until setCover or setFirstCoverAndSaveUrl reports load success or
        // failure. The 500 ms delay posts that work after onCreate returns, and onDestroy removes
        // the post if the page closes first.
        mLoadingDialog = new RingLoadingDialog(PreCoverEditActivity.this, "正在加载封面");
        mLoadingDialog.show();
        initView();
        mHandler.postDelayed(setCover, 500);
    }

    private void initView() {
        mW16H9CoverView = (ImageView) findViewById(R.id.iv_cover_horizontal);
        mW9H16CoverView = (ImageView) findViewById(R.id.iv_cover_vertical);
        mW1H1CoverView = (ImageView) findViewById(R.id.iv_cover_square);
        mW16H9CoverEdit = (ImageView) findViewById(R.id.iv_cover_edit_horizontal);
        mW9H16CoverEdit = (ImageView) findViewById(R.id.iv_cover_edit_vertical);
        mW1H1CoverEdit = (ImageView) findViewById(R.id.iv_cover_edit_square);
        mCoverBack = (ImageView) findViewById(R.id.iv_cover_back);
        mCoverSave = (Button) findViewById(R.id.btn_cover_save);
        mInstructionBtn = (ImageView) findViewById(R.id.iv_instruction);

        mW16H9CoverEdit.setOnClickListener(this);
        mW9H16CoverEdit.setOnClickListener(this);
        mW1H1CoverEdit.setOnClickListener(this);
        mCoverBack.setOnClickListener(this);
        mCoverSave.setOnClickListener(this);
        mInstructionBtn.setOnClickListener(this);
        // Screen size caps the decode size of the first image in setFirstCoverAndSaveUrl.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mWidthPixels = displayMetrics.widthPixels;
        mHeightPixels = displayMetrics.heightPixels;
    }

    /**
     * Decodes the passed-in image once and cuts the largest centred 16:9, 9:16 and 1:1 regions
     * from it. Each crop is shown and saved to a local file, which becomes that shape's pending
     * upload. An empty path does nothing; a failed decode shows the load-failure message.
     */
    private void setFirstCoverAndSaveUrl(String firstSelectedImagePath) {
        if (!firstSelectedImagePath.isEmpty()) {
            int[] widthAndHeight = BitmapUtil.getImageWidthHeight(firstSelectedImagePath);
            int originW = widthAndHeight[0];
            int originH = widthAndHeight[1];
            // The requested size is the image's own size capped at screen pixels on each axis. For
            // example, a 4000x3000 photo on a 1080x1920 screen asks for 1080x1920.
            if (widthAndHeight[0] > mWidthPixels) {
                originW = mWidthPixels;
            }
            if (widthAndHeight[1] > mHeightPixels) {
                originH = mHeightPixels;
            }
            originalBitmap = BitmapUtil.decodeSampledBitmap(firstSelectedImagePath, originW, originH);
            Log.i(TAG, "originW: "+mWidthPixels + "originH："+mHeightPixels);
            if (originalBitmap != null) {
                int scaleWidth = originalBitmap.getWidth();
                int scaleHeight = originalBitmap.getHeight();
                Log.i(TAG, "scaleW: "+scaleWidth + "scaleH："+scaleHeight);
                int thirdX, thirdY, fourthX, fourthY, fifthX, fifthY;// 第3\4\5个图片的位置，也就是横版、竖版、方版
                int thirdWidth, thirdHeight, fourthWidth, fourthHeight, fifthWidth, fifthHeight;// 第3\4\5个图片的大小，也就是横版、竖版、方版
                // Wide or square image: the square uses the full height, centred horizontally. For
                // example, a 1080x720 bitmap gives a 720x720 square at x = (1080-720)/2 = 180.
                if (scaleWidth >= scaleHeight) {// 则按照高度剪裁
                    fifthX = (scaleWidth - scaleHeight) / 2;
                    fifthY = 0;
                    fifthWidth = scaleHeight;
                    fifthHeight = scaleHeight;
                    // 16:9 of the height is at least the width, so the horizontal crop keeps the
                    // full width and trims top and bottom. For 1080x720 the height is (int)607.5 =
                    // 607. The cast applies before halving, so y = (int)112.5/2 = 56.
                    if ((float)16/9*scaleHeight >= scaleWidth) {// 横向填满，上下裁切
                        thirdX = 0;
                        thirdY = (int)(scaleHeight - (float)9/16*scaleWidth)/2;
                        thirdWidth = scaleWidth;
                        thirdHeight = (int)((float)9/16*scaleWidth);
                    } else {// 竖向填满，左右裁切
                        // The image is wider than 16:9, so the horizontal crop keeps the full
                        // height and trims the sides. For 2000x900 the width is 1600 at x = 200.
                        thirdX = (int)(scaleWidth - (float)16/9*scaleHeight)/2;
                        thirdY = 0;
                        thirdWidth = (int)((float)16/9*scaleHeight);
                        thirdHeight = scaleHeight;
                    }
                    // In this branch the vertical crop always uses the full height. For 1080x720
                    // the width is (int)405.0 = 405 at x = (1080-405)/2 = 337.
                    fourthX = (int)(scaleWidth - (float)9/16*scaleHeight)/2;
                    fourthY = 0;
                    fourthWidth = (int)((float)9/16*scaleHeight);
                    fourthHeight = scaleHeight;
                } else {//　则按照宽度剪裁
                    fifthX = 0;
                    fifthY = (scaleHeight - scaleWidth)/2;
                    fifthWidth = scaleWidth;
                    fifthHeight = scaleWidth;
                    // The vertical crop keeps the full height and trims the sides. For 720x1080
                    // the width is 607 and x = (int)112.5/2 = 56.
                    if ((float)16/9*scaleWidth >= scaleHeight) {// 竖向填满，左右裁切
                        fourthX = (int)(scaleWidth - (float)9/16*scaleHeight)/2;
                        fourthY = 0;
                        fourthWidth = (int)((float)9/16*scaleHeight);
                        fourthHeight = scaleHeight;
                    } else {// 横向填满，上下裁切
                        // The image is taller than 9:16, so the vertical crop keeps the full width
                        // and trims top and bottom. For 400x1080 the height is (int)711.1 = 711
                        // and y = (int)368.9/2 = 184.
                        fourthX = 0;
                        fourthY = (int)(scaleHeight - (float)16/9*scaleWidth)/2;
                        fourthWidth = scaleWidth;
                        fourthHeight = (int)((float)16/9*scaleWidth);
                    }
                    // In this branch the horizontal crop always uses the full width. For 720x1080
                    // that gives 720x405 at y = (1080-405)/2 = 337.
                    thirdX = 0;
                    thirdY = (int)(scaleHeight - (float)9/16*scaleWidth)/2;
                    thirdWidth = scaleWidth;
                    thirdHeight = (int)((float)9/16*scaleWidth);
                }
                // All three crops are taken from the same scaled bitmap, so their coordinates are
                // in scaled pixels, not in the original file's pixels.
                horizontalBitmap = Bitmap.createBitmap(originalBitmap, thirdX, thirdY, thirdWidth, thirdHeight);
                verticalBitmap = Bitmap.createBitmap(originalBitmap, fourthX, fourthY, fourthWidth, fourthHeight);
                squareBitmap = Bitmap.createBitmap(originalBitmap, fifthX, fifthY, fifthWidth, fifthHeight);
                if (horizontalBitmap != null) {
                    mW16H9CoverView.setImageBitmap(horizontalBitmap);
                    mW16H9CoverView.setTag(mW16H9CoverPath);
                    mW16H9CoverPath = BitmapUtil.saveBitmapAsUrl(horizontalBitmap, this);
                }
                if (verticalBitmap != null) {
                    mW9H16CoverView.setImageBitmap(verticalBitmap);
                    mW9H16CoverView.setTag(mW9H16CoverPath);
                    mW9H16CoverPath = BitmapUtil.saveBitmapAsUrl(verticalBitmap, this);
                }
                if (squareBitmap != null) {
                    mW1H1CoverView.setImageBitmap(squareBitmap);
                    mW1H1CoverView.setTag(mW1H1CoverPath);
                    mW1H1CoverPath = BitmapUtil.saveBitmapAsUrl(squareBitmap, this);
                }
                // Three new local files replace any earlier uploads, so every upload flag is
                // cleared and Save is enabled.
                mCoverSave.setEnabled(true);
                uploadW1H1Success = false;
                uploadW9H16Success = false;
                uploadW16H9Success = false;
                mLoadingDialog.onLoadingSucSlow("加载完成");
            } else {
                mLoadingDialog.onLoadingFail("加载封面失败");
            }

        }
    }

    /**
     * With a passed-in image, that image becomes the crop source for all three shapes, so editing
     * any shape reopens the crop screen on it rather than the picker. Otherwise the existing cover
     * URLs are displayed.
     */
    private Runnable setCover = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(mFirstSelectedImagePath)) {
                mW1H1OriginPath = mFirstSelectedImagePath;
                mW9H16OriginPath = mFirstSelectedImagePath;
                mW16H9OriginPath = mFirstSelectedImagePath;
                setFirstCoverAndSaveUrl(mFirstSelectedImagePath);
            } else {
                setCover(mW16H9CoverUrl, mW9H16CoverUrl, mW1H1CoverUrl);
            }
        }
    };

    /**
     * Only shapes with a non-null URL are loaded. No local paths are set here, so back exits
     * directly, and Save proceeds only if all three URLs are non-empty; it then resends them
     * unchanged.
     */
    private void setCover(String W16H9CoverUrl, String W9H16CoverUrl, String W1H1CoverUrl) {
        if (W16H9CoverUrl != null && mW16H9CoverView != null) {
            ImageLoader.getInstance().displayImage(W16H9CoverUrl, mW16H9CoverView);
        }
        if (W9H16CoverUrl !=null && mW9H16CoverView != null) {
            ImageLoader.getInstance().displayImage(W9H16CoverUrl, mW9H16CoverView);
        }
        if (W1H1CoverUrl !=null && mW1H1CoverView != null) {
            ImageLoader.getInstance().displayImage(W1H1CoverUrl, mW1H1CoverView);
        }
        mLoadingDialog.onLoadingSucSlow("加载完成");
    }

    @Override
    public void onClick(View v) {

        // The three edit buttons record the shape in cropType before editCover, because every
        // later picker and crop result is routed by that value.
        int viewId = v.getId();

        if (viewId == R.id.iv_cover_edit_horizontal ) {

            cropType = 1;
            editCover();
        } else if (viewId == R.id.iv_cover_edit_vertical ) {
            cropType = 2;
            editCover();

        } else if (viewId == R.id.iv_cover_edit_square ) {
            cropType = 3;
            editCover();

        } else if (viewId == R.id.iv_cover_back) {
            // When unsaved local crops exist, back asks whether to save before leaving.
            if (doNotSaveCover()) {
                showSaveCoverDialog();
            } else {
                finish();
            }

        } else if (viewId == R.id.btn_cover_save) {
            saveCover();

        } else if (viewId == R.id.iv_instruction) {
            gotoInstruction();
        }

    }

    /**
     * Asks for the cover instruction page to be opened in a web view, with the title hidden and
     * the background transparent. It does this by posting an inner-protocol event on the default
     * EventBus.
     */
    private void gotoInstruction() {

        String url = "https://docs.example/cover-instruction";
        Map<String, String> mapMsg = new HashMap<String, String>();
        mapMsg.put("url", url);
        mapMsg.put("isHideTitle", "true");
        mapMsg.put("isTransparentBackground", "true");
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://webview", mapMsg));
    }

    @Override
    public void onBackPressed() {

        // Same rule as the back icon in onClick: pending local crops trigger the save dialog
        // instead of closing.
        if (doNotSaveCover()) {

            showSaveCoverDialog();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Posted 1000 ms after a successful save request and removed in onDestroy.
     */
    private Runnable finishPage = new Runnable() {
        @Override
        public void run() {
            backWithIntent();
        }
    };

    private void backWithIntent() {
        Intent intent = new Intent();

        // With no saved URL nothing happens: no result is set and the page stays open.
        if (!TextUtils.isEmpty(uploadEndCover)) {
            intent.putExtra("coverImage", uploadEndCover);
            intent.putExtra("coverTip", "审核中");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The confirm callback starts saveCover, and the page then closes only through finishPage once
     * the save request succeeds. The cancel callback finishes without saving.
     */
    private void showSaveCoverDialog() {
        String content ="还未保存直播封面\n确定退出吗？";
        LFDialog coverDialog = new LFDialog("", content, "直接退出", "保存并退出", PreCoverEditActivity.this,
                R.style.DialogStyle, new LFDialog.OnClickListener() {
            @Override
            public void onClick() {
                saveCover();
            }
        }, new LFDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        coverDialog.show();
        coverDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Storage read permission is needed before picking or cropping. When it is missing, the
     * request's answer arrives in onRequestPermissionsResult, which resumes with modifyCover.
     */
    private void editCover() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_STORAGE_REQUEST_CODE);

        } else {

            modifyCover();

        }
    }

    /**
     * Reopens the crop screen on the stored source image for the chosen shape. If there is none,
     * it opens the picker, whose result then stores a source for that shape.
     */
    private void modifyCover() {
        if (cropType == 1 && !TextUtils.isEmpty(mW16H9OriginPath)) {
            gotoClipActivity(mW16H9OriginPath);
        } else if (cropType == 2 && !TextUtils.isEmpty(mW9H16OriginPath)) {
            gotoClipActivity(mW9H16OriginPath);
        } else if (cropType == 3 && !TextUtils.isEmpty(mW1H1OriginPath)) {
            gotoClipActivity(mW1H1OriginPath);
        } else {
            gotoSelectCover();
        }
    }


    /**
     * The picker's chosen path comes back in onActivityResult under REQUEST_PICK, as the "path"
     * extra.
     */
    private void gotoSelectCover() {
        //进入选择图片页面
        //此处启动一个独立的activity去选取图片
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        startActivityForResult(intent, REQUEST_PICK);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the request is interrupted, is ignored. Otherwise only
        // the first entry is checked, 0 being PackageManager.PERMISSION_GRANTED, and a grant
        // continues with the shape already in cropType.
        if (grantResults.length == 0) {
            return;
        }

        Log.i(TAG, "onRequestPermissionsResult: requestCode =" + requestCode + " grantResults[0]  = " + grantResults[0]);

        if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE && grantResults[0] == 0) {

            modifyCover();
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent intent) {

        // Cancelled screens, or results without data, leave every field unchanged.
        if (resultCode != RESULT_OK || intent == null) {
            return;
        }

        // The picked image becomes the crop source for the current shape only, so later edits of
        // that shape skip the picker.
        if (requestCode == REQUEST_PICK) {

            MyLog.w("liulei-crop", "onActivityResult REQUEST_PICK");
            String imageOrigin = intent.getStringExtra("path");
            if (cropType == 1) {
                mW16H9OriginPath = imageOrigin;
            } else if (cropType == 2) {
                mW9H16OriginPath = imageOrigin;
            } else if (cropType == 3) {
                mW1H1OriginPath = imageOrigin;
            }
            gotoClipActivity(imageOrigin);

        } else if (requestCode == 50) {// 裁剪页面返回
            String type = intent.getStringExtra("back");
            if (type != null && type.equals("back")) {
                gotoSelectCover();
            } else
            {
                Uri uri = intent.getData();
                if (uri != null) {

                    // The URI is resolved to a file path, because uploads and the Path fields work
                    // with file paths.
                    final String cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);

                    long fileSize = FileUtil.getFileSize(cropImagePath);
                    Log.i(TAG, "onActivityResult: fileSize =" + fileSize * 1.0f / 1024);
                    // A URI that resolves to no path is ignored, so the shape keeps its previous
                    // image and pending file.
                    if (cropImagePath != null) {

                        // The crop is decoded at the preview view's current size. It becomes that
                        // shape's pending file, and clearing its flag makes the next save upload
                        // it again while shapes already uploaded are skipped.
                        if (cropType == 1) {
                            uploadW16H9Success = false;
                            horizontalBitmap = BitmapUtil.decodeSampledBitmap(cropImagePath, mW16H9CoverView.getWidth(), mW16H9CoverView.getHeight());
                            mW16H9CoverView.setImageBitmap(horizontalBitmap);
                            mW16H9CoverPath = cropImagePath;
                        } else if (cropType == 2) {
                            uploadW9H16Success = false;
                            verticalBitmap = BitmapUtil.decodeSampledBitmap(cropImagePath, mW9H16CoverView.getWidth(), mW9H16CoverView.getHeight());
                            mW9H16CoverView.setImageBitmap(verticalBitmap);
                            mW9H16CoverPath = cropImagePath;
                        } else if (cropType == 3) {
                            uploadW1H1Success = false;
                            squareBitmap = BitmapUtil.decodeSampledBitmap(cropImagePath, mW1H1CoverView.getWidth(), mW1H1CoverView.getHeight());
                            mW1H1CoverView.setImageBitmap(squareBitmap);
                            mW1H1CoverPath = cropImagePath;
                        }
                    }
                }
            }
        }

    }


    /**
     * A null path does nothing. cropType is passed through, so the crop screen receives the shape
     * being edited.
     */
    public void gotoClipActivity(String selected) {

        if (selected == null) {
            return;
        }
        MyLog.w("liulei-crop", "gotoClipActivity path = " + selected);
        ClipImageActivity.goToClipActivity(this, selected, cropType);
    }
    // 保存封面分两步：1.上传图片到服务器，2.保存URL
    private void saveCover() {

        if(!NetWorkUtil.isNetworkConnected(PreCoverEditActivity.this)) {

            ToastUtil.showCenterToast(PreCoverEditActivity.this, "网络连接失败，请稍后再试");
            return;
        }

        if (localUrlNotEmpty() || ossUrlNotEmpty()) {

            mLoadingDialog = new RingLoadingDialog(PreCoverEditActivity.this, "封面保存中");
            mLoadingDialog.show();
            multiCoverUpdate();
        }

    }

    /**
     * Uploads run one at a time in the fixed order 16:9, 9:16, 1:1, and each success calls this
     * method again. For example, if only the 9:16 file is new, it is the only upload, and the next
     * call reaches saveUrlToServer.
     */
    private void multiCoverUpdate() {
        if (!TextUtils.isEmpty(mW16H9CoverPath) && !uploadW16H9Success) {
            updateCoverToServer(mW16H9CoverPath);
        } else if (!TextUtils.isEmpty(mW9H16CoverPath) && !uploadW9H16Success) {
            updateCoverToServer(mW9H16CoverPath);
        } else if (!TextUtils.isEmpty(mW1H1CoverPath) && !uploadW1H1Success) {
            updateCoverToServer(mW1H1CoverPath);
        }else if (localUrlNotEmpty() || ossUrlNotEmpty()){
            saveUrlToServer();
        }
    }

    /**
     * Uploads one local file. On success the returned filePath is matched against the three Path
     * fields to decide which flag and URL to set before continuing the chain. On failure Save is
     * re-enabled; flags already set stay true, so a retry resumes with the files not yet uploaded.
     */
    private void updateCoverToServer(final String coverLocalPath) {
        UploadImageUtil.uploadActorCover(this, coverLocalPath, new UploadImageUtil.OnUploadSuccessListener() {

            @Override
            public void uploadSuccess(String filePath, String url) {
                MyLog.d("uploadCover", "upload:uploadSuccess uploadSuccess");

                if (filePath.equals(mW16H9CoverPath)) {
                    uploadW16H9Success = true;
                    mW16H9CoverUrl = url;
                    multiCoverUpdate();
                } else if (filePath.equals(mW9H16CoverPath)) {
                    uploadW9H16Success = true;
                    mW9H16CoverUrl = url;
                    multiCoverUpdate();
                } else if (filePath.equals(mW1H1CoverPath)) {
                    uploadW1H1Success = true;
                    mW1H1CoverUrl = url;
                    multiCoverUpdate();
                }
            }

            @Override
            public void uploadFail(String coverLocalPath) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //封面保存失败，可再次点击保存
                        mCoverSave.setEnabled(true);
                        mLoadingDialog.onLoadingFail("上传封面失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread because it can be reached from an upload callback. Save is disabled
     * until the request reports back.
     */
    private void saveUrlToServer() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCoverSave.setEnabled(false);
                checkAndRetryUpload();
            }
        });

    }

    private void checkAndRetryUpload() {

        coverHttpUpload();
    }


    /**
     * True only when all three remote URLs are non-empty; the save request is sent only in that
     * case.
     */
    private boolean ossUrlNotEmpty() {
        return !TextUtils.isEmpty(mW16H9CoverUrl) && !TextUtils.isEmpty(mW1H1CoverUrl) && !TextUtils.isEmpty(mW9H16CoverUrl);
    }

    /**
     * True only when all three local files are pending.
     */
    private boolean localUrlNotEmpty() {
        return !TextUtils.isEmpty(mW16H9CoverPath) && !TextUtils.isEmpty(mW1H1CoverPath) && !TextUtils.isEmpty(mW9H16CoverPath);
    }
    /**
     * True when any shape has a pending local file, meaning there are changes that have not been
     * saved.
     */
    private boolean doNotSaveCover() {
        return !TextUtils.isEmpty(mW16H9CoverPath) || !TextUtils.isEmpty(mW1H1CoverPath) || !TextUtils.isEmpty(mW9H16CoverPath);
    }

    /**
     * Sends the three URLs as a JSON object under the keys coverW1H1, coverW16H9 and coverW9H16,
     * wrapped in the "coverInfo" parameter. If any URL is empty, no request is made and the
     * loading dialog stays as it is.
     */
    private void coverHttpUpload() {

        if (ossUrlNotEmpty()) {

            Map<String, String> coverDataMap = new HashMap<>();
            coverDataMap.put("coverW1H1", mW1H1CoverUrl);
            coverDataMap.put("coverW16H9", mW16H9CoverUrl);
            coverDataMap.put("coverW9H16", mW9H16CoverUrl);

            String coverInfo = JSON.toJSONString(coverDataMap);
            Map<String, String> params = new HashMap<>();
            params.put("coverInfo", coverInfo);
            LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.anchor.ModifyCover", params, false, new IRemoteBaseListener(){

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    Log.i("MTOP_TEST", "ModifyCover on System Error, " + (mtopResponse != null ? mtopResponse.getRetMsg() : null));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //封面保存失败，可再次点击保存
                            mCoverSave.setEnabled(true);
                            if (mtopResponse != null) {
                                mLoadingDialog.onLoadingFail(mtopResponse.getRetMsg());
                            } else {
                                mLoadingDialog.onLoadingFail("上传封面失败，请重试");
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    Log.i("MTOP_TEST", "ModifyCover on Success, " + mtopResponse.getDataJsonObject().toString());
                    String retCode = mtopResponse.getRetCode();
                    String responseMsg = mtopResponse.getRetMsg();
                    uploadEndCover = mW1H1CoverUrl;
                    MyLog.e("uploadCover", retCode + responseMsg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCoverSave.setEnabled(true);
                            mLoadingDialog.onLoadingSuc("上传封面成功");
                        }
                    });
                    clearLocalUrl();
                    mHandler.postDelayed(finishPage, 1000);
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    Log.i("MTOP_TEST", "ModifyCover on Error, " + (mtopResponse != null ? mtopResponse.getRetMsg() : null));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //封面保存失败，可再次点击保存
                            mCoverSave.setEnabled(true);
                            if (mtopResponse != null) {
                                mLoadingDialog.onLoadingFail(mtopResponse.getRetMsg());
                            } else {
                                mLoadingDialog.onLoadingFail("上传封面失败，请重试");
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Pending paths are cleared only when all three are set; otherwise they are kept.
     */
    private void clearLocalUrl() {
        if (!TextUtils.isEmpty(mW16H9CoverPath) && !TextUtils.isEmpty(mW9H16CoverPath) && !TextUtils.isEmpty(mW1H1CoverPath)) {
            mW16H9CoverPath = null;
            mW9H16CoverPath = null;
            mW1H1CoverPath = null;
        }
    }

    /**
     * The bitmaps are recycled only after super.onDestroy, and each one is checked so a bitmap
     * that is already recycled is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(horizontalBitmap != null && !horizontalBitmap.isRecycled()) {
            horizontalBitmap.recycle();
            horizontalBitmap = null;
        }
        if(originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (verticalBitmap != null && !verticalBitmap.isRecycled()) {
            verticalBitmap.recycle();
            verticalBitmap = null;
        }
        if(squareBitmap != null && !squareBitmap.isRecycled()) {
            squareBitmap.recycle();
            squareBitmap = null;
        }
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        // Pending posts are removed so that neither the delayed first load nor the delayed close
        // runs on a destroyed page.
        mHandler.removeCallbacks(finishPage);
        mHandler.removeCallbacks(setCover);
    }
}
