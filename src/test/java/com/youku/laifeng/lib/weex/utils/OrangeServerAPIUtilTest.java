/*
 * Seeds the remote config by writing OrangeConfig's config file into the app's files directory
 * before init. It then checks two things: that an H5 page address maps to its Weex script and its
 * title, and that an address with no entry yields a null script and an empty title.
 */
package com.youku.laifeng.lib.weex.utils;

import android.app.Application;

import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrangeServerAPIUtilTest {

    @Test
    public void remoteConfigMapsAnH5PageToItsWeexPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), OrangeConfig.CONFIG_FILE));
        // Two maps, both keyed by the page address without its query: the first maps to the script
        // address, the second to the title.
        out.write(("{\"laifeng_weex_url\":{\"http://m.garbeto.com/weex/guardnew\":\"http://m.garbeto.com/weex/guardnew.js\"},"
                + "\"laifeng_weex_title\":{\"http://m.garbeto.com/weex/guardnew\":\"守护\"}}").getBytes("UTF-8"));
        out.close();
        OrangeConfig.getInstance().init(app, new OConfig.Builder().build());

        OrangeServerAPIUtil util = OrangeServerAPIUtil.getInstance();
        // the page's query does not take part in the lookup
        assertEquals("http://m.garbeto.com/weex/guardnew.js",
                util.getOrangeServerAddress("http://m.garbeto.com/weex/guardnew?roomId=1&anchorId=2"));
        // The title lookup is given the bare address, so it matches the key exactly.
        assertEquals("守护", util.getOrangeServerTitle("http://m.garbeto.com/weex/guardnew"));
        // a page with no Weex version stays an H5 page
        assertNull(util.getOrangeServerAddress("http://m.garbeto.com/weex/roompkrank"));
        assertEquals("", util.getOrangeServerTitle("http://m.garbeto.com/weex/roompkrank"));
    }
}
