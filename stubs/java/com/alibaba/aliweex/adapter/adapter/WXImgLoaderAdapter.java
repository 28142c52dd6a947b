// Stand-in for AliWeex (com.alibaba.aliweex): the image adapter handed to AliWeex; shows an image URL through the Phenix stand-in.
package com.alibaba.aliweex.adapter.adapter;

import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;

public class WXImgLoaderAdapter {
}
