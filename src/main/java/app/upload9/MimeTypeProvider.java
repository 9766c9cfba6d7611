/*
 * Interface for types that report an upload MimeType, restricted to use within its own library.
 */
package app.upload9;

import androidx.annotation.RestrictTo;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface MimeTypeProvider {
    UploadDef.MimeType getMimeType();
}
