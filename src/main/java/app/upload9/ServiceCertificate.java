/*
 * Interface for one upload service's credentials and endpoints: keys, token, domains, bucket, key
 * format, break-notify and S3 flags, and S3 metadata. Restricted to library use.
 */
package app.upload9;

import androidx.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ServiceCertificate {

    String getServiceId();

    String getAccessKey();

    String getToken();

    String getSecretKey();

    String getUploadDomain();

    String getPlayDomain();

    String getBucket();

    String getKeyFormat();

    boolean isBreakNotify();

    boolean isUseS3();

    HashMap<Object, Object> getS3Metadata();
}
