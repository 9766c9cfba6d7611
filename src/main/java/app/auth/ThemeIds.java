package app.auth;

import com.dalveren.foody.driver.id.R;

/**
 * Theme of the pay SDK's blank host screens, taken from the generated R class.
 */
public final class ThemeIds {

    public static final int activityTheme = R.style.BiometricEmptyTheme;
}
