package app.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import com.dalveren.foody.driver.id.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingItemViewTest {

    @Test
    public void loadingRowInflatesAndSpinsOnlyWhileAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingItemView item = new LoadingItemView();
        item.initView(activity);
        View loading = item.getView().findViewById(R.id.iv_loading);
        assertNotNull(loading);

        item.setLoadingVisibility(View.GONE);
        assertEquals(View.GONE, loading.getVisibility());

        item.release();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(item.getView());
        assertNotNull(loading.getAnimation());
        root.removeView(item.getView());
        assertNull(loading.getAnimation());
    }
}
