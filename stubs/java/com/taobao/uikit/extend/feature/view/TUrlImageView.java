// Stand-in for Taobao uikit (com.taobao.uikit): an ImageView that shows the image at a URL, through the Phenix stand-in.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;

public class TUrlImageView extends ImageView {
    private String mUrl;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        mUrl = url;
        Phenix.instance().with(getContext()).load(url).into(this);
    }

    public String getImageUrl() {
        return mUrl;
    }
}
