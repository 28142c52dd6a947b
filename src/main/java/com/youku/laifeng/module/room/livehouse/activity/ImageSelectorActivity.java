/*
 * Opens the system gallery picker once and returns the chosen picture's file path as the "path"
 * extra, with its URI as the result data. A cancelled pick, missing data, or a path that cannot be
 * resolved yields RESULT_CANCELED. Either way the activity finishes as soon as the picker answers.
 */
package com.youku.laifeng.module.room.livehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.utils.crop.FileUtil;
import com.youku.laifeng.lib.diff.service.livehouse.IImageSelectorActivity;

/**
 * Lets the user pick one picture from the gallery and gives its file path back as "path".
 */
public class ImageSelectorActivity extends Activity {
    /**
     * This is the key callers read the picked file path from.
     */
    public static final String EXTRA_PATH = "path";
    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on a fresh create. A rebuilt activity waits for the pending result
        // instead of opening a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored, and the activity stays open.
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        // data is null when the user backs out of the picker, so it is checked before reading the
        // URI.
        Uri uri = data != null ? data.getData() : null;
        String path = uri != null ? FileUtil.getRealFilePathFromUri(this, uri) : null;
        // Success needs both RESULT_OK and a resolved path. A URI that FileUtil cannot map to a
        // file path counts as cancelled.
        if (resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
            Intent result = new Intent();
            result.putExtra(EXTRA_PATH, path);
            // The URI is passed along with the path, so a caller may use either.
            result.setData(uri);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        // The activity finishes in both branches, so it never stays on screen after the picker
        // closes.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(IImageSelectorActivity.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaifengService.getService(IImageSelectorActivity.class).onPause(this);
    }
}
