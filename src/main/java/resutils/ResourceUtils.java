package resutils;

import appstate.AppContextHolder;

/** The app's resources without a Context at hand. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return AppContextHolder.getAppContext().getString(resId);
    }
}
