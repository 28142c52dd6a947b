/*
 * Creates one process-wide service locator through init and hands out implementations lazily by
 * the requested interface type. The first request for a type maps its fully qualified class name
 * to a singleton implementation, using a fixed chain of name comparisons, and registers that
 * implementation through the inherited registerService. Later requests find it already registered
 * and read it back with getService. A caller can instead ask for a fresh object of the registered
 * implementation's class, which is created by reflection.
 */
package com.youku.youkulive.serviceimpl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youku.laifeng.module.room.livehouse.utils.UploadUtil.OSSService;
import com.youku.share.sdk.shareinterface.IShareManager;
import com.youku.youkulive.router.RouterService;
import com.youku.youkulive.router.RouterServiceImpl;
import com.youku.youkulive.service.ConfigService;
import com.youku.youkulive.service.DebugService;
import com.youku.youkulive.service.ImageEditorActionService;
import com.youku.youkulive.service.LoginService;
import com.youku.youkulive.service.StorageService;
import com.youku.youkulive.service.UTService;
import com.youku.youkulive.service.UserCenterService;
import com.youku.youkulive.service.VerifyService;
import com.youku.youkulive.service.YKLiveService;
import com.youku.youkulive.service.net.NetService;
import com.youku.youkulive.utils.OrangeUtils;

/**
 * 优酷直播服务类，负责管理整个YKLIVE的服务调用；
 */
public class YKLiveServiceImpl extends YKLiveService {

    private YKLiveServiceImpl(Context context) {
        // Stores the Context in the inherited field; the constructor is private, so init is the
        // only path that sets it.
        this.context = context;
    }

    /**
     * Only the first call creates the instance. Later calls keep the first Context and ignore the
     * one they are given.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new YKLiveServiceImpl(context);
        }
    }

    /**
     * 获取是否正在debug模式中
     *
     * @return
     */
    @Override
    public boolean isDebug() {
        // Always reports false, whatever any registered DebugService does.
        return false;
    }

    /**
     * 获取需要的功能服务
     *
     * @param ServiceType
     * @return
     */
    @NonNull
    @Override
    protected <T> T getServiceImpl(Class<T> ServiceType) {

        // Services are keyed by fully qualified name, for example
        // "com.youku.youkulive.service.UTService", and that must match the names compared in
        // registerService.
        String serviceName = ServiceType.getName();
        if (!isRegister(serviceName)) {
            registerService(serviceName);
        }

        // The cast to T is unchecked under erasure, so a mismatched registered object fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) getService(serviceName);
    }

    @Override
    protected <T> T getServiceImpl(Class<T> ServiceType, boolean isNeedNewObject) {

        String serviceName = ServiceType.getName();
        if (!isRegister(serviceName)) {
            registerService(serviceName);
        }

        // With false, this behaves the same as the one-argument getServiceImpl and returns the
        // shared registered object.
        if (!isNeedNewObject) {//不需要新实例
            return (T) getService(serviceName);
        } else {                //需要新实例
            try {
                // Calls the no-argument constructor of the registered object's class, so that
                // class needs an accessible no-argument constructor; reflection failures are
                // printed and fall through to return null.
                if (getService(serviceName) != null)
                    return (T) getService(serviceName).getClass().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Reached only when a new object was requested and either nothing is registered under the
        // name or reflection failed.
        return null;
    }


    /**
     * 注册服务类
     *
     * @param serviceName
     */
    private void registerService(String serviceName) {
        // Each branch pairs one interface name with one implementation's singleton; a name that
        // matches no branch registers nothing, so the isRegister check will try again on the next
        // request.
        if (RouterService.class.getName().equals(serviceName)) {
            registerService(serviceName, RouterServiceImpl.getInstance());

        } else if (LoginService.class.getName().equals(serviceName)) {
            registerService(serviceName, LoginServiceImpl.getInstance());

        } else if (NetService.class.getName().equals(serviceName)) {

            registerService(serviceName, NetServiceImpl.getInstance());

        } else if (UserCenterService.class.getName().equals(serviceName)) {

            registerService(serviceName, UserCenterServiceImpl.getInstance());

        } else if (StorageService.class.getName().equals(serviceName)) {

            registerService(serviceName, StorageServiceImpl.getInstance());

        } else if (ImageEditorActionService.class.getName().equals(serviceName)) {

            registerService(serviceName, ImageEditorActionServiceImpl.getInstance());

        } else if (OSSService.class.getName().equals(serviceName)) {

            registerService(serviceName, OSSServiceImpl.getInstance());

        } else if (IShareManager.class.getName().equals(serviceName)) {

            registerService(serviceName, ShareServiceImpl.getInstance());

        } else if (VerifyService.class.getName().equals(serviceName)) {

            // VerifyService has no registered implementation

        } else if (DebugService.class.getName().equals(serviceName)) {
            registerService(serviceName, DebugServiceImpl.getInstance());
        } else if (ConfigService.class.getName().equals(serviceName)) {
            // ConfigService requests are served by the OrangeUtils singleton rather than a class
            // in this package.
            registerService(serviceName, OrangeUtils.getInstance());
        } else if (UTService.class.getName().equals(serviceName)) {
            registerService(serviceName, UTServiceImpl.getInstance());
        }
    }
}
