/*
 * Describes one file to upload: its MIME type, main path, extra data and attachment paths.
 * toString prints the type, the path and the attachment list, but not extra.
 */
package upload2;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef.MimeType;

import java.util.List;

public class FileInfo {
    public MimeType mimeType;
    /**
     * 主文件路径
     */
    public String filePath;

    public String extra;

    public List<String> attachFilePaths;

    @NonNull
    @Override
    public String toString() {
        return "FileInfo{" +
                "mimeType=" + mimeType +
                ", filePath='" + filePath + '\'' +
                ", attachFilePath='" + attachFilePaths + '\'' +
                '}';
    }
}
