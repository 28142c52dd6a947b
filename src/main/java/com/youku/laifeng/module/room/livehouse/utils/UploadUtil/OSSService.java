/*
 * Declares a mutable parameter holder for one object upload: the local file to read, the bucket,
 * endpoint and object key to write to, and the temporary credentials that authorize the write.
 * Each setter returns the same instance, so calls can be chained.
 */
package com.youku.laifeng.module.room.livehouse.utils.UploadUtil;

public interface OSSService {

    /**
     * Fields are public and unvalidated, so any field left unset stays null.
     * UploadImageUtil.upload reads the credential, endpoint, bucket, object key and local path
     * fields.
     */
    class Parameter {
        public String localFile;
        public String bucket;
        public String endpoint;
        public String regionId;
        /**
         * Object key inside the bucket, distinct from localFile, which is the device path the data
         * is read from.
         */
        public String uploadFile;
        public String url;
        public String accessKeyId;
        public String accessKeySecret;
        public String expiration;
        public String securityToken;

        public Parameter setLocalFile(String localFile){
            this.localFile = localFile;
            return this;
        }

        public Parameter setBucket(String bucket){
            this.bucket = bucket;
            return this;
        }

        public Parameter setEndPoint(String endpoint){
            this.endpoint = endpoint;
            return this;
        }

        public Parameter setRegionId(String regionId){
            this.regionId = regionId;
            return this;
        }

        public Parameter setUploadFile(String uploadFile){
            this.uploadFile = uploadFile;
            return this;
        }

        public Parameter setUrl(String url){
            this.url = url;
            return this;
        }

        public Parameter setAccessKeyId(String accessKeyId){
            this.accessKeyId = accessKeyId;
            return this;
        }

        public Parameter setAccessKeySecret(String accessKeySecret){
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public Parameter setExpiration(String expiration){
            this.expiration = expiration;
            return this;
        }

        public Parameter setSecurityToken(String securityToken){
            this.securityToken = securityToken;
            return this;
        }

    }
}
