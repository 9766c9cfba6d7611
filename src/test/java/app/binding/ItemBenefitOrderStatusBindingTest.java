package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalveren.foody.driver.id.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The order-status row binds its title and enabled state onto the view its layout tags. The app's
 * mapper, which DataBindingUtil goes through, joins the build only with the rest of the screens,
 * so the binding is made here from its inflated layout the way the mapper makes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemBenefitOrderStatusBindingTest {

    @Test
    public void statusRowShowsItsTitleAndEnabledState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's text views read the font scale from preferences, as after the app's start.
        MMKV.initialize(activity);
        View root = LayoutInflater.from(activity)
                .inflate(R.layout.item_benefit_order_status, new FrameLayout(activity), false);
        assertEquals("layout/item_benefit_order_status_0", root.getTag());

        TitleTextBinding binding = new ItemBenefitOrderStatusBinding(null, root);
        assertSame(root, binding.getRoot());
        binding.setTitle("Delivered");
        binding.setEnabled(true);
        binding.executePendingBindings();
        assertEquals("Delivered", binding.titleView.getText().toString());
        assertTrue(binding.titleView.isEnabled());

        binding.setEnabled(false);
        binding.executePendingBindings();
        assertFalse(binding.titleView.isEnabled());
        assertEquals("Delivered", binding.titleView.getText().toString());
    }
}
