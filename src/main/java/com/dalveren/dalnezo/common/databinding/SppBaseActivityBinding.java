package com.dalveren.dalnezo.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.id.R;

/**
 * View binding of R.layout.spp_base_activity: the pay screens' frame (status bar placeholder, top
 * bar, and the layout the screen's content goes into).
 */
public final class SppBaseActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout contentLayout;
  @NonNull
  public final View statusBar;
  @NonNull
  public final Toolbar topBar;

  private SppBaseActivityBinding(@NonNull RelativeLayout root) {
    this.contentLayout = root;
    this.statusBar = root.findViewById(R.id.statusBar);
    this.topBar = root.findViewById(R.id.topBar);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return contentLayout;
  }

  @NonNull
  public static SppBaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return new SppBaseActivityBinding((RelativeLayout) inflater.inflate(R.layout.spp_base_activity, null, false));
  }
}
