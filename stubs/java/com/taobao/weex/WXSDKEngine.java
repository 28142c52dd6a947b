// Stand-in for Weex (com.taobao.weex): the module and component registry, and calls of a module's @JSMethod methods
// on behalf of a page instance.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<String, Class<? extends WXModule>>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<String, Class<? extends WXComponent>>();
    private static boolean sInitialized;

    public static synchronized void initialize() {
        sInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    public static synchronized boolean registerModule(String name, Class<? extends WXModule> cls) {
        if (name == null || cls == null) {
            return false;
        }
        sModules.put(name, cls);
        return true;
    }

    public static synchronized boolean registerComponent(String type, Class<? extends WXComponent> cls) {
        if (type == null || cls == null) {
            return false;
        }
        sComponents.put(type, cls);
        return true;
    }

    public static synchronized Class<? extends WXModule> getModuleClass(String name) {
        return sModules.get(name);
    }

    /**
     * Calls module.method(args) for the page instance, as a page's JS would; false when the module or a
     * @JSMethod of that name and arity is not there. uiThread methods run on the main thread.
     */
    public static boolean callModuleMethod(WXSDKInstance instance, String module, String method, final Object... args) {
        final WXModule target = instance.getModule(module);
        if (target == null) {
            return false;
        }
        for (final Method m : target.getClass().getMethods()) {
            JSMethod ann = m.getAnnotation(JSMethod.class);
            if (ann == null || !m.getName().equals(method) || m.getParameterTypes().length != args.length) {
                continue;
            }
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    try {
                        m.invoke(target, args);
                    } catch (Exception e) {
                        throw new RuntimeException("module call failed: " + m, e);
                    }
                }
            };
            if (ann.uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(call);
            } else {
                call.run();
            }
            return true;
        }
        return false;
    }
}
