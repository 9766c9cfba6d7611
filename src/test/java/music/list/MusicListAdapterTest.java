package music.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appstate.AppContextHolder;

import com.dalveren.foody.driver.id.R;
import com.dalveren.sz.mediasdk.data.MusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicreport.LoaderConfig;

/** The music list: its rows, and a tap on "use" or on a row tells the listener and reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicListAdapterTest {

    private static MusicInfo music(String id, String title, long seconds, boolean local) {
        MusicInfo info = new MusicInfo();
        info.musicId = id;
        info.title = title;
        info.duration = seconds;
        info.isLocalMusic = local;
        info.musicPath = local ? "/sdcard/Music/" + title + ".mp3" : null;
        info.authorName = "Author " + id;
        info.signer = "Signer " + id;
        return info;
    }

    @Test
    public void rowsShowTheMusicAndTapsAreReported() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        List<String> reports = new ArrayList<>();
        LoaderConfig tracker = (LoaderConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{LoaderConfig.class},
                (proxy, method, args) -> reports.add(method.getName() + " " + Arrays.asList(args)));
        List<String> events = new ArrayList<>();
        MusicListAdapter adapter = new MusicListAdapter(tracker, info -> "https://music.example/" + info.musicId, 2);
        adapter.executor = Runnable::run;
        adapter.setJobId("job1");
        adapter.setMinDurationMs(15_000);
        adapter.setListener(new MusicListAdapter.MusicItemListener() {
            @Override public void onPlayToggled(boolean isPlaying, MusicInfo musicInfo, int position) {
                events.add("play " + isPlaying + " " + musicInfo.musicId);
            }
            @Override public void onUseClicked(MusicInfo musicInfo, int position) {
                events.add("use " + musicInfo.musicId);
            }
            @Override public void onItemClicked(MusicInfo musicInfo, int position) {
                events.add("item " + musicInfo.musicId);
            }
        });
        MusicInfo protocol = new MusicInfo();
        protocol.isProtocol = true;
        adapter.setMusicList(List.of(music("m1", "song", 75, true), music("m2", "jingle", 10, false), protocol));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();

        View local = list.getChildAt(0);
        View online = list.getChildAt(1);
        assertEquals("song", ((TextView) local.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Signer m1", ((TextView) local.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("1:15", ((TextView) local.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals(View.VISIBLE, local.findViewById(R.id.tv_use).getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.tv_use).getVisibility());
        assertEquals("job1", ((com.dalveren.sz.mediasdk.music.SSZMediaMusicProtocol) list.getChildAt(2).findViewById(R.id.music_protocol_view)).getJobId());

        local.findViewById(R.id.tv_use).performClick();
        online.findViewById(R.id.root).performClick();

        assertEquals(List.of("use m1", "play true m2"), events);
        assertEquals(List.of("reportLocalMusicUse [job1, m1, song, 75, 0, song.mp3, 2]",
                "reportOnlineMusicPlay [job1, m2, https://music.example/m2, 1, 2]"), reports);
    }
}
