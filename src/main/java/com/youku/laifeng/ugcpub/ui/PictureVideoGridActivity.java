/*
 * Album screen listing device pictures and/or videos from MediaStore according to FunctionConfig's
 * type, with videos filtered by the configured duration range. Tapping a video opens its preview
 * and closes the album. Tapping a picture toggles it in mSelected up to the config's maximum, and
 * single mode finishes on the first pick. done hands the picks to a one-shot PictureConfig result
 * callback or, when none is waiting, to the shared ImagesObservable selection followed by the
 * picture publish screen. The adapter reads mMedias and mSelected, so each tap redraws the pick
 * numbers.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: pictures (and videos, by the config's type) on the device, newest first. Pictures are
 * picked up to the config's limit and go to the waiting caller or to the picture publish screen; a
 * video opens its preview.
 */
public class PictureVideoGridActivity extends Activity {
    /**
     * Taken from the intent, then the shared PictureConfig, then a default, so it is never null
     * after onCreate.
     */
    private FunctionConfig mConfig;
    /**
     * Filled once in onCreate: pictures first, then videos, each newest first by DATE_ADDED, so
     * the two kinds are not merged by date.
     */
    private final List<LocalMedia> mMedias = new ArrayList<LocalMedia>();
    /**
     * Kept in tap order; a picture's index here plus one is the number shown on it.
     */
    private final List<LocalMedia> mSelected = new ArrayList<LocalMedia>();
    private TextView mDone;
    private String mTopicName;
    private int mTopicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (FunctionConfig) getIntent().getSerializableExtra("function_config");
        if (mConfig == null) {
            mConfig = PictureConfig.getPictureConfig().config;
        }
        if (mConfig == null) {
            mConfig = new FunctionConfig();
        }
        mTopicName = getIntent().getStringExtra("topicName");
        mTopicId = getIntent().getIntExtra("topicId", 0);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView cancel = new TextView(this);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(cancel);
        TextView title = new TextView(this);
        // Type 2 means videos only, as in loadMedias; any other type gets the album title.
        title.setText(mConfig.getType() == 2 ? "选择视频" : "相机胶卷");
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mDone = new TextView(this);
        mDone.setPadding(pad, pad, pad, pad);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        bar.addView(mDone);
        root.addView(bar);

