// Stand-in for Weex (com.taobao.weex): one page instance. The renderer is plain: there is no JS engine here, so the
// page's view is a text view showing its bundle URL; the instance keeps its module objects and their lifecycle.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private Map<String, Object> mOptions;
    private View mRootView;
    private final Map<String, WXModule> mModules = new HashMap<String, WXModule>();
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public View getRootView() {
        return mRootView;
    }

    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy strategy) {
        mBundleUrl = url;
        mOptions = options == null ? new HashMap<String, Object>() : new HashMap<String, Object>(options);
        Runnable render = new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mRenderListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    mRenderListener.onException(WXSDKInstance.this, "wx_render_err_bundle_url", "empty url");
                    return;
                }
                TextView page = new TextView(mContext);
                page.setGravity(Gravity.CENTER);
                page.setText(url);
                mRootView = page;
                mRenderListener.onViewCreated(WXSDKInstance.this, page);
                // The size passed here is 0 by 0, because the new TextView has not been laid out
                // yet; Weex reports the size of the rendered page instead.
                mRenderListener.onRenderSuccess(WXSDKInstance.this, page.getWidth(), page.getHeight());
            }
        };
        if (strategy == WXRenderStrategy.APPEND_ASYNC) {
            new Handler(Looper.getMainLooper()).post(render);
        } else {
            render.run();
        }
    }

    /** The page's object of a registered module, made on first use. */
    public synchronized WXModule getModule(String name) {
        WXModule module = mModules.get(name);
        if (module == null && !mDestroyed) {
            Class<? extends WXModule> cls = WXSDKEngine.getModuleClass(name);
            if (cls == null) {
                return null;
            }
            try {
                module = cls.newInstance();
            } catch (Exception e) {
                return null;
            }
            module.mWXSDKInstance = this;
            mModules.put(name, module);
        }
        return module;
    }

    /**
     * Empty, as is onActivityStop, so modules get no start or stop call in this stub, while Weex
     * passes both on to the page's modules.
     */
    public void onActivityStart() {
    }

    public synchronized void onActivityResume() {
        for (WXModule m : mModules.values()) {
            m.onActivityResume();
        }
    }

    public synchronized void onActivityPause() {
        for (WXModule m : mModules.values()) {
            m.onActivityPause();
        }
    }

    public void onActivityStop() {
    }

    public synchronized void onActivityDestroy() {
        for (WXModule m : mModules.values()) {
            m.onActivityDestroy();
        }
        mModules.clear();
        mDestroyed = true;
        mRenderListener = null;
    }

    public synchronized boolean isDestroyed() {
        return mDestroyed;
    }
}
