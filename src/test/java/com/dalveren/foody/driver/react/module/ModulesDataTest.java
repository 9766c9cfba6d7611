package com.dalveren.foody.driver.react.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;

import start.AppRunner;
import start.Device;
import stubs.backend.FilesEndpoints;

/**
 * Data store, app config, HTTP multipart, uploader, sign-up and check-in modules of the driver package on a
 * React Native page of the app: the host calls each by its JS name, as JS would, and reads what it answers.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ModulesDataTest {

    @Test
    public void dataConfigUploadAndCheckInModulesAnswer() throws Exception {
        Device device = Device.boot();
        device.launch();
        device.rn("@app-rn/main/WALLET", "{}");

        assertEquals("resolve {\"status\":0}", device.call("GADataStore.save", "[\"lang\", \"id\"]"));
        assertEquals("resolve id", device.call("GADataStore.load", "[\"lang\"]"));
        assertTrue(device.call("AppConfig.getRawAppConfig", "[]").contains("core_server"));

        File receipt = File.createTempFile("receipt", ".jpg");
        Files.write(receipt.toPath(), new byte[]{1, 2, 3});
        String request = "{\"url\":\"" + device.backend.baseUrl() + "api/driver/files/-/action/upload\","
                + "\"parameters\":{\"scene\":\"receipt\"},\"files\":[{\"name\":\"file\",\"file_path\":\"file://"
                + receipt.getAbsolutePath() + "\",\"media_type\":\"image/jpeg\"}]}";
        String answer = device.call("Http.doPostWithMultiPart", new Gson().toJson(new Object[]{request}));
        assertTrue(answer, answer.startsWith("resolve {\"code\":0"));
        assertEquals(1, FilesEndpoints.of(device.backend).files.size());
        assertTrue(device.call("Uploader.upload", "[\"{}\"]").startsWith("reject"));

        assertTrue(device.call("SignUp.getOnboardingDir", "[]").endsWith("/files/onboarding"));
        // no driver logged in: the server's status answer is refused
        assertEquals("reject login status expired", device.call("CheckIn.getDriverStatusByCache", "[]"));
    }
}
