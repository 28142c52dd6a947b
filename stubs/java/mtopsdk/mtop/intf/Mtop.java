// Stand-in for the mtop SDK (mtopsdk): the SDK instance, set up once with the app context and the
// channel id (ttid); requests go through MtopBuilder to the backend stand-in.
package mtopsdk.mtop.intf;

import android.content.Context;

public class Mtop {
    private static Mtop sInstance;

    private final Context mContext;
    private final String mTtid;

    private Mtop(Context context, String ttid) {
        mContext = context.getApplicationContext();
        mTtid = ttid;
    }

    public static synchronized Mtop instance(Context context, String ttid) {
        if (sInstance == null) {
            sInstance = new Mtop(context, ttid);
        }
        return sInstance;
    }
}
