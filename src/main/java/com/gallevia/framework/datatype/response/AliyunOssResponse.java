/*
 * Plain data holder with public fields for a bucket, region, request id, assumed role user and
 * temporary credentials. The nested types are non-static inner classes, so each instance belongs
 * to an enclosing AliyunOssResponse.
 */
package com.gallevia.framework.datatype.response;

/**
 * 类作用：阿里云oos数据对象
 */
public class AliyunOssResponse extends BaseResponse{

    public AssumedRoleUserResponse AssumedRoleUser;
    public String Bucket;
    public String Region;
    public String RequestId;
    public CredentialsResponse Credentials;

    public class AssumedRoleUserResponse extends BaseResponse {
        public String Arn;
        public String AssumedRoleId;
    }
    public class CredentialsResponse extends BaseResponse {
        public String AccessKeyId;
        public String AccessKeySecret;
        public String Expiration;
        public String SecurityToken;
    }
}
