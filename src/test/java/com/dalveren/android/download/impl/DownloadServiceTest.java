package com.dalveren.android.download.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.download2.Downloader;
import app.services.SpearServiceLoader;
import appstate.AppContextHolder;
import com.dalveren.android.download.service.IDownloadService;
import config.DownloadConfig;
import config.DownloadConfig2;
import download.listener.DownloadListenerAdapter;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import start.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import stubs.backend.Backend;
import stubs.backend.Response;

@RunWith(AppRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aDownloadWritesTheServersFileAndReportsItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        backend.route("GET", "files/receipt.txt", req -> new Response(200, "receipt 42", "text/plain"));

        IDownloadService service = SpearServiceLoader.getService(IDownloadService.class);
        DownloadConfig config = new DownloadConfig();
        config.setClient(new OkHttpClient());
        service.init(config);

        File target = new File(app.getCacheDir(), "receipt.txt");
        // The engine checks the disk has room for the file's length before it writes.
        ShadowStatFs.registerStats(app.getCacheDir(), 1000, 1000, 1000);
        Downloader task = service.build(new DownloadConfig2(backend.baseUrl() + "files/receipt.txt", target));
        AtomicReference<String> end = new AtomicReference<>();
        task.addListener(new DownloadListenerAdapter() {
            @Override
            public void onStart(Downloader t) {
            }

            @Override
            public void onProgressUpdate(Downloader t, long currentOffset, long totalLength, String speed) {
            }

            @Override
            public void onFinished(Downloader t, String averageSpeed) {
                end.set("finished");
            }

            @Override
            public void onError(Downloader t, int errCode, String errMsg, String averageSpeed) {
                end.set("error " + errMsg);
            }
        });
        task.start();
        for (int i = 0; i < 500 && end.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("finished", end.get());
        assertTrue(target.exists());
        assertEquals("receipt 42", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertEquals(10L, task.getTask().getDownloadedBytes());
    }
}
