/*
 * Uploads an actor cover image in two stages. First an Mtop request fetches upload details and
 * short-lived STS credentials from the server, then the local file is put to OSS with those
 * credentials. uploadActorCover drives the flow, transformResponse turns the Mtop reply into an
 * UploadInfoModel, and upload builds an OSS client and performs the asynchronous put. The caller
 * learns the outcome only through OnUploadSuccessListener, which receives the local path and, on
 * success, the server-supplied web URL.
 */
package com.youku.laifeng.module.room.livehouse.utils.UploadUtil;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.support.mtop.LFMtopRequestListner;
import com.youku.laifeng.baselib.support.mtop.MtopAPI;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.livehouse.model.UploadInfoModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传的工具类
 */
public class UploadImageUtil {
    /**
     * 上传
     */
    private static void upload(final Context context, final OSSService.Parameter parameter, final IGeneralCallback<OSSService.Parameter, String, Exception> callback, final IGeneralProgress<OSSService.Parameter, Long> progress) {
        // The STS provider takes all three values from the server reply; the expiration stored in
        // the parameter is not passed here.
        OSSCredentialProvider oss_Provider = new OSSStsTokenCredentialProvider(
                parameter.accessKeyId, parameter.accessKeySecret, parameter.securityToken);

        // A fresh configuration and client are built for every upload, so these limits apply to
        // that one client.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        OSS oss = new OSSClient(context, parameter.endpoint, oss_Provider, conf);

        ObjectMetadata meta = new ObjectMetadata();
        // Every upload is tagged as JPEG whatever the actual file at localFile contains.
        meta.setContentType("image/jpeg");

        // Writes the file at localFile to the uploadFile key in bucket.
        PutObjectRequest put = new PutObjectRequest(parameter.bucket, parameter.uploadFile, parameter.localFile, meta);

        // Progress is wired in only when a listener is supplied; the SDK's primitive sizes are
        // boxed to Long on the way out.
        if (null != progress) {
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request,
                                       long currentSize, long totalSize) {

                    progress.onProgress(parameter, currentSize, totalSize);
                }
            });
        }

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request,
                                  PutObjectResult result) {

                if (null != callback) {
                    // No response body is forwarded; success is signaled with an empty string.
                    callback.onSuccess(parameter, "");
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException e,
                                  ServiceException serviceException) {
                if (null != callback) {
                    // A client-side exception takes precedence, and the service exception is used
                    // only when e is null, so exception can still be null when both are.
                    Exception exception = (null != e) ? e : serviceException;
                    callback.onFailure(parameter, null, exception);
                }
            }
        });
    }

    /**
     * 解析返回的结果
     */
    private static UploadInfoModel transformResponse(MtopResponse response) {
        // Throws IllegalArgumentException on null rather than returning null, so callers must not
        // pass a missing response.
        if (response == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        } else {
            UploadInfoModel info = new UploadInfoModel();

            JSONObject ja = response.getDataJsonObject();
            if (ja != null) {
                try {
                    // The payload must sit under a nested data key; getJSONObject throws when that
                    // key is absent, which is caught below and leaves the empty model.
                    JSONObject resultJa = ja.getJSONObject("data");
                    if (resultJa != null) {
                        // The default empty model is replaced by whatever FastJsonTools produces
                        // from the inner object.
                        info = FastJsonTools.deserialize(resultJa.toString(), UploadInfoModel.class);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            return info;
        }
    }

    /**
     * When coverPath is null or empty, nothing happens and no listener method is called.
     */
    public static void uploadActorCover(final Context context, final String coverPath, final OnUploadSuccessListener listener) {
        if (!TextUtils.isEmpty(coverPath)) {
            Map<String, String> params = new HashMap<>();
            // The request carries an empty parameter map, so the server supplies the bucket, key,
            // endpoint and credentials.
            LFMtopHttpHelper.getInstance().doRequest(MtopAPI.LF_PUBLISH_COVER_IMAGE, params, false, new LFMtopRequestListner() {
                @Override
                public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object resultMessage) {
                    super.onSuccess(id, mtopResponse, baseOutDo, resultMessage);
                    UploadInfoModel model = transformResponse(mtopResponse);
                    // When the model is null, no upload starts and neither listener method is
                    // called.
                    if (model != null) {
                        File result = new File(coverPath);

                        if (result != null) {
                            OSSService.Parameter parameter = new OSSService.Parameter();

                            // Captured here so the success callback can report the server-chosen
                            // URL; the OSS result itself is never consulted.
                            final String ossUrl = model.url;
                            parameter.setLocalFile(result.getAbsolutePath());
                            parameter.setBucket(model.bucket);
                            parameter.setEndPoint(model.endpoint);
                            parameter.setRegionId(model.regionId);
                            parameter.setUploadFile(model.uploadFile);
                            // Credentials come from the nested stsToken object in the server
                            // reply.
                            parameter.setAccessKeyId(model.stsToken.accessKeyId);
                            parameter.setAccessKeySecret(model.stsToken.accessKeySecret);
                            parameter.setExpiration(model.stsToken.expiration);
                            parameter.setSecurityToken(model.stsToken.securityToken);

                            upload(context, parameter,
                                    new IGeneralCallback<OSSService.Parameter, String, Exception>() {
                                        @Override
                                        public void onSuccess(OSSService.Parameter data, String response) {
                                            if (null != listener) {
                                                // Reports the original local path together with the
                                                // server URL, so callers can match results to their
                                                // requests.
                                                listener.uploadSuccess(coverPath, ossUrl);
                                            }

                                            MyLog.i("uploadCover", "upload:success");
                                        }

                                        @Override
                                        public void onFailure(OSSService.Parameter data, String response, Exception exception) {
                                            if (null != listener) {
                                                // A failed OSS put ends here with the same path that
                                                // a failed credential request reports.
                                                listener.uploadFail(coverPath);
                                            }
                                            MyLog.i("uploadCover", "upload:failure");
                                        }
                                    },
                                    new IGeneralProgress<OSSService.Parameter, Long>() {
                                        // Progress is received but ignored.
                                        @Override
                                        public void onProgress(OSSService.Parameter data, Long current, Long total) {

                                        }
                                    }
                            );

                        }
                    }
                }

                @Override
                public void onError(int id, MtopResponse mtopResponse, Object resultMessage) {
                    // A business error from the credential request ends the flow before any upload
                    // starts.
                    super.onError(id, mtopResponse, resultMessage);
                    if (null != listener) {
                        listener.uploadFail(coverPath);
                    }
                    MyLog.i("uploadCover", "getUpload:failure");
                }

                @Override
                public void onSystemError(int id, MtopResponse mtopResponse, Object resultMessage) {
                    // System errors also report failure, but unlike onError they log nothing.
                    super.onSystemError(id, mtopResponse, resultMessage);
                    if (null != listener) {
                        listener.uploadFail(coverPath);
                    }
                }
            });
        }
    }

    /**
     * Each Mtop or OSS outcome maps to one of these calls; an empty path or a null model produces
     * neither.
     */
    public interface OnUploadSuccessListener {
        void uploadSuccess(String localPath, String webUrl);
        void uploadFail(String localPath);
    }
}
