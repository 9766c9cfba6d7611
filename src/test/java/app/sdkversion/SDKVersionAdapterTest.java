package app.sdkversion;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dalveren.sz.sdkversions.SDKVersionInfo;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tapping a row of the version list selects the row tapped, also after a filter moved it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKVersionAdapterTest {

    @Test
    public void tapAfterFilterSelectsTheRowTapped() {
        Application app = RuntimeEnvironment.getApplication();
        SDKVersionAdapter adapter = new SDKVersionAdapter() {
            @NonNull
            @Override
            public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout item = new FrameLayout(parent.getContext());
                View title = new View(parent.getContext());
                title.setId(ViewIds.ITEM_ICON_ID);
                item.addView(title, new FrameLayout.LayoutParams(100, 40));
                return new VersionViewHolder(item);
            }
        };
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        List<SDKVersionInfo> versions = new ArrayList<>();
        for (String name : new String[]{"core", "chat", "map-base", "map-nav"}) {
            SDKVersionInfo info = new SDKVersionInfo();
            info.groupId = "com.example";
            info.artifactId = name;
            versions.add(info);
        }
        adapter.addVersions(versions);
        layout(list);

        adapter.filterVersions("map");
        layout(list);
        ((SDKVersionAdapter.VersionViewHolder) list.findViewHolderForAdapterPosition(0)).titleView.performClick();

        assertEquals(0, adapter.selectedPosition);
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
