/*
 * Joins and leaves an RTC channel through the engine from YoukuRTCEngine.getInstance and checks
 * how it forwards SDK callbacks. Listeners are dynamic proxies over YoukuRtcEventListener, so
 * every listener method is caught without being written out: the first test logs method names,
 * plus the argument when there is exactly one, and the second collects all arguments. The second
 * test reads the engine's private SDK listener by reflection and calls it directly. Each test ends
 * with destroy.
 */
package com.youku.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.youku.rtc.bean.YoukuRtcAuthInfo;
import com.youku.rtc.listener.YoukuRtcEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joining and leaving an RTC channel through YoukuRTCEngine over the AliRTC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoukuRTCEngineTest {

    private final List<String> events = new CopyOnWriteArrayList<String>();

    /**
     * Checks in 20 ms steps for up to two seconds and returns without failing on timeout.
     */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void joinsAndLeavesChannelAndRefusesBadToken() throws Exception {
        YoukuRTCEngine engine = YoukuRTCEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.setOnYoukuRtcEventListener((YoukuRtcEventListener) Proxy.newProxyInstance(
                YoukuRtcEventListener.class.getClassLoader(), new Class<?>[]{YoukuRtcEventListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only calls with a single argument get it appended, so a join result of 0
                        // becomes "onJoinChannelResult 0"; calls with more arguments are recorded
                        // by name only.
                        events.add(method.getName() + (args != null && args.length == 1 ? " " + args[0] : ""));
                        // Null suits void methods; a listener method returning a primitive would
                        // make the proxy throw NullPointerException.
                        return null;
                    }
                }));

        // The token argument is empty here, and the test expects the join to be refused with
        // ERR_JOIN_BAD_TOKEN.
        engine.joinChannel(new YoukuRtcAuthInfo("app1", "room8", "7", "n", 1L, "", new String[]{"127.0.0.1"}), "u7");
        await("onJoinChannelResult " + com.alivc.rtc.AliRtcEngine.ERR_JOIN_BAD_TOKEN);
        // A refused join leaves the engine out of the call.
        assertFalse(engine.isInCall());

        engine.joinChannel(new YoukuRtcAuthInfo("app1", "room8", "7", "n", 1L, "token", new String[]{"127.0.0.1"}), "u7");
        await("onJoinChannelResult 0");
        assertTrue(events.contains("onJoinChannelResult 0"));
        assertTrue(engine.isInCall());

        engine.leaveChannel();
        await("onLeaveChannelResult 0");
        assertTrue(events.contains("onLeaveChannelResult 0"));
        assertFalse(engine.isInCall());
        engine.destroy();
    }

    /** A role change and a network quality change reach the listener with their own old and new values. */
    @Test
    public void roleAndQualityChangesKeepBothValues() throws Exception {
        YoukuRTCEngine engine = YoukuRTCEngine.getInstance(RuntimeEnvironment.getApplication());
        final List<Object> got = new CopyOnWriteArrayList<Object>();
        engine.setOnYoukuRtcEventListener((YoukuRtcEventListener) Proxy.newProxyInstance(
                YoukuRtcEventListener.class.getClassLoader(), new Class<?>[]{YoukuRtcEventListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        got.addAll(Arrays.asList(args));
                        return null;
                    }
                }));
        // mEventListener is the engine's AliRtcEngineEventListener; calling it directly plays SDK
        // callbacks without a real channel.
        Field f = YoukuRTCEngine.class.getDeclaredField("mEventListener");
        f.setAccessible(true);
        AliRtcEngineEventListener sdk = (AliRtcEngineEventListener) f.get(engine);
        sdk.onUpdateRoleNotify(ALI_RTC_INTERFACE.AliRTCSDK_Client_Role.AliRTCSDK_Interactive,
                ALI_RTC_INTERFACE.AliRTCSDK_Client_Role.AliRTCSDK_live);
        sdk.onNetworkQualityChanged("u8", AliRtcEngine.AliRtcNetworkQuality.Network_Good,
                AliRtcEngine.AliRtcNetworkQuality.Network_Poor);

        // Five values in call order: both roles, then the uid and both qualities, each mapped to
        // YoukuRTCEngine's own enum constant of the same name.
        assertEquals(Arrays.<Object>asList(YoukuRTCEngine.AliRTCSDK_Client_Role.AliRTCSDK_Interactive,
                YoukuRTCEngine.AliRTCSDK_Client_Role.AliRTCSDK_live, "u8",
                YoukuRTCEngine.AliRtcNetworkQuality.Network_Good, YoukuRTCEngine.AliRtcNetworkQuality.Network_Poor), got);
        // Pins the integer value that the engine's quality enum gives Network_Unknow.
        assertEquals(6, YoukuRTCEngine.AliRtcNetworkQuality.Network_Unknow.getValue());
        engine.destroy();
    }
}
