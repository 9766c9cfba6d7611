/*
 * Holds the texts for a biometric verify dialog and fills part of them from string resources.
 * updateData picks a locale and sets it on the given context's resources. It then loads the title,
 * the success and failed texts for type 1, and a negative button text chosen by authContextType.
 * Description and subtitle are set only through their setters, since updateData never touches
 * them. The class is Serializable, so it can travel as an Intent extra.
 */
package com.dalveren.dalnezo.auth.biometric.core.system;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dalveren.dalnezo.auth.biometric.model.type.BiometricContextType;
import com.dalveren.dalnezo.auth.biometric.model.type.BiometricType;

import com.dalveren.foody.driver.id.R;

import java.io.Serializable;
import java.util.Locale;

public class VerifyDialogStyleBean implements Serializable {
  private String title;
  private String description;

  private String stateSuccess;
  private String stateFailed;

  private String negativeBtnText;

  private String subTitle;

  /**
   * Selects the negative button text in updateData: 2 picks the alternate text, and any other
   * value, including this default of 1, picks the default text.
   */
  @BiometricContextType
  public int authContextType = 1;

  /**
   * Selects which texts updateData fills; the default of 2 loads only the title.
   */
  @BiometricType
  public int biometricType = 2;

  public void updateData(Context context) {
    // Reads the device-wide locale rather than the app's own configuration; for a system language
    // of fr the check below falls back to Locale.getDefault().
    Locale currentLocale = Resources.getSystem().getConfiguration().locale;
    if (!currentLocale.getLanguage().equals("en")
        && !currentLocale.getLanguage().equals("th")
        && !currentLocale.getLanguage().equals("vi")) {
      currentLocale = Locale.getDefault();
    }
    Resources res = context.getResources();
    // Copies the live configuration so it can be changed and then applied in one
    // updateConfiguration call; every later lookup through res, including the getString calls
    // below, uses the new locale.
    Configuration configuration = new Configuration(res.getConfiguration());
    // 更新Locale
    configuration.setLocale(currentLocale);
    // 更新configuration
    res.updateConfiguration(configuration, res.getDisplayMetrics());

    // Type 1 sets the title and both state texts, and type 2 sets only the title; any other value
    // leaves all three as they were.
    switch (biometricType) {
      case 1:
        title = context.getString(R.string.verifyDialogTitle);
        stateSuccess = context.getString(R.string.verifyStateSuccess);
        stateFailed = context.getString(R.string.verifyStateFailed);
        break;
      case 2:
        title = context.getString(R.string.verifyDialogTitle);
        break;
      default:
    }

    // context type 2 uses the alternate negative button text
    if (authContextType == 2) {
      negativeBtnText = context.getString(R.string.verifyNegativeAlt);
    } else {
      negativeBtnText = context.getString(R.string.verifyNegativeDefault);
    }
  }

  public String getDescription() {
    return description;
  }

  public String getNegativeBtnText() {
    return negativeBtnText;
  }

  public String getStateFailed() {
    return stateFailed;
  }

  public String getStateSuccess() {
    return stateSuccess;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getTitle() {
    return title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setNegativeBtnText(String negativeBtnText) {
    this.negativeBtnText = negativeBtnText;
  }

  public void setStateFailed(String stateFailed) {
    this.stateFailed = stateFailed;
  }

  public void setStateSuccess(String stateSuccess) {
    this.stateSuccess = stateSuccess;
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