        GridView grid = new GridView(this);
        // At least one column, even if the config gives zero or less.
        grid.setNumColumns(Math.max(1, mConfig.getImageSpanCount()));
        grid.setAdapter(new GridAdapter());
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadMedias();
        updateDone();
    }

    private void loadMedias() {
        // Type 1 loads only pictures, type 2 only videos, and any other value both.
        if (mConfig.getType() != 2) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        }
        if (mConfig.getType() != 1) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2);
        }
    }

    private void query(android.net.Uri uri, int type) {
        Cursor c = null;
        try {
            c = getContentResolver().query(uri, null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (c == null) {
                return;
            }
            int dataIndex = c.getColumnIndex(MediaStore.MediaColumns.DATA);
            // -1 for pictures means no duration is read, so they get 0.
            int durationIndex = type == 2 ? c.getColumnIndex(MediaStore.Video.Media.DURATION) : -1;
            while (c.moveToNext()) {
                long duration = durationIndex >= 0 ? c.getLong(durationIndex) : 0;
                // Videos are filtered only when a positive maximum is set; then anything outside
                // min..max is skipped. MediaStore durations are milliseconds and the limits are
                // compared to them as they are, so with max 15000 and min 3000, a 20000 ms or a
                // 2000 ms video is left out.
                if (type == 2 && mConfig.getSelectVideoMaxDuration() > 0
                        && (duration > mConfig.getSelectVideoMaxDuration() || duration < mConfig.getSelectVideoMinDuration())) {
                    continue;
                }
                mMedias.add(new LocalMedia(c.getString(dataIndex), 0, duration, type));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void updateDone() {
        // Shows picked/limit, for example 完成(2/9), and stays disabled until something is picked.
        mDone.setText("完成(" + mSelected.size() + "/" + mConfig.getMaxSelectNum() + ")");
        mDone.setEnabled(!mSelected.isEmpty());
    }

    private void onPick(LocalMedia media) {
        // Videos are never added to mSelected; a tap goes straight to the preview and this screen
        // closes.
        if (media.getType() == 2) {
            PictureVideoPreviewActivity.launch(this, media, PictureVideoPreviewActivity.FLAG_NORMAL_PLAY,
                    mTopicName, mTopicId);
            finish();
            return;
        }
        // A second tap on a selected picture removes it; a new pick past the limit is refused with
        // a toast and nothing changes.
        if (mSelected.contains(media)) {
            mSelected.remove(media);
        } else if (mSelected.size() >= mConfig.getMaxSelectNum()) {
            ToastUtil.showToast(this, "你最多可以选择" + mConfig.getMaxSelectNum() + "张图片");
            return;
        } else {
            mSelected.add(media);
        }
        // Select mode 2 finishes as soon as one picture is held.
        if (mConfig.getSelectMode() == 2 && mSelected.size() == 1) {
            done();
            return;
        }
        updateDone();
    }

    private void done() {
        if (mSelected.isEmpty()) {
            return;
        }
        // The callback is taken and cleared before it runs, so it fires at most once and is not
        // reused by the next album.
        PictureConfig.OnSelectResultCallback callback = PictureConfig.getPictureConfig().resultCallback;
        if (callback != null) {
            PictureConfig.getPictureConfig().resultCallback = null;
            // The callback gets a new list, so later changes to mSelected do not reach it.
            callback.onSelectSuccess(new ArrayList<LocalMedia>(mSelected));
        } else {
            List<LocalMedia> all = ImagesObservable.getInstance().readSelectLocalMedias();
            for (LocalMedia m : mSelected) {
                // Picks beyond the limit, counted together with pictures already in the post, are
                // dropped: with 7 already there, a limit of 9 and 3 picked, only the first 2 are
                // kept.
                if (all.size() < mConfig.getMaxSelectNum()) {
                    all.add(m);
                }
            }
            ImagesObservable.getInstance().notifySelectLocalMediaObserver(all);
            // Because the publish screen opens after the notify, it reads the updated selection
            // when it starts.
            PicturePublishPicActivity.launch(this);
        }
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMedias.size();
        }

        @Override
        public Object getItem(int position) {
            return mMedias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LocalMedia media = mMedias.get(position);
            // Square cells sized from the grid width per column, so 1080 px over 4 columns gives
            // 270 px; before layout the width is 0 and 200 px is used.
            int size = parent.getWidth() > 0 ? parent.getWidth() / Math.max(1, mConfig.getImageSpanCount()) : 200;
            // A new cell is built for every call; convertView is not reused.
            FrameLayout cell = new FrameLayout(PictureVideoGridActivity.this);
            cell.setLayoutParams(new GridView.LayoutParams(size, size));
            ImageView image = new ImageView(PictureVideoGridActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            ImageLoader.getInstance().displayImage("file://" + media.getSourcePath(), image);
            TextView mark = new TextView(PictureVideoGridActivity.this);
            int idx = mSelected.indexOf(media);
            // Videos show whole seconds, so 15500 ms gives 15秒; pictures show their 1-based pick
            // number, or nothing when not picked.
            mark.setText(media.getType() == 2 ? (media.getDuration() / 1000) + "秒" : idx >= 0 ? String.valueOf(idx + 1) : "");
            mark.setTextColor(Color.WHITE);
            cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPick(media);
                    // Redraws all cells so pick numbers follow removals; removing #1 turns #2 into
                    // #1.
                    notifyDataSetChanged();
                }
            });
            return cell;
        }
    }
}
