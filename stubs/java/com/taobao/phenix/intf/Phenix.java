// Stand-in for Phenix image loading (com.taobao.phenix): entry point whose load requests hand on to universal-image-loader.
package com.taobao.phenix.intf;

import android.content.Context;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();
    private Context mContext;

    public static Phenix instance() {
        return INSTANCE;
    }

    public synchronized Phenix with(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(mContext, url);
    }
}
