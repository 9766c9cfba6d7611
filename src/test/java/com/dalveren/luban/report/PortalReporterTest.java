package com.dalveren.luban.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalveren.luban.common.reporter.DeliveryStatus;
import com.dalveren.luban.module.anr.data.BlockInfo;
import com.dalveren.luban.report.reporter_http.PortalReporter;

import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.event2.ReportPayload;
import app.receiver.PatronusEndpoints;
import appstate.AppContextHolder;
import stubs.backend.Backend;
import stubs.backend.ReportEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortalReporterTest {

    private Backend backend;

    @Before
    public void setUp() {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        backend = Backend.start();
        ReportPayload.Companion.setPortalUrl(backend.baseUrl() + "luban/api/v1/report");
        PatronusEndpoints.INSTANCE.setBaseUrl(backend.baseUrl());
        ReportEndpoints.RECEIVED.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aBlockReportIsPostedToThePortalAndCountsAsDelivered() throws Exception {
        String json = "{\"events\":[{\"eventType\":\"lag\"}]}";
        BlockInfo info = new BlockInfo(json);

        Object status = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> PortalReporter.INSTANCE.report(info, 100, continuation));

        assertEquals(DeliveryStatus.DELIVERED, status);
        assertEquals(Collections.singletonList(json), ReportEndpoints.bodies("luban/api/v1/report"));
    }
}
