package com.dalveren.dalnezo.auth.biometric.model.bean;

import android.graphics.drawable.Drawable;

/**
 * What the biometric guide page shows for the device's biometric kind: its title, picture, the
 * tips above and below, the turn-on button's text and the toast once biometrics are on.
 */
public class BiometricGuideBean {
  public final String title;
  public final Drawable image;
  public final String topTip;
  public final String bottomTip;
  public final String buttonTip;
  public final String successTips;

  public BiometricGuideBean(String title, Drawable image, String topTip, String bottomTip,
      String buttonTip, String successTips) {
    this.title = title;
    this.image = image;
    this.topTip = topTip;
    this.bottomTip = bottomTip;
    this.buttonTip = buttonTip;
    this.successTips = successTips;
  }
}
