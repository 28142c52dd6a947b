/*
 * Builds viewer player controllers, each fitted with an FLV and an RTP core for both its main and
 * auxiliary players, and keeps a keyed registry of pre-created ones. initPlayController registers
 * a controller under a generated key, and play starts it early on a fast stream and flags that
 * key. Later lookups by key or by controller instance reuse it, and release drops both map
 * entries. Controllers are held weakly, so a collected one makes lookups fall back to a new,
 * unregistered controller.
 */
package com.youku.laifeng.module.room.livehouse.viewer.helper;

import android.content.Context;
import android.text.TextUtils;

import com.youku.laifeng.baselib.utils.SdkChannel;
import com.youku.laifeng.playerwidget.controller.PKViewerPlayerController;
import com.youku.laifeng.rtpplayercore.RtpPlayerCore;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayerPreLoader implements IPlayerPreLoader {

    /**
     * Values are weak references, so an entry's key remains even after its controller has been
     * collected.
     */
    private Map<String, WeakReference<PKViewerPlayerController>> mControllers = new HashMap<>();
    /**
     * Holds a flag only for keys that play has started; setUseFastPlay never adds keys.
     */
    private Map<String, Boolean> mUseFastPlays = new HashMap<>();

    private static PlayerPreLoader sInstance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static PlayerPreLoader getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerPreLoader();
        }
        return sInstance;
    }

    @Override
    public String initPlayController(Context ctx) {
        PKViewerPlayerController controller = new PKViewerPlayerController(ctx);
        controller.setMainPlayerCores(PlayerFactory.createPlayer(PlayerFactory.FLV_PLAYER, ctx),
                new RtpPlayerCore(ctx));
        controller.setAuxiliaryPlayerCores(PlayerFactory.createPlayer(PlayerFactory.FLV_PLAYER, ctx),
                new RtpPlayerCore(ctx));
        controller.setOpenPlayerLog(true);
        String uniqKey = null;
        try {
            uniqKey = UUID.randomUUID().toString();
        } catch (Exception e) {

        }
        // Falls back to the controller's hash code as a string if UUID generation fails.
        if (TextUtils.isEmpty(uniqKey)) {
            uniqKey = controller.hashCode() + "";
        }
        mControllers.put(uniqKey, new WeakReference<>(controller));
        return uniqKey;
    }

    @Override
    public PKViewerPlayerController getPlayerController(Context ctx) {
        if (ctx == null) {
            return null;
        }
        PKViewerPlayerController controller = new PKViewerPlayerController(ctx);
        controller.setMainPlayerCores(PlayerFactory.createPlayer(PlayerFactory.FLV_PLAYER, ctx),
                new RtpPlayerCore(ctx));
        controller.setAuxiliaryPlayerCores(PlayerFactory.createPlayer(PlayerFactory.FLV_PLAYER, ctx),
                new RtpPlayerCore(ctx));
        controller.setOpenPlayerLog(true);
        return controller;
    }

    /**
     * Returns the registered controller for the key while it is still alive. Otherwise it returns
     * a new controller that is never added to the registry, so getUniqKey returns an empty string
     * for it.
     */
    @Override
    public PKViewerPlayerController getPlayerController(String uniqueKey, Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (TextUtils.isEmpty(uniqueKey)) {
            return getPlayerController(ctx);
        }
        WeakReference<PKViewerPlayerController> ref = mControllers.get(uniqueKey);
        if (ref != null) {
            PKViewerPlayerController controller = ref.get();
            if (controller != null) {
                return controller;
            }
        }
        return getPlayerController(ctx);
    }

    @Override
    public void play(String uniqueKey, String urlList, int definition, int roomId, boolean horizontalScreen) {
        // Only controllers registered by initPlayController can be started here; an unknown key,
        // an empty urlList or a collected controller makes this a no-op.
        if (!TextUtils.isEmpty(uniqueKey) && mControllers.containsKey(uniqueKey)) {
            WeakReference<PKViewerPlayerController> ref = mControllers.get(uniqueKey);
            if (ref != null) {
                PKViewerPlayerController controller = ref.get();
                if (controller != null && !TextUtils.isEmpty(urlList)) {
                    controller.setFastStream(urlList, definition);
                    controller.setRoomId(roomId + "");
                    controller.play();
                    // The flag is recorded only after play() is called, and that entry is what
                    // lets isUseFastPlay and setUseFastPlay find the key.
                    mUseFastPlays.put(uniqueKey, true);
                }
            }
        }
    }

    @Override
    public int getForceFreshTime(Context context) {
        // The Garbeto channel gets 1000, and every other channel gets 2000.
        if (SdkChannel.isGarbeto(context)) {
            return 1000;
        } else if (SdkChannel.isUC(context)) {
            return 2000;
        } else if (SdkChannel.isYouku(context)) {
            return 2000;
        }

        return 2000;
    }

    @Override
    public String getUniqKey(PKViewerPlayerController controller) {
        // Scans linearly, matching by reference identity, and returns an empty string for null,
        // unregistered or already-collected controllers.
        String key = "";
        Set<String> keys = mControllers.keySet();
        if (keys != null && keys.size() > 0) {
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String candidate = it.next();
                WeakReference<PKViewerPlayerController> ref = mControllers.get(candidate);
                if (ref != null) {
                    PKViewerPlayerController c = ref.get();
                    if (c != null && c == controller) {
                        return candidate;
                    }
                }
            }
        }
        return key;
    }

    @Override
    public boolean isUseFastPlay(PKViewerPlayerController controller) {
        if (controller != null) {
            String key = getUniqKey(controller);
            if (!TextUtils.isEmpty(key)) {
                if (mUseFastPlays.containsKey(key)) {
                    // Unboxes the stored flag; a key never passed to play yields false.
                    return mUseFastPlays.get(key);
                }
            }
        }
        return false;
    }

    @Override
    public void setUseFastPlay(PKViewerPlayerController controller, boolean useFast) {
        if (controller != null) {
            String key = getUniqKey(controller);
            if (!TextUtils.isEmpty(key)) {
                // Updates only keys already flagged by play, so calling this before play has no
                // effect.
                if (mUseFastPlays.containsKey(key)) {
                    mUseFastPlays.put(key, useFast);
                    return;
                }
            }
        }
    }

    @Override
    public void release(PKViewerPlayerController controller) {
        // Must run while the controller is still registered and reachable; once the weak reference
        // is cleared, getUniqKey finds no key and nothing is removed.
        String key = getUniqKey(controller);
        if (!TextUtils.isEmpty(key)) {
            if (mControllers.containsKey(key)) {
                mControllers.remove(key);
            }
            if (mUseFastPlays.containsKey(key)) {
                mUseFastPlays.remove(key);
            }
        }
    }
}
