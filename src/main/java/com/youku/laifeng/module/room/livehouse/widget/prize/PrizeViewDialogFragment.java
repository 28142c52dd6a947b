/*
 * Shows a modal prize dialog whose image URL and text come from the fragment arguments, and makes
 * it pop in with a scale-and-fade animation. It cannot be cancelled by the back key or by an
 * outside touch. The close button dismisses it. The confirm button posts a PrizeShareEvent on the
 * default EventBus and then dismisses it.
 */
package com.youku.laifeng.module.room.livehouse.widget.prize;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

/**
 * 抽奖
 *
 */
public class PrizeViewDialogFragment extends DialogFragment implements View.OnClickListener {

    ImageView mPrizeImageView;
    TextView mContentTextView;
    private Button mSureButton;
    private ImageButton mCloseImageButton;

    private String prizePicUrl;
    private String prizeContent;
    private DisplayImageOptions displayImageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disables back-key and outside-touch dismissal, which leaves btnClose and btnSure as the
        // only ways out.
        setCancelable(false);
        // Without arguments, both strings stay null and the views keep whatever image and text the
        // layout itself provides.
        if (getArguments() != null) {
            prizePicUrl = getArguments().getString("prizePicUrl");
            prizeContent = getArguments().getString("prizeContent");
        }
        // The options are fetched once here and reused for the image load in onCreateView.
        displayImageOptions = LFImageLoaderTools.getInstance().getPrizeOption();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Removes the title bar; this has to happen before the view is inflated into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lf_dialog_prize, container);
        mPrizeImageView = (ImageView) view.findViewById(R.id.imageView2);
        mContentTextView = (TextView) view.findViewById(R.id.textView2);
        // The image and the text share this listener, but onClick only acts on the two button ids,
        // so taps on them match no branch.
        mPrizeImageView.setOnClickListener(this);
        mContentTextView.setOnClickListener(this);

        mSureButton = (Button) view.findViewById(R.id.btnSure);
        mSureButton.setOnClickListener(this);

        mCloseImageButton = (ImageButton) view.findViewById(R.id.btnClose);
        mCloseImageButton.setOnClickListener(this);

        // Utils.isNull guards each optional argument, so an absent value leaves its view
        // untouched.
        if (!Utils.isNull(prizePicUrl))
            ImageLoader.getInstance().displayImage(prizePicUrl,mPrizeImageView, displayImageOptions, null);
        if(!Utils.isNull(prizeContent))
            mContentTextView.setText(prizeContent);

        // Animates the whole root from invisible and zero size to full opacity and full size over
        // 300 ms, scaling around the view's pivot.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0,1);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);

        ObjectAnimator.ofPropertyValuesHolder(view, pvhAlpha, pvhScaleX, pvhScaleY)
                .setDuration(300)
                .start();


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btnClose) {
            // dismissAllowingStateLoss avoids the exception that a plain dismiss throws once the
            // host's state has been saved.
            dismissAllowingStateLoss();
        } else if (i == R.id.btnSure) {
            // Notifies any PrizeShareEvent subscriber, then closes the dialog the same way as the
            // close button.
            EventBus.getDefault().post(new ViewerLiveEvents.PrizeShareEvent());
            dismissAllowingStateLoss();
        }
    }

}
