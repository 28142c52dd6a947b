/*
 * Serializable description of an upload target: region, endpoint, bucket, file name and a url. A
 * nested object carries the credential fields used for the upload.
 */
package com.youku.laifeng.module.room.livehouse.model;

import java.io.Serializable;

/**
 * 文件上传信息Model
 */
public class UploadInfoModel implements Serializable{
    public String regionId;
    public String endpoint;
    public String bucket;
    public String uploadFile;
    public String url;
    public DataDataStsToken stsToken;

    public static class DataDataStsToken implements Serializable {
        public String accessKeyId;
        public String accessKeySecret;
        public String expiration;
        public String securityToken;
    }
}
