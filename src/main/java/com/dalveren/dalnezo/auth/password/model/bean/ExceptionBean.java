/*
 * Parcelable description of an error page. It holds resource ids for the title, icon and label, a
 * message, the kind of support button to show, a support phone number, an error code and a
 * scenario string. writeToParcel and the Parcel constructor move the fields in one fixed order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.dalveren.dalnezo.auth.password.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dalveren.dalnezo.auth.auth.model.type.ExceptionPageType;

public class ExceptionBean implements Parcelable {

  /**
   * Values for supportBtnType, matched by ExceptionActivity to hide the button or show customer
   * service or forgot-password.
   */
  public static final int SUPPORT_BTN_TYPE_NONE = 0;
  public static final int SUPPORT_BTN_TYPE_CONTACT_CUSTOMER_SERVICE = 1;

  public static final int SUPPORT_BTN_TYPE_FORGET_PASSWORD = 2;

  @ExceptionPageType
  public int exceptionType;
  @StringRes
  public int titleResId;
  @DrawableRes
  public int icon;
  @StringRes
  public int labelResId;
  public String info;
  public int supportBtnType;
  public String supportPhoneNum;
  public int errorCode;
  public String scenario;

  /**
   * Leaves every int at 0 and every string null, so supportBtnType starts as
   * SUPPORT_BTN_TYPE_NONE.
   */
  public ExceptionBean() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order and types must match the reads in the Parcel constructor exactly; a field added
    // on one side only shifts every later value.
    dest.writeInt(this.exceptionType);
    dest.writeInt(this.titleResId);
    dest.writeInt(this.icon);
    dest.writeInt(this.labelResId);
    dest.writeString(this.info);
    dest.writeInt(this.supportBtnType);
    dest.writeString(this.supportPhoneNum);
    dest.writeInt(this.errorCode);
    dest.writeString(this.scenario);
  }

  /**
   * Reads back in the same order writeToParcel wrote.
   */
  public ExceptionBean(Parcel in) {
    this.exceptionType = in.readInt();
    this.titleResId = in.readInt();
    this.icon = in.readInt();
    this.labelResId = in.readInt();
    this.info = in.readString();
    this.supportBtnType = in.readInt();
    this.supportPhoneNum = in.readString();
    this.errorCode = in.readInt();
    this.scenario = in.readString();
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  public static final Parcelable.Creator<ExceptionBean> CREATOR =
      new Parcelable.Creator<ExceptionBean>() {
    @Override
    public ExceptionBean createFromParcel(Parcel source) {
      return new ExceptionBean(source);
    }

    @Override
    public ExceptionBean[] newArray(int size) {
      return new ExceptionBean[size];
    }
  };
}
