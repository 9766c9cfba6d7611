package downloader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.library.dsmodeldownloader.Code;
import com.dalveren.library.dsmodeldownloader.DSModelDownloader;

import org.json.JSONObject;

import java.util.Map;

import app.dsmodel.Response;

/**
 * The liveness check's models: init starts the model downloader on the models CDN (cdnUrl; empty: the
 * downloader's own) and asks for the liveness product line's files; getModelConfig hands the face
 * processors the loaded files' paths as a JSON config ("{}" while they are not all there and verified).
 */
public class ModelDownloader {

    public static final String IV_FEATURE = "alc";
    public static final String PRODUCT_LINE = "liveness";

    /** The models CDN; empty for the downloader's own. */
    public static String cdnUrl = "";

    private static final ModelDownloader INSTANCE = new ModelDownloader();

    public static ModelDownloader getInstance() {
        return INSTANCE;
    }

    public void init(@NonNull Context context) {
        DSModelDownloader downloader = DSModelDownloader.INSTANCE;
        downloader.init(context, cdnUrl, null, null, null, null);
        downloader.download(context, DSModelDownloader.INSTANCE.getAppKey(context), PRODUCT_LINE, null, IV_FEATURE);
    }

    @NonNull
    public String getModelConfig(@NonNull Context context) {
        Response response = DSModelDownloader.INSTANCE.prepareModel(
                DSModelDownloader.INSTANCE.getAppKey(context), PRODUCT_LINE, null, IV_FEATURE);
        Map<String, String> paths = response.getOutput().getFilePathDict();
        if (response.getStatusCode() != Code.success || paths == null) {
            return "{}";
        }
        return new JSONObject(paths).toString();
    }
}
