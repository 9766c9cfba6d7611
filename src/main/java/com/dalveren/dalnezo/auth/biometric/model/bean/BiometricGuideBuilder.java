/*
 * Builds the content for a biometric guide screen from resources. Type 1 gets one set of title,
 * icon, description, tip and confirm texts. Every other value, for example 2 or 0, gets the
 * alternate set. Both sets share the same secondary action string.
 */
package com.dalveren.dalnezo.auth.biometric.model.bean;

import android.content.Context;
import android.content.res.Resources;

import com.dalveren.dalnezo.auth.biometric.model.type.BiometricType;

import com.dalveren.foody.driver.id.R;

public class BiometricGuideBuilder {
  public static BiometricGuideBean create(
      Context context, @BiometricType int biometricType) {
    Resources resources = context.getResources();
    if (biometricType == 1) {
      return new BiometricGuideBean(resources.getString(R.string.guideTitle),
          resources.getDrawable(R.drawable.guide_icon),
          resources.getString(R.string.guideDescription),
          resources.getString(R.string.guideTip),
          resources.getString(R.string.guideConfirm),
          resources.getString(R.string.guideSecondaryAction));
    } else {
      return new BiometricGuideBean(resources.getString(R.string.guideTitleAlt),
          resources.getDrawable(R.drawable.guide_icon_alt),
          resources.getString(R.string.guideDescriptionAlt),
          resources.getString(R.string.guideTipAlt),
          resources.getString(R.string.guideConfirmAlt),
          resources.getString(R.string.guideSecondaryAction));
    }
  }
}
