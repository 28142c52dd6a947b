/*
 * Screen for writing a picture post whose picture list lives in the shared ImagesObservable
 * selection rather than in the activity. It registers as an observer, so removals here and
 * additions from the album both arrive through onSelectChanged and rebuild the grid. Publishing
 * reads the selection, checks the text and hands text, picture paths and user id to
 * PubWordAndPicUgc, then clears the selection and closes. Cancel clears the selection too, so the
 * next post starts empty.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.pub.image.PubWordAndPicUgc;

import java.util.ArrayList;
import java.util.List;

/**
 * Writing a picture post: the picked pictures (up to 9, "+" adds more from the album), the text,
 * and "发布", which hands the post to the upload queue and closes the screen.
 */
public class PicturePublishPicActivity extends Activity implements ImagesObservable.SelectObserver {
    /**
     * Counted in Java chars of the trimmed text.
     */
    public static final int MAX_TEXT = 140;
    private EditText mEditText;
    private GridLayout mGrid;
    private TextView mPublish;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PicturePublishPicActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 12 dp in pixels; for example, density 3.0 gives 36 px.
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
                // Clearing the shared selection on cancel keeps these pictures out of the next
                // post.
                ImagesObservable.getInstance().clearSelectedLocalMedia();
                finish();
            }
        });
        bar.addView(cancel);
        TextView title = new TextView(this);
        title.setText("发动态");
        title.setPadding(pad, pad, pad, pad);
        // Zero width with weight 1 lets the title take the space between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mPublish = new TextView(this);
        mPublish.setText("发布");
        mPublish.setPadding(pad, pad, pad, pad);
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        bar.addView(mPublish);
        root.addView(bar);
        mEditText = new EditText(this);
        mEditText.setHint("说点什么吧...");
        mEditText.setMinLines(3);
        root.addView(mEditText);
        mGrid = new GridLayout(this);
        mGrid.setColumnCount(3);
        root.addView(mGrid);
        setContentView(root);
        // Registered before the first fill so album changes are not missed; removed in onDestroy
        // so the shared observable does not keep this screen.
        ImagesObservable.getInstance().registerObserver(this);
        // The grid starts from whatever is already selected, such as pictures chosen in the album
        // before this screen opened.
        showImages(ImagesObservable.getInstance().readSelectLocalMedias());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImagesObservable.getInstance().unregisterObserver(this);
    }

    @Override
    public void onSelectChanged(List<LocalMedia> medias) {
        showImages(medias);
    }

    private void showImages(final List<LocalMedia> medias) {
        // The grid is rebuilt from scratch on every change.
        mGrid.removeAllViews();
        // Three square cells per row; a 1080 px wide screen gives 360 px cells.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        for (final LocalMedia m : medias) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage("file://" + m.getSourcePath(), iv);
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press removes the picture from the shared selection and notifies
                    // observers, which brings the rebuilt grid back through onSelectChanged.
                    List<LocalMedia> left = ImagesObservable.getInstance().readSelectLocalMedias();
                    left.remove(m);
                    ImagesObservable.getInstance().notifySelectLocalMediaObserver(left);
                    return true;
                }
            });
            mGrid.addView(iv, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
        // The add tile appears only below nine pictures, so with nine shown there is no way to add
        // more.
        if (medias.size() < 9) {
            TextView add = new TextView(this);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(android.view.Gravity.CENTER);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the album through the shared PictureConfig. When no result callback is
                    // waiting, the album adds its picks to the shared selection and launches this
                    // screen.
                    com.youku.laifeng.ugcpub.model.PictureConfig.getPictureConfig()
                            .openPhoto(PicturePublishPicActivity.this, null);
                }
            });
            mGrid.addView(add, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
    }

    private void publish() {
        String text = mEditText.getText().toString().trim();
        List<LocalMedia> medias = ImagesObservable.getInstance().readSelectLocalMedias();
        // Either text or at least one picture is enough; text is trimmed first, so spaces alone
        // count as empty.
        if (TextUtils.isEmpty(text) && medias.isEmpty()) {
            ToastUtil.showToast(this, "请输入内容或选择图片");
            return;
        }
        // Checked after trimming: 141 characters are refused while 140 pass.
        if (text.length() > MAX_TEXT) {
            ToastUtil.showToast(this, "内容不能超过" + MAX_TEXT + "个字");
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (LocalMedia m : medias) {
            paths.add(m.getSourcePath());
        }
        // The post is handed off before the selection is cleared and the screen closes.
        PubWordAndPicUgc.getInstance(this).pub(text, paths, UserInfo.getInstance().getUserID());
        ImagesObservable.getInstance().clearSelectedLocalMedia();
        finish();
    }
}
