package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalveren.android.spear.exception.SpearOfException;
import com.dalveren.foody.driver.driverdebugonly.service.DriverDebugOnlyNoop;
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * The service locator's registry as the app fills it: a registered service is created through its
 * generated wrapper once and then shared; a service nobody registered gives null and is reported.
 */
public class SpearServiceLoaderTest {

    @Test
    public void registeredServiceIsCreatedOnceAndMissingOneIsReported() {
        List<Throwable> errors = new ArrayList<>();
        SpearServiceLoader.errorListener = errors::add;
        try {
            IDriverDebugOnly debugOnly = SpearServiceLoader.getService(IDriverDebugOnly.class);
            assertTrue(debugOnly instanceof DriverDebugOnlyNoop);
            assertSame(debugOnly, SpearServiceLoader.getService(IDriverDebugOnly.class));

            assertNull(SpearServiceLoader.getService(Runnable.class));
            assertEquals(1, errors.size());
            assertTrue(errors.get(0) instanceof SpearOfException);
            assertEquals(Runnable.class.getName(), ((SpearOfException) errors.get(0)).getServiceName());
        } finally {
            SpearServiceLoader.errorListener = null;
        }
    }
}
