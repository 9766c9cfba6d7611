package app.navigation2;

import k9.j_2;

public interface NavigationTarget<Param> {
    public String getScreenName();

    /**
     * Delivers a numeric result code and string payload back to the screen, with optional extra
     * data.
     */
    public void onNavigationResult(
            int code,
            String payload,
            j_2 extra);
}
