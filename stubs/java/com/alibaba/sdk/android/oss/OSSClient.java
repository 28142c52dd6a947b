// Stand-in for the Aliyun OSS Android SDK: puts a local file with HTTP PUT to <endpoint>/<bucket>/<key>
// (the endpoint the backend stand-in hands out), signed with the STS token it issued.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentials;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentials, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentials = credentials;
        this.conf = conf == null ? new ClientConfiguration() : conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.maxConcurrentRequest));
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception last = null;
                for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
                    try {
                        PutObjectResult result = put(request);
                        callback.onSuccess(request, result);
                        return;
                    } catch (ServiceException e) {
                        callback.onFailure(request, null, e);
                        return;
                    } catch (Exception e) {
                        last = e;
                    }
                }
                callback.onFailure(request, new ClientException("upload failed", last), null);
            }
        });
    }

    private PutObjectResult put(PutObjectRequest request) throws Exception {
        File file = new File(request.getUploadFilePath());
        // The bucket goes in the path here, whereas the SDK by default puts it in the host name,
        // as bucket.endpoint.
        URL url = new URL(endpoint + "/" + request.getBucketName() + "/" + request.getObjectKey());
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        try {
            con.setConnectTimeout(conf.connectionTimeout);
            con.setReadTimeout(conf.socketTimeout);
            con.setRequestMethod("PUT");
            con.setDoOutput(true);
            con.setFixedLengthStreamingMode(file.length());
            if (request.getMetadata() != null && request.getMetadata().getContentType() != null) {
                con.setRequestProperty("Content-Type", request.getMetadata().getContentType());
            }
            if (credentials instanceof OSSStsTokenCredentialProvider) {
                OSSStsTokenCredentialProvider sts = (OSSStsTokenCredentialProvider) credentials;
                // Only the key id is sent, with no signature; the SDK signs each request with the
                // secret and sends "OSS <id>:<signature>".
                con.setRequestProperty("Authorization", "OSS " + sts.getAccessKeyId());
                con.setRequestProperty("x-oss-security-token", sts.getSecurityToken());
            }
            long total = file.length();
            long sent = 0;
            InputStream in = new FileInputStream(file);
            OutputStream out = con.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                sent += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, sent, total);
                }
            }
            in.close();
            out.close();
            int code = con.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ServiceException(code, con.getResponseMessage());
            }
            return new PutObjectResult(con.getHeaderField("ETag"));
        } finally {
            con.disconnect();
        }
    }
}
