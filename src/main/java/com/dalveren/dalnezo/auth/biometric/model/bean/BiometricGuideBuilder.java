package com.dalveren.dalnezo.auth.biometric.model.bean;

import android.content.Context;
import android.content.res.Resources;

import com.dalveren.dalnezo.auth.biometric.model.type.BiometricType;

import app.auth.DrawableIds;
import app.auth.StringIds;

/**
 * Builds the guide page content for a biometric type.
 */
public class BiometricGuideBuilder {
  public static BiometricGuideBean create(
      Context context, @BiometricType int biometricType) {
    Resources resources = context.getResources();
    // Only type 1 gets the first strings and icon. Every other value, including unknown ones, gets
    // the Alt set, and both share the secondary action text.
    if (biometricType == 1) {
      return new BiometricGuideBean(resources.getString(StringIds.guideTitle),
          resources.getDrawable(DrawableIds.guideIcon),
          resources.getString(StringIds.guideDescription),
          resources.getString(StringIds.guideTip),
          resources.getString(StringIds.guideConfirm),
          resources.getString(StringIds.guideSecondaryAction));
    } else {
      return new BiometricGuideBean(resources.getString(StringIds.guideTitleAlt),
          resources.getDrawable(DrawableIds.guideIconAlt),
          resources.getString(StringIds.guideDescriptionAlt),
          resources.getString(StringIds.guideTipAlt),
          resources.getString(StringIds.guideConfirmAlt),
          resources.getString(StringIds.guideSecondaryAction));
    }
  }
}
