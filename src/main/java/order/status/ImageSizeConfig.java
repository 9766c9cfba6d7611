/*
 * Holds integer image-processing settings: input size, a box cap, window and step sizes, a
 * threshold and a minimum score. Six shared static presets are built from two constructors whose
 * argument order differs from the field order. All fields and presets are public and non-final, so
 * a change to a preset is seen by every user of it.
 */
package order.status;

public class ImageSizeConfig {

    /**
     * The nine-argument order gives DEFAULT input 640x640, maxBoxes 25, windowWidth 640, stepWidth
     * 640, stepHeight 80, minScore 320, windowHeight 320 and threshold 80.
     */
    public static ImageSizeConfig DEFAULT = new ImageSizeConfig(640, 640, 25, 640, 640, 80, 320, 320, 80);
    /**
     * The six-argument order gives windowWidth 640, stepWidth 640, stepHeight 80, minScore 200,
     * windowHeight 200 and threshold 80; K, L, M and O are identical.
     */
    public static ImageSizeConfig PRESET_K = new ImageSizeConfig(640, 640, 80, 200, 200, 80);
    public static ImageSizeConfig PRESET_L = new ImageSizeConfig(640, 640, 80, 200, 200, 80);
    public static ImageSizeConfig PRESET_M = new ImageSizeConfig(640, 640, 80, 200, 200, 80);
    /**
     * Differs from the other presets only in minScore 300 and windowHeight 150.
     */
    public static ImageSizeConfig PRESET_N = new ImageSizeConfig(640, 640, 80, 300, 150, 80);
    public static ImageSizeConfig PRESET_O = new ImageSizeConfig(640, 640, 80, 200, 200, 80);
    public int inputWidth;
    public int inputHeight;
    public int maxBoxes;
    public int stepWidth;
    public int stepHeight;
    public int windowWidth;
    public int windowHeight;
    public int threshold;
    public int minScore;

    /**
     * windowWidth is the fourth argument, minScore the seventh and windowHeight the eighth, so
     * callers must follow this order rather than the field order.
     */
    public ImageSizeConfig(int inputWidth, int inputHeight, int maxBoxes, int windowWidth, int stepWidth,
                           int stepHeight, int minScore, int windowHeight, int threshold) {
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.maxBoxes = maxBoxes;
        this.stepWidth = stepWidth;
        this.stepHeight = stepHeight;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        this.threshold = threshold;
        this.minScore = minScore;
    }

    /**
     * Fixes the input at 640x640 and maxBoxes at 25; only the window, step, score and threshold
     * values vary.
     */
    public ImageSizeConfig(int windowWidth, int stepWidth, int stepHeight,
                           int minScore, int windowHeight, int threshold) {
        this.inputWidth = 640;
        this.inputHeight = 640;
        this.maxBoxes = 25;
        this.stepWidth = stepWidth;
        this.stepHeight = stepHeight;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        this.threshold = threshold;
        this.minScore = minScore;
    }

    public int getStepWidth() {
        return stepWidth;
    }

    public int getStepHeight() {
        return stepHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getMinScore() {
        return minScore;
    }
}
