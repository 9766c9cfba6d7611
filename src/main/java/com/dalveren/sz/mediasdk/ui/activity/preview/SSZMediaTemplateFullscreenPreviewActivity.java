package com.dalveren.sz.mediasdk.ui.activity.preview;

/** A template's medium previewed full screen: the album's preview under its own player settings key. */
public class SSZMediaTemplateFullscreenPreviewActivity extends SSZNewMediaPreviewActivity {
    public static final String playerConfigKey = "ssz_template_fullscreen_preview";

    @Override
    public String getPlayerConfigKey() {
        return playerConfigKey;
    }
}
