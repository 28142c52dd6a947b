// Stand-in for the mtop SDK (mtopsdk): sends a request to the mtop gateway of the backend stand-in
// at ${laifeng.server.url}/mtop/<api>/<version> (system property set by the start command and tests).
package mtopsdk.mtop.intf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBuilder {
    public static final String SERVER_PROPERTY = "laifeng.server.url";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final MtopRequest request;
    private final String ttid;
    private MethodEnum method = MethodEnum.GET;
    private Object context;
    private MtopCallback.MtopFinishListener listener;
    private int timeout = 15000;
    private final Map<String, String> headers = new HashMap<>();

    public MtopBuilder(MtopRequest request, String ttid) {
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBuilder reqContext(Object context) {
        this.context = context;
        return this;
    }

    public MtopBuilder addListener(MtopCallback.MtopFinishListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Unlike the real mtop SDK, whose asyncRequest returns an ApiID handle for the call, this stub
     * returns nothing; the call runs on a shared cached thread pool, and the listener, if one is
     * set, gets the finish event on that pool thread.
     */
    public void asyncRequest() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = syncRequest();
                if (listener != null) {
                    listener.onFinished(new MtopFinishEvent(response), context);
                }
            }
        });
    }

    public MtopResponse syncRequest() {
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion());
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.length() == 0) {
            response.setNetworkError("no server configured (" + SERVER_PROPERTY + ")");
            return response;
        }
        HttpURLConnection con = null;
        try {
            String data = request.getData() == null ? "{}" : request.getData();
            String query = "data=" + URLEncoder.encode(data, "UTF-8");
            String url = base + "/mtop/" + request.getApiName() + "/" + request.getVersion();
            if (method == MethodEnum.GET) {
                url = url + "?" + query;
            }
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod(method.name());
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getValue() != null && h.getValue().length() > 0) {
                    con.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (ttid != null) {
                con.setRequestProperty("x-ttid", ttid);
            }
            if (method == MethodEnum.POST) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = con.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = con.getResponseCode();
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            response.parse(code, buf.toString("UTF-8"));
        } catch (Exception e) {
            response.setNetworkError(String.valueOf(e.getMessage()));
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return response;
    }
}
