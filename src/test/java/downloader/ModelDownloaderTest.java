package downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.dalveren.library.dsmodeldownloader.Code;
import com.dalveren.library.dsmodeldownloader.DSModelDownloader;
import com.dalveren.library.dsmodeldownloader.ModelDownloader_DownloadKt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.dsmodel.ConfigJsonParserKt;
import app.dsmodel.Response;
import start.AppRunner;
import stubs.backend.Backend;
import stubs.backend.ModelCdnEndpoints;

@RunWith(AppRunner.class)
@Config(application = Application.class)
public class ModelDownloaderTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    private String publish(Application app, String kind, String fileName, String content) {
        return ModelCdnEndpoints.of(backend).publish(DSModelDownloader.INSTANCE.getAppKey(app), ModelDownloader.IV_FEATURE,
                ModelDownloader.PRODUCT_LINE, "1.0.0", kind, "model", fileName, content);
    }

    @Test
    public void theLivenessModelsAreDownloadedVerifiedAndHandedToTheProcessors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        publish(app, "aurora", "aurora.tflite", "aurora weights");
        publish(app, "ifd", "ifd.tflite", "face detector weights");
        ModelDownloader.cdnUrl = ModelCdnEndpoints.of(backend).cdnUrl();

        ModelDownloader.getInstance().init(app);
        String config = "{}";
        for (int i = 0; i < 1500 && config.equals("{}"); i++) {
            Thread.sleep(20);
            config = ModelDownloader.getInstance().getModelConfig(app);
        }

        JSONObject paths = new JSONObject(config);
        assertEquals("aurora weights", read(paths.getString("auroraModelPath")));
        assertEquals("face detector weights", read(paths.getString("ifdModelPath")));
    }

    @Test
    public void aFileWhoseMd5DoesNotMatchTheConfigIsNotKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String md5 = publish(app, "aurora", "aurora.tflite", "aurora weights");
        backend.route("GET", ModelCdnEndpoints.PATH + "/aurora.tflite",
                req -> new stubs.backend.Response(200, "tampered weights", "application/octet-stream"));
        DSModelDownloader.INSTANCE.init(app, ModelCdnEndpoints.of(backend).cdnUrl(), null, null, null, null);

        File folder = new File(app.getFilesDir(), "kyc");
        folder.mkdirs();
        Response response = ModelDownloader_DownloadKt.downloadTask(DSModelDownloader.INSTANCE, "aurora.tflite", md5, folder);

        assertEquals(Code.checksumFailure, response.getStatusCode());
        assertFalse(new File(folder, "aurora.tflite").exists());
    }

    @Test
    public void aCorruptEntryDeepInTheConfigFailsTheWalk() throws Exception {
        Response response = ConfigJsonParserKt.collectFileEntries(DSModelDownloader.INSTANCE,
                new JSONObject("{\"model\":{\"ifd\":{\"file\":true}}}"), new ArrayList<>(), null, null, null, null);

        assertEquals(Code.configJSONParseFailure, response.getStatusCode());
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
