package com.dalveren.foody.driver.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.dalveren.foody.push.core.message.PushDataSection;
import com.dalveren.foody.push.service.PushSourceType;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import push.PushDispatcher;
import push.message.PushMessageWithSource;

/**
 * Push dispatch by channel: of a sync batch's log-collect pushes (channel 3) only the last reaches its processor,
 * while an online batch hands each one on; the other channels get every push of either batch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushProcessorSyncTest {

    @Test
    public void aSyncBatchHandsOnOnlyTheLastLogCollectPush() {
        MMKV.initialize(RuntimeEnvironment.getApplication()); // the read marks' times (NtpTimeProvider's store)
        List<String> logCollect = new ArrayList<>();
        List<String> events = new ArrayList<>();
        PushProcessor.INSTANCE.registerChannelProcessor(3, recorder(logCollect));
        PushProcessor.INSTANCE.registerChannelProcessor(105, recorder(events));

        PushProcessor.INSTANCE.onPushMessages(Arrays.asList(push(3, "1"), push(105, "2"), push(3, "3")), true);
        assertEquals(Arrays.asList("3"), logCollect);
        assertEquals(Arrays.asList("2"), events);

        PushProcessor.INSTANCE.onPushMessages(Arrays.asList(push(3, "4"), push(3, "5")), false);
        assertEquals(Arrays.asList("3", "4", "5"), logCollect);
    }

    private static PushDispatcher recorder(List<String> seqIds) {
        return (message, isSync) -> seqIds.add(message.getData().getSeq_id());
    }

    private static PushMessageWithSource push(int channel, String seq) {
        return new PushMessageWithSource(PushSourceType.FoodyOnline, seq, new PushDataSection(null, channel, null, seq));
    }
}
