/*
 * Sends HTTP requests through one shared OkHttpClient and returns answers split into the backend's
 * code, message and data. A url passes through mapUrl and is built into a request by buildGet or
 * buildPost. withCookie adds the base cookie when the request targets the server setting. send
 * then queues the request, tracks the call in mCalls so abort can find it, and reports through
 * deliver to a RequestListener; execute runs it blocking instead. Both paths parse the body with
 * OkHttpResponse.fill, and the listener's type argument decides what the data is parsed into.
 */
package com.youku.laifeng.baselib.support.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.service.diff.IBaseCookieProvider;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baseutil.utils.FastJsonTools;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The app's HTTP client. Answers of the backend come as {"response":{"code","message","data"}}.
 * RestAPI urls keep their given host; the host is mapped to the server setting (system property
 * "laifeng.server.url", e.g. http://127.0.0.1:8080) when one is set.
 */
public class LFHttpClient {

    /**
     * The property is read again for every request, so setServerUrl affects every request built
     * after it.
     */
    public static final String SERVER_PROPERTY = "laifeng.server.url";
    public static final String CODE_SUCCESS = "SUCCESS";
    /** cd the backend answers when the user must bind a phone number first. */
    public static final int CD_NO_PHONE_NUMBER = -25;

    private static LFHttpClient sInstance;

    private final OkHttpClient mClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Request ids start at 1 and only grow; each async or sync request takes the next one.
     */
    private final AtomicLong mRequestIds = new AtomicLong();
    /**
     * Holds queued calls by request id. An entry is removed when its call fails, answers or is
     * aborted, so aborting a finished id does nothing.
     */
    private final Map<Long, Call> mCalls = new ConcurrentHashMap<>();

    private LFHttpClient() {
        // A connection attempt gives up after 15 s, and a read or write with no progress for 30 s
        // fails the call, which then arrives as code -1.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized LFHttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new LFHttpClient();
        }
        return sInstance;
    }

    /** Base url of the backend, e.g. http://127.0.0.1:8080, or null when none is set. */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        // An empty property counts as unset.
        return TextUtils.isEmpty(url) ? null : url;
    }

    public static void setServerUrl(String url) {
        System.setProperty(SERVER_PROPERTY, url);
    }

    /**
     * RestAPI urls (and bare paths) go to the backend setting; without a setting they are not sent
     * (null). Other urls go where they point.
     */
    static String mapUrl(String url) {
        if (url == null) {
            return null;
        }
        // Bare paths such as "/v1/user/data" also count as backend urls.
        boolean backend = url.startsWith(RestAPI.API_BASE) || url.startsWith("/");
        if (!backend) {
            return url;
        }
        String server = getServerUrl();
        if (server == null) {
            // A null here makes buildGet and buildPost return null, and send and execute turn that
            // into a code -1 answer.
            return null;
        }
        return server + (url.startsWith("/") ? url : url.substring(RestAPI.API_BASE.length()));
    }

    public String getBaseCookie() {
        // Without a registered service or a cookie provider the cookie is "", and withCookie then
        // adds no header.
        if (!LaifengService.isRegistered()) {
            return "";
        }
        IBaseCookieProvider provider = LaifengService.getService(IBaseCookieProvider.class);
        String cookie = provider == null ? null : provider.getCookie();
        return cookie == null ? "" : cookie;
    }

    /** The P_sck sign-in token inside the base cookie, or "" when logged out. */
    public String getSToken() {
        // Cookie pairs are split on ';' and trimmed, so "a=1; P_sck=abc" gives "abc"; the first
        // P_sck pair wins.
        for (String part : getBaseCookie().split(";")) {
            String kv = part.trim();
            if (kv.startsWith("P_sck=")) {
                return kv.substring("P_sck=".length());
            }
        }
        return "";
    }

    // ---- asynchronous requests: get/post answer on the main thread, *Async on a worker thread

    public <T> void get(Activity activity, String url, Map<String, String> params, RequestListener<T> listener) {
        send(activity, url, buildGet(url, params), listener, true);
    }

    public <T> void getAsync(Activity activity, String url, Map<String, String> params, RequestListener<T> listener) {
        send(activity, url, buildGet(url, params), listener, false);
    }

    public <T> void post(Activity activity, String url, Map<String, String> params, RequestListener<T> listener) {
        // formBody drops entries whose value is null, so {a:"1", b:null} posts only a=1.
        send(activity, url, buildPost(url, formBody(params)), listener, true);
    }

    public <T> void postAsync(Activity activity, String url, Map<String, String> params, RequestListener<T> listener) {
        send(activity, url, buildPost(url, formBody(params)), listener, false);
    }

    public <T> void postSpecialContentType(Activity activity, String contentType, String url,
                                           HashMap<String, String> params, RequestListener<T> listener) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Each pair is percent-encoded by HttpUrl's query encoder against a throwaway base
                // url, so {a:"1", b:"2"} becomes a=1&b=2, in the HashMap's iteration order.
                sb.append(HttpUrl.parse("http://x/").newBuilder().addQueryParameter(e.getKey(), e.getValue())
                        .build().encodedQuery());
            }
        }
        // The content type is parsed as given; the body is the encoded string whatever type it
        // names.
        RequestBody body = RequestBody.create(MediaType.parse(contentType), sb.toString());
        send(activity, url, buildPost(url, body), listener, true);
    }

    /** Multipart upload of params and files; progress goes to listener.onUpload. */
    public <T> void uploadMultiFile(Activity activity, String url, Map<String, String> params, LFHttpParams files,
                                    final RequestListener<T> listener, boolean callbackOnMainThread) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        if (files != null) {
            // Plain string fields from files go in before the file parts, each as a form field.
            for (Map.Entry<String, String> e : files.getStrings().entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.getFiles().entrySet()) {
                // Each file part takes the file's name as its filename and is read from disk when
                // the body is written.
                builder.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
        }
        final RequestBody body = builder.build();
        // Wraps the multipart body so that every chunk written to the network is counted; the
        // content type and length pass through unchanged.
        RequestBody counting = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                // A new counting sink is made on each writeTo, so if OkHttp writes the body again
                // the count starts from 0.
                Sink forwarding = new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        if (listener != null) {
                            // Called on the thread that writes the body, not posted to the main
                            // thread, with written growing toward total.
                            listener.onUpload(written, total);
                        }
                    }
                };
                BufferedSink buffered = Okio.buffer(forwarding);
                // The body writes into the buffered sink, whose flushes pass through the counting
                // sink.
                body.writeTo(buffered);
                // Without this flush, the last buffered bytes would not reach the counting sink
                // and the final onUpload would not arrive.
                buffered.flush();
            }
        };
        send(activity, url, buildPost(url, counting), listener, callbackOnMainThread);
    }

    // ---- synchronous requests (call from a worker thread)

    public <T> OkHttpResponse<T> getSync(Activity activity, String url, Map<String, String> params, Class<T> clazz) {
        // Blocks until the answer arrives. The call is not kept in mCalls, so abort cannot stop
        // it.
        return execute(url, buildGet(url, params), clazz);
    }

    public <T> OkHttpResponse<T> postSync(Activity activity, String url, Map<String, String> params, Class<T> clazz) {
        return execute(url, buildPost(url, formBody(params)), clazz);
    }

    public void abort(long requestId) {
        // Removing the entry first means a second abort with the same id finds nothing.
        Call call = mCalls.remove(requestId);
        if (call != null) {
            // A call cancelled before its answer ends in onFailure, which sees isCanceled and
            // returns, so the listener gets neither onCompleted nor onException.
            call.cancel();
        }
    }

    public void abort(Long requestId) {
        if (requestId != null) {
            // longValue makes this call resolve to the primitive overload instead of to itself.
            abort(requestId.longValue());
        }
    }

    /** Tells the user to bind a phone number when the backend answered cd CD_NO_PHONE_NUMBER. */
    public void isValiNoPhoneNumber(Context context, int cd) {
        // Any other code, or a null context, shows nothing.
        if (cd == CD_NO_PHONE_NUMBER && context != null) {
            Toast.makeText(context, "请先绑定手机号", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- internals

    private Request buildGet(String url, Map<String, String> params) {
        String mapped = mapUrl(url);
        HttpUrl parsed = mapped == null ? null : HttpUrl.parse(mapped);
        if (parsed == null) {
            return null;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        // Query parameters are appended, with HttpUrl's encoding, after any query the mapped url
        // already has.
        return withCookie(new Request.Builder().url(b.build()).get());
    }

    private Request buildPost(String url, RequestBody body) {
        String mapped = mapUrl(url);
        HttpUrl parsed = mapped == null ? null : HttpUrl.parse(mapped);
        if (parsed == null) {
            return null;
        }
        return withCookie(new Request.Builder().url(parsed).post(body));
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder b = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    b.add(e.getKey(), e.getValue());
                }
            }
        }
        return b.build();
    }

    private Request withCookie(Request.Builder builder) {
        Request request = builder.build();
        String cookie = getBaseCookie();
        // The cookie is sent only to urls on the server setting, so requests to other hosts never
        // carry the sign-in token.
        if (!TextUtils.isEmpty(cookie) && isBackend(request.url())) {
            return request.newBuilder().header("Cookie", cookie).build();
        }
        return request;
    }

    private static boolean isBackend(HttpUrl url) {
        String server = getServerUrl();
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        return base != null && base.scheme().equals(url.scheme()) && base.host().equals(url.host())
                && base.port() == url.port();
    }

    private <T> void send(final Activity activity, final String url, Request request,
                          final RequestListener<T> listener, final boolean onMainThread) {
        // The id reaches onStart synchronously, on the caller's thread, before any network work.
        final long id = mRequestIds.incrementAndGet();
        // Without a listener, the body is kept as a String.
        final Class<?> type = listener == null ? String.class : listener.responseType();
        if (listener != null) {
            listener.onStart(id);
        }
        if (request == null) {
            OkHttpResponse<T> error = new OkHttpResponse<>(url, id);
            error.code = -1;
            error.responseMessage = "no server for " + url;
            // Reported as an exception on the chosen thread, with code -1 and the original url in
            // the message.
            deliver(activity, listener, error, false, onMainThread);
            return;
        }
        Call call = mClient.newCall(request);
        // Registered before enqueue so that abort can find the call while it waits or runs.
        mCalls.put(id, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCalls.remove(id);
                if (call.isCanceled()) {
                    return;
                }
                OkHttpResponse<T> error = new OkHttpResponse<>(url, id);
                error.code = -1;
                error.responseMessage = String.valueOf(e.getMessage());
                deliver(activity, listener, error, false, onMainThread);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mCalls.remove(id);
                OkHttpResponse<T> result = new OkHttpResponse<>(url, id);
                // string() reads the whole body into memory and closes it.
                String body = response.body() == null ? "" : response.body().string();
                result.fill(response.code(), body, type);
                // completed follows only the HTTP status. A 200 whose envelope code is not SUCCESS
                // still goes to onCompleted, while a 404 or 500 goes to onException with the
                // parsed body; listeners check isSuccess for the backend's verdict.
                deliver(activity, listener, result, response.isSuccessful(), onMainThread);
            }
        });
    }

    private <T> OkHttpResponse<T> execute(String url, Request request, Class<T> clazz) {
        OkHttpResponse<T> result = new OkHttpResponse<>(url, mRequestIds.incrementAndGet());
        if (request == null) {
            result.code = -1;
            result.responseMessage = "no server for " + url;
            return result;
        }
        try {
            Response response = mClient.newCall(request).execute();
            String body = response.body() == null ? "" : response.body().string();
            result.fill(response.code(), body, clazz);
        } catch (IOException e) {
            // A network failure gives code -1 with the exception text; an HTTP error status is not
            // an exception here and keeps its code.
            result.code = -1;
            result.responseMessage = String.valueOf(e.getMessage());
        }
        return result;
    }

    private <T> void deliver(final Activity activity, final RequestListener<T> listener, final OkHttpResponse<T> response,
                             final boolean completed, boolean onMainThread) {
        if (listener == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Answers for a finishing activity are dropped without notice; with a null
                // activity they are always delivered.
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                if (completed) {
                    listener.onCompleted(response);
                } else {
                    listener.onException(response);
                }
            }
        };
        if (onMainThread) {
            mMainHandler.post(r);
        } else {
            // Runs on the calling thread: OkHttp's callback thread for queued answers, or the
            // caller's own thread when no request could be built.
            r.run();
        }
    }

    /** The type argument an anonymous listener subclass was made with; String when there is none. */
    static Class<?> typeArgument(Object listener) {
        // Only the direct superclass is read. new RequestListener<Foo>(){} gives Foo, but a
        // subclass of a subclass falls back to String.
        Type t = listener.getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
            if (arg instanceof ParameterizedType) {
                // RequestListener<List<Item>> gives the raw class List, so the element type is not
                // passed on.
                return (Class<?>) ((ParameterizedType) arg).getRawType();
            }
        }
        // Type variables also land here, for example a listener created inside a generic method as
        // RequestListener<T>.
        return String.class;
    }

    /**
     * One answer. responseBody is the whole body; responseCode, responseMessage and responseData
     * are the code, message and data of its "response" object; response is data parsed to T.
     * code is the HTTP status, -1 when the request did not reach the server.
     */
    public static class OkHttpResponse<T> implements Serializable {
        public String url;
        public long requestId;
        public int code;
        public String responseBody;
        public String responseCode = "";
        public String responseMessage = "";
        public String responseData;
        public T response;

        public OkHttpResponse(String url, long requestId) {
            this.url = url;
            this.requestId = requestId;
        }

        public boolean isSuccess() {
            // Compares the envelope code, not the HTTP status.
            return CODE_SUCCESS.equals(responseCode);
        }

        @SuppressWarnings("unchecked")
        void fill(int httpCode, String body, Class<?> type) {
            code = httpCode;
            responseBody = body;
            JSONObject envelope = null;
            try {
                // optJSONObject gives null when "response" is missing or is not an object; a body
                // that is not a JSON object throws, and the exception is caught.
                envelope = new JSONObject(body).optJSONObject("response");
            } catch (Exception ignored) {
                // not the backend's envelope: a plain body
            }
            if (envelope != null) {
                // A missing code or message becomes "".
                responseCode = envelope.optString("code");
                responseMessage = envelope.optString("message");
                Object data = envelope.opt("data");
                // A JSON null or an absent data leaves responseData null, so response stays null.
                // Objects and arrays become their JSON text, and numbers their string form.
                responseData = data == null || data == JSONObject.NULL ? null : data.toString();
            } else {
                // Without an envelope, the HTTP status decides: 201 gives SUCCESS, 404 gives
                // "404", and the whole body becomes the data.
                responseCode = httpCode >= 200 && httpCode < 300 ? CODE_SUCCESS : String.valueOf(httpCode);
                responseData = body;
            }
            if (responseData != null) {
                if (type == null || type == String.class) {
                    // With String, the data text is kept as is, for example {"a":1}.
                    response = (T) responseData;
                } else {
                    // Other types are parsed by FastJsonTools into the class found by
                    // typeArgument.
                    response = (T) FastJsonTools.deserialize(responseData, type);
                }
            }
        }

        @Override
        public String toString() {
            return "OkHttpResponse{url=" + url + ", code=" + code + ", responseCode=" + responseCode
                    + ", responseMessage=" + responseMessage + "}";
        }
    }

    /** Callbacks of one request; T is the type the data is parsed to (String keeps the raw data). */
    public abstract static class RequestListener<T> {

        public void onStart(long requestId) {
        }

        public void onUpload(long written, long total) {
        }

        public abstract void onCompleted(OkHttpResponse<T> response);

        public abstract void onException(OkHttpResponse<T> response);

        Class<?> responseType() {
            return typeArgument(this);
        }
    }

    /** Collects request parameters as strings. */
    public static class ParamsBuilder {
        /**
         * build returns this map itself, so entries added after build show up in the map already
         * returned.
         */
        private final Map<String, String> mParams = new HashMap<>();

        public ParamsBuilder add(String key, String value) {
            // A repeated key replaces the earlier value.
            mParams.put(key, value);
            return this;
        }

        public ParamsBuilder add(String key, int value) {
            return add(key, String.valueOf(value));
        }

        public ParamsBuilder add(String key, long value) {
            return add(key, String.valueOf(value));
        }

        public ParamsBuilder add(String key, boolean value) {
            // Booleans become "true" or "false".
            return add(key, String.valueOf(value));
        }

        public Map<String, String> build() {
            return mParams;
        }
    }
}
