package com.dalveren.dalnezo.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.id.R;

/**
 * View binding of R.layout.spp_operation_view: the pay SDK's loading dialog (a plain loader and a
 * boxed one).
 */
public final class SppOperationViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final View operationViewLoader;
  @NonNull
  public final View operationViewLoaderBox;

  private SppOperationViewBinding(@NonNull FrameLayout root) {
    this.rootView = root;
    this.operationViewLoader = root.findViewById(R.id.operationViewLoader);
    this.operationViewLoaderBox = root.findViewById(R.id.operationViewLoaderBox);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SppOperationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return new SppOperationViewBinding((FrameLayout) inflater.inflate(R.layout.spp_operation_view, null, false));
  }
}
