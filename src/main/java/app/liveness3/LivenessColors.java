package app.liveness3;

import com.dalveren.foody.driver.id.R;

/**
 * The liveness check's colours: the four flash colours the processor asks for (red, green, blue,
 * yellow: its Color 0-3), the resting colour (white, its Color 4), and the state title's colours.
 */
public final class LivenessColors {

    public static final int step1Color = R.color.liveness_step1;
    public static final int step2Color = R.color.liveness_step2;
    public static final int step3Color = R.color.liveness_step3;
    public static final int step4Color = R.color.liveness_step4;
    public static final int defaultColor = R.color.liveness_default;
    public static final int colorHighlight = R.color.liveness_title_highlight;
    public static final int colorDefault = R.color.liveness_title_default;

    private LivenessColors() {
    }
}
