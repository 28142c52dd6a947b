// Stand-in for Orange remote config (com.taobao.orange): namespaced values read from a local settings file
// (<files dir>/orange_config.json, {"namespace": {"key": "value"}}), re-read on forceCheckUpdate, listeners told of changed namespaces.
package com.taobao.orange;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    public static final String CONFIG_FILE = "orange_config.json";
    private static final String TAG = "OrangeConfig";
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private Context mContext;
    private OConfig mConfig;
    private final Map<String, Map<String, String>> mValues = new HashMap<String, Map<String, String>>();
    private final Map<String, List<OConfigListener>> mListeners = new HashMap<String, List<OConfigListener>>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The OConfig is stored but never read, so env, app key and server type have no effect on
     * where values come from; they only ever come from the local settings file, unlike Orange,
     * which fetches them from its server.
     */
    public synchronized void init(Context context, OConfig config) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConfig = config;
        mValues.clear();
        mValues.putAll(readFile());
    }

    public synchronized String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> group = mValues.get(namespace);
        String value = group == null ? null : group.get(key);
        return value == null ? defaultValue : value;
    }

    public synchronized void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        for (String ns : namespaces) {
            List<OConfigListener> list = mListeners.get(ns);
            if (list == null || !append) {
                list = new ArrayList<OConfigListener>();
                mListeners.put(ns, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /** Re-reads the settings file and tells the listeners of every namespace whose values changed. */
    public void forceCheckUpdate() {
        Map<String, Map<String, String>> changed = new HashMap<String, Map<String, String>>();
        Map<String, List<OConfigListener>> listeners = new HashMap<String, List<OConfigListener>>();
        synchronized (this) {
            if (mContext == null) {
                return;
            }
            Map<String, Map<String, String>> fresh = readFile();
            for (Map.Entry<String, Map<String, String>> en : fresh.entrySet()) {
                if (!en.getValue().equals(mValues.get(en.getKey()))) {
                    changed.put(en.getKey(), en.getValue());
                }
            }
            mValues.clear();
            mValues.putAll(fresh);
            for (String ns : changed.keySet()) {
                if (mListeners.containsKey(ns)) {
                    listeners.put(ns, new ArrayList<OConfigListener>(mListeners.get(ns)));
                }
            }
        }
        for (Map.Entry<String, List<OConfigListener>> en : listeners.entrySet()) {
            for (OConfigListener l : en.getValue()) {
                l.onConfigUpdate(en.getKey(), new HashMap<String, String>(changed.get(en.getKey())));
            }
        }
    }

    private Map<String, Map<String, String>> readFile() {
        Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();
        File file = new File(mContext.getFilesDir(), CONFIG_FILE);
        if (!file.exists()) {
            return values;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            JSONObject root = new JSONObject(new String(data, 0, off, "UTF-8"));
            Iterator<String> groups = root.keys();
            while (groups.hasNext()) {
                String ns = groups.next();
                JSONObject group = root.optJSONObject(ns);
                if (group == null) {
                    continue;
                }
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> keys = group.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, group.optString(key));
                }
                values.put(ns, map);
            }
        } catch (Exception e) {
            Log.e(TAG, "bad settings file " + file, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return values;
    }
}
