/*
 * Groups the files of one upload request under a shared MIME type and a count; fileCount is set
 * separately, not derived from the list.
 */
package upload2;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef.MimeType;

import java.util.List;

public class FileInfos {

    public int fileCount;

    public MimeType mimeType;

    public List<FileInfo> fileInfos;

    @NonNull
    @Override
    public String toString() {
        return "FileInfos{" +
                "fileCount=" + fileCount +
                ", mimeType=" + mimeType +
                ", fileInfos=" + fileInfos +
                '}';
    }
}
