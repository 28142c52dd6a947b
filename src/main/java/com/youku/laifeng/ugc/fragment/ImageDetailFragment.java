/*
 * Shows one image full screen with pinch zoom, loading a thumbnail first when one is given and
 * then the full image over it. A long press opens a bottom menu to save or report the image, and a
 * tap closes the host activity. A factory method packs the URLs, flag and pager position into
 * arguments, and onCreate reads them back. onCreateView then builds the views and zoom attachers,
 * and onActivityCreated starts loading. The load callbacks and the save action share bitmap and
 * finalUrl, which always hold the most recently loaded image.
 */
package com.youku.laifeng.ugc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.adapter.OperateAdapter;
import com.youku.laifeng.ugc.model.OperateItemBean;
import com.youku.laifeng.ugc.util.FansWallFileUtil;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    public static final String TAG = "ImageDetail";
    private String mNetImageUrl;
    private String mThumbImageUrl;
    public ImageView mImageViewNet;
    public ImageView mImageViewThumb;
    private ProgressBar progressBar;
    /**
     * When true, the long-press menu offers only saving and the report case just closes the
     * dialog. It is false when the argument is absent.
     */
    private boolean flag = false;
    private View mRootView;
    private AlertDialog dialog;
    private Activity activity;
    /**
     * Set first by the thumbnail load and then overwritten by the full image, so saving works as
     * soon as either one has arrived.
     */
    private Bitmap bitmap;
    private String finalUrl;
    /**
     * Becomes the full image's shared-element transition name, so each pager page gets a distinct
     * name.
     */
    private int mViewPagerPos;
    public PhotoViewAttacher mAttacherNet;
    public PhotoViewAttacher mAttacherThumb;
    /**
     * Both attachers are cleaned up before leaving. On API 22 and later, finishAfterTransition
     * plays the shared-element return. Older versions finish with a zoom-out exit animation
     * instead.
     */
    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener(){

        @Override
        public void onPhotoTap(View view, float x, float y) {
            MyLog.d(TAG, "touch onPhotoTap");
            mAttacherNet.cleanup();
            mAttacherThumb.cleanup();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                activity.finishAfterTransition();
            } else {
                activity.finish();
                activity.overridePendingTransition(0,
                        R.anim.lf_activity_zoom_out);
            }
        }

    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Skips building a dialog on an activity that is going away.
            if (activity != null && !activity.isFinishing()) {
                try {
                    View operate_view = LayoutInflater.from(activity).inflate(
                            R.layout.lf_operate_pupu_layout, null);
                    ListView listView = (ListView) operate_view.findViewById(R.id.listView_id);
                    TextView textView = (TextView) operate_view.findViewById(R.id.cancel_action);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    ArrayList<OperateItemBean> operates = new ArrayList<OperateItemBean>();
                    // Both branches add the save entry; only the non-flag branch adds the report
                    // entry.
                    if (flag) {
                        operates.add(new OperateItemBean(0, "保存图片"));
                    } else {
                        operates.add(new OperateItemBean(0, "保存图片"));
                        operates.add(new OperateItemBean(1, "举报"));
                    }

                    OperateAdapter adapter = new OperateAdapter(activity, clickCallBack);
                    adapter.addAll(operates);
                    listView.setAdapter(adapter);
                    // A new dialog is made on every long press and kept in the field, so the
                    // cancel button and onClick dismiss the one currently shown.
                    dialog = new AlertDialog.Builder(activity).create();
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    window.setWindowAnimations(R.style.fans_wall_operate_anim);
                    dialog.show();

                    // Its width is set to the display width only after show. With bottom gravity,
                    // this makes the menu a full-width sheet along the screen's bottom edge.
                    WindowManager windowManager = activity.getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    dialog.getWindow().setAttributes(lp);

                    dialog.setContentView(operate_view);
                } catch (Exception e) {
                    MyLog.i(TAG, e.getMessage());
                }

            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    };
    /**
     * Routes the adapter's item clicks to this fragment's private onClick, passing the clicked
     * position.
     */
    private OperateAdapter.onClickCallBack clickCallBack = new OperateAdapter.onClickCallBack() {
        @Override
        public void onClick(View view, int position) {
            ImageDetailFragment.this.onClick(position);
        }
    };

    /**
     * Stores no flag or position, so onCreate falls back to false and 0 for them.
     */
    public static ImageDetailFragment newInstance(String netImageUrl, String thumbImageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("net_url", netImageUrl);
        args.putString("thumb_url", thumbImageUrl);
        f.setArguments(args);
        return f;
    }

    public static ImageDetailFragment newInstance(String netImageUrl, String thumbImageUrl, boolean flag) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("net_url", netImageUrl);
        args.putString("thumb_url", thumbImageUrl);
        args.putBoolean("flag", flag);
        f.setArguments(args);
        return f;
    }

    /**
     * The only factory that sets a position, which the full image uses as its transition name.
     */
    public static ImageDetailFragment newInstance(String netImageUrl, String thumbImageUrl, boolean flag, int position) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("net_url", netImageUrl);
        args.putString("thumb_url", thumbImageUrl);
        args.putBoolean("flag", flag);
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the listeners, toasts and dialogs, which need an Activity context.
        this.activity = activity;
    }

    /**
     * Fragments are recreated through this no-argument constructor, so all inputs must travel in
     * the arguments bundle.
     */
    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, both URLs are null, flag is false and the position is 0.
        mNetImageUrl = getArguments() != null ? getArguments().getString("net_url") : null;
        mThumbImageUrl = getArguments() != null ? getArguments().getString("thumb_url") : null;
        flag = getArguments() != null ? getArguments().getBoolean("flag") : false;
        mViewPagerPos = getArguments() != null? getArguments().getInt("position") : 0;
        MyLog.d(TAG, "onCreate" + " = mNetImageUrl = " + mNetImageUrl + ",mThumbImageUrl = " + mThumbImageUrl + ",mViewPagerPos = " + mViewPagerPos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.lf_fanwall_image_detail_fragment, container, false);
        progressBar = (ProgressBar) mRootView.findViewById(R.id.lf_loading_imagedetail_ugc);
        mImageViewThumb = (ImageView) mRootView.findViewById(R.id.lf_image_thumb_id_imagedetail_ugc);
        mImageViewNet = (ImageView) mRootView.findViewById(R.id.lf_image_net_id_imagedetail_ugc);
        // Each image view gets its own attacher with the same tap and long-press handlers, so
        // either visible view can close the screen or open the menu.
        mAttacherNet = new PhotoViewAttacher(mImageViewNet);
        mAttacherNet.setOnPhotoTapListener(mOnPhotoTapListener);
        mAttacherNet.setOnLongClickListener(onLongClickListener);
        mAttacherThumb = new PhotoViewAttacher(mImageViewThumb);
        mAttacherThumb.setOnPhotoTapListener(mOnPhotoTapListener);
        mAttacherThumb.setOnLongClickListener(onLongClickListener);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.d(TAG, "touch onActivityCreated");
        // Show the thumbnail first when it differs from the full image, then load the full image
        if (mThumbImageUrl != null && !mThumbImageUrl.equalsIgnoreCase("") && !mThumbImageUrl.equalsIgnoreCase(mNetImageUrl)) {
            try {
                ImageLoader.getInstance().displayImage(mThumbImageUrl, mImageViewThumb, LFImageLoaderTools.getInstance().getRectOptionNoImageOnLoading(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    // The full image is requested whether the thumbnail fails or succeeds. The
                    // progress bar is not shown during the thumbnail stage.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        showNetImageUrl();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bitmap = loadedImage;
                        finalUrl = imageUri;
                        // Makes the attacher recompute its zoom for the newly set drawable.
                        mAttacherThumb.update();
                        showNetImageUrl();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showNetImageUrl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads the full-size image into its own view and shows the progress bar until the load ends.
     */
    private void showNetImageUrl() {
        try {
            ImageLoader.getInstance().displayImage(mNetImageUrl, mImageViewNet, LFImageLoaderTools.getInstance().getRectOptionNoImageOnLoading(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The load can finish after the user has left, so the views and transition are
                    // touched only while the activity is alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        progressBar.setVisibility(View.GONE);
                        // The full image replaces the thumbnail by switching visibility, leaving
                        // the thumbnail view in the layout.
                        mImageViewThumb.setVisibility(View.GONE);
                        mImageViewNet.setVisibility(View.VISIBLE);
                        // For example, pager position 3 gives the transition name "3".
                        ViewCompat.setTransitionName(mImageViewNet, "" + mViewPagerPos);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            // Starts the activity's enter transition if it was postponed, now that
                            // the real image is in place.
                            getActivity().startPostponedEnterTransition();
                            MyLog.d(TAG, "touch onLoadingComplete image fr startPostponedEnterTransition");
                        }
                        mAttacherNet.update();
                        // Replaces any thumbnail bitmap, so a later save writes the full image
                        // under its own URL.
                        bitmap = loadedImage;
                        finalUrl = imageUri;
                        MyLog.d(TAG, "onLoadingComplete" + " mImageViewNet visable and finalUrl = " + finalUrl);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a menu click: position 0 saves the image and position 1 reports it. Every handled
     * case closes the dialog.
     */
    private void onClick(int position) {
        switch (position) {
            case 0:
                // With nothing loaded yet, nothing is saved and no toast appears, but the dialog
                // still closes below.
                if (bitmap != null) {
                    // The target folder is a fixed subdirectory of external storage. finalUrl goes
                    // to the save helper together with the bitmap.
                    File file = new File(Environment.getExternalStorageDirectory()
                            + "/garbeto/FansWall");
                    boolean ret = FansWallFileUtil.saveBitmapToSd(file,
                            bitmap, finalUrl);
                    if (ret) {
                        Toast.makeText(activity, "图片成功保存到 " +
                                file.getAbsolutePath() + "/ 文件夹", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "图片保存失败!", Toast.LENGTH_SHORT).show();
                    }

                }
                dialog.dismiss();
                break;
            case 1:
                // With flag set, reporting is not offered, so the dialog just closes without a
                // confirmation.
                if (flag) {
                    dialog.dismiss();
                } else {
                    Toast.makeText(activity, "举报已受理", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
                break;
            case 2:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Releases both attachers and detaches drawables from the view tree. Any exception, for
     * example when the views were never created, is printed so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        MyLog.d(TAG, "touch onDestroy");
        try {
            mAttacherNet.cleanup();
            mAttacherThumb.cleanup();
            unbindDrawables(mRootView.findViewById(R.id.lf_rootcontent));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Walks the tree depth first and clears each background's callback so drawables stop referring
     * to views. AdapterViews are not emptied, because their removeAllViews throws.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
