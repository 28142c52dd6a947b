// Stand-in for the Atlas runtime (android.taobao.atlas): the running Application, set when ActivityTaskMgr is started with it.
package android.taobao.atlas.runtime;

import android.app.Application;

public class RuntimeVariables {
    public static Application androidApplication;
}
