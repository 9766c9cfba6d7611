/*
 * Shows a dialog anchored to the bottom of the screen. Title, subtitle, action text, cancel
 * behaviour, window animation and maximum height travel as Bundle arguments, while the Builder
 * copies listeners, the content callback and a lifecycle observer straight into fields. Once the
 * dialog is set up, onCreateView inflates the shared layout and lets the callback fill its content
 * container, onViewCreated hands the callback a DialogViewFinder, and onActivityCreated sizes the
 * root. ContentViews holds the inflated views between these callbacks.
 */
package app.dialog5;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleObserver;

import com.dalveren.foody.driver.id.R;

import com.dalveren.ui.component.button.PFilledButton;

import java.util.Objects;

import ui.dialog.DialogContent;

/**
 * Generic DialogFragment with customizable content.
 */
@Deprecated
public class CommonDialogFragment extends DialogFragment {

  /**
   * Computed once when the class loads: 75% of the system display height in pixels, so a 2000 px
   * tall screen gives 1500.
   */
  private static final int screenMaxHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.75f);
  private String title;

  @StringRes
  private int titleRes;
  private String subtitle;
  @StringRes
  private int subtitleRes;
  private String actionText;
  @StringRes
  private int actionRes;
  private boolean cancelOnTouchOutside;
  private @StyleRes int windowAnimationRes;
  private DialogInterface.OnClickListener actionListener;
  private DialogInterface.OnDismissListener dismissListener;
  private DialogInterface.OnCancelListener cancelListener;
  private DialogInterface.OnShowListener showListener;
  private DialogContent callback;
  private LifecycleObserver lifecycleObserver;

  /**
   * Filled from arguments; build() always stores a positive value no larger than screenMaxHeight.
   */
  private int requestedMaxHeight;
  private @Nullable ContentViews viewHolder;

  public CommonDialogFragment() {
    setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogTheme);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // viewHolder is created in onCreateView, which runs before this callback.
    final View root = ContentViews.getRoot(viewHolder);
    if (root == null) {
      return;
    }
    // The cast requires the root's parent to supply FrameLayout.LayoutParams.
    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
    params.gravity = Gravity.BOTTOM;

    // Only set fixed height when explicitly sets the max height
    if (requestedMaxHeight > 0 && requestedMaxHeight < screenMaxHeight) {
      params.height = requestedMaxHeight;
    } else {
      // measure the view and cap its height at the requested max height.
      root.measure(0, 0);
      params.height = Math.min(root.getMeasuredHeight(), requestedMaxHeight);
    }
    root.requestLayout();

    // Clicks on the parent area around the root reach this listener and dismiss the dialog, but
    // only when touch-outside cancelling is enabled.
    ViewParent view = root.getParent();
    if (view instanceof View && cancelOnTouchOutside) {
      ((View) view).setOnClickListener(this::onOutsideClicked);
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Paired with the removal in onDetach, so the observer follows the fragment only while it is
    // attached.
    if (lifecycleObserver != null) {
      getLifecycle().addObserver(lifecycleObserver);
    }
  }

  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    // super.onCancel is not called; cancelling only forwards to the listener.
    if (cancelListener != null) {
      cancelListener.onCancel(dialog);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Listeners and the callback exist only in fields set by build(), not in the arguments, so a
    // recreated instance lacks them and dismisses itself instead.
    if (savedInstanceState != null) {
      dismissAllowingStateLoss();
      return;
    }
    final Bundle args = getArguments();
    if (args != null) {
      // These keys must match the ones written in Builder.build(); a missing int key reads as 0,
      // which means "unset" for the resource ids.
      title = args.getString("key_tv_title");
      titleRes = args.getInt("key_title_res_id");
      subtitle = args.getString("key_sub_title");
      subtitleRes = args.getInt("key_sub_title_res_id");
      actionText = args.getString("key_action_text");
      actionRes = args.getInt("key_action_res_id");
      cancelOnTouchOutside = args.getBoolean("key_canceled_on_touch_outside");
      windowAnimationRes = args.getInt("key_animation");
      requestedMaxHeight = args.getInt("key_max_height");
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    // The same flag also governs setCancelable, so back-press cancelling and outside-touch
    // cancelling are always enabled or disabled together.
    setCancelable(cancelOnTouchOutside);
    dialog.setOnShowListener(showListener);

    final Window window = dialog.getWindow();
    if (window != null) {
      window.setWindowAnimations(windowAnimationRes);
    }
    if (callback != null) {
      // The callback receives the fragment before its own onCreateView is called below.
      callback.setDialog(this);
    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog, container, false);
    viewHolder = new ContentViews(v);
    viewHolder.setTitle(title, titleRes);
    viewHolder.setSubtitle(subtitle, subtitleRes);
    viewHolder.setCloseListener(this::onCancelButtonClicked);
    viewHolder.setActionButton(actionText, actionRes, this::onActionButtonClicked);
    if (callback != null) {
      // The callback inflates its own views into the content container of the shared layout.
      callback.onCreateView(inflater, ContentViews.getContentContainer(viewHolder),
          savedInstanceState);
    }
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (callback != null) {
      callback.onDestroyView();
    }
  }

  @Override
  public void onDetach() {
    if (lifecycleObserver != null) {
      getLifecycle().removeObserver(lifecycleObserver);
    }
    super.onDetach();
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    if (callback != null) {
      // The finder searches the callback's content first and then the whole dialog layout.
      callback.bind(
          new DialogViewFinder(view, ContentViews.getContentContainer(viewHolder), this)
      );
    }
  }

  @Override
  public void show(@NonNull FragmentManager manager, @Nullable String tag) {
    if (manager == null) {
      return;
    }
    // If manager is destroyed or state saved, abort show.
    if (manager.isDestroyed() || manager.isStateSaved()) {
      return;
    }
    super.show(manager, tag);
  }

  private void onCancelButtonClicked(View v) {
    // The close icon goes through onCancel so the cancel listener fires, then dismisses even if
    // state is already saved.
    onCancel(getDialog());
    dismissAllowingStateLoss();
  }

  private void onActionButtonClicked(View v) {
    // When an action listener is set, it decides whether to dismiss; without one, the button just
    // closes the dialog.
    if (actionListener != null) {
      actionListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
    } else {
      dismissAllowingStateLoss();
    }
  }

  private void onOutsideClicked(View v) {
    dismissAllowingStateLoss();
  }

  public static int getMaxHeight() {
    return screenMaxHeight;
  }

  /**
   * Holds the views of R.layout.dialog, looked up once by id right after inflation.
   */
  public static class ContentViews {
    final ConstraintLayout root;
    final TextView titleView;
    final TextView subtitleView;
    final ImageView iconView;
    final Group titleGroup;
    final FrameLayout contentContainer;
    final PFilledButton actionButton;

    ContentViews(@NonNull View root) {
      this.root = (ConstraintLayout) root;
      this.titleView = root.findViewById(R.id.title);
      this.subtitleView = root.findViewById(R.id.subtitle);
      this.iconView = root.findViewById(R.id.closeIcon);
      this.titleGroup = root.findViewById(R.id.titleGroup);
      this.contentContainer = root.findViewById(R.id.contentContainer);
      this.actionButton = root.findViewById(R.id.actionButton);
    }

    void setTitle(String t, int tRes) {
      // A non-empty string takes precedence over the resource id; with neither, the whole title
      // group, including the close icon group members, is hidden.
      if (!TextUtils.isEmpty(t)) {
        titleView.setText(t);
        titleGroup.setVisibility(View.VISIBLE);
      } else if (tRes != 0) {
        titleView.setText(tRes);
        titleGroup.setVisibility(View.VISIBLE);
      } else {
        titleGroup.setVisibility(View.GONE);
      }
    }

    void setSubtitle(String t, int tRes) {
      if (!TextUtils.isEmpty(t)) {
        subtitleView.setText(t);
        subtitleView.setVisibility(View.VISIBLE);
      } else if (tRes != 0) {
        subtitleView.setText(tRes);
        subtitleView.setVisibility(View.VISIBLE);
      } else {
        subtitleView.setVisibility(View.GONE);
      }
    }

    void setActionButton(String actionText, int actionTextRes, View.OnClickListener listener) {
      // The listener is attached even when the button ends up hidden.
      actionButton.setOnClickListener(listener);
      if (!TextUtils.isEmpty(actionText)) {
        actionButton.setText(actionText);
        actionButton.setVisibility(View.VISIBLE);
      } else if (actionTextRes != 0) {
        actionButton.setText(actionTextRes);
        actionButton.setVisibility(View.VISIBLE);
      } else {
        actionButton.setVisibility(View.GONE);
      }
    }

    void setCloseListener(View.OnClickListener listener) {
      iconView.setOnClickListener(listener);
    }

    static FrameLayout getContentContainer(ContentViews viewHolder) {
      return viewHolder.contentContainer;
    }

    static ConstraintLayout getRoot(ContentViews viewHolder) {
      return viewHolder.root;
    }
  }

  /**
   * Create a builder for {@code CommonDialogFragment}.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {

    private String title;
    private int titleRes;
    private String subtitle;
    private int subtitleRes;
    private String actionText;
    private int actionRes;
    /**
     * Defaults: cancellable on outside touch, with the windowAnimation style.
     */
    private boolean cancelOnTouchOutside = true;
    private @StyleRes int windowAnimationRes = R.style.windowAnimation;
    private DialogInterface.OnClickListener actionListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnShowListener showListener;
    private DialogContent callback;
    private LifecycleObserver lifecycleObserver;

    private int requestedMaxHeight;

    private Builder() {
    }

    /**
     * Set if the dialog can be canceled when touching outside.
     *
     * @param cancelOnTouchOutside true if touching outside the dialog can close the dialog else
     *                             false.
     * @return this builder
     */
    public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
      this.cancelOnTouchOutside = cancelOnTouchOutside;
      return this;
    }

    /**
     * Set custom content callback.
     *
     * @param callback callback to bind views in the dialog.
     * @return this builder
     */
    public Builder setCallback(@NonNull DialogContent callback) {
      this.callback = Objects.requireNonNull(callback);
      return this;
    }

    /**
     * Create a {@link CommonDialogFragment} and show it in {@code manager}.
     */
    public void show(@NonNull FragmentManager manager) {
      // Shown with a null tag, and subject to the destroyed or state-saved checks in show().
      build().show(manager, null);
    }

    /**
     * Create configured {@link CommonDialogFragment}.
     *
     * @return configured {@link CommonDialogFragment}.
     */
    public CommonDialogFragment build() {
      // Plain values go into the arguments Bundle; listeners and the callback cannot, so they are
      // assigned to fields directly.
      final CommonDialogFragment dialog = new CommonDialogFragment();
      final Bundle args = new Bundle();
      args.putString("key_tv_title", title);
      args.putInt("key_title_res_id", titleRes);
      args.putString("key_sub_title", subtitle);
      args.putInt("key_sub_title_res_id", subtitleRes);
      args.putString("key_action_text", actionText);
      args.putInt("key_action_res_id", actionRes);
      args.putBoolean("key_canceled_on_touch_outside", cancelOnTouchOutside);
      args.putInt("key_animation", windowAnimationRes);

      // use the min height of the request.
      int maxFromRequest =
          requestedMaxHeight <= 0 ? getMaxHeight() : Math.min(requestedMaxHeight, getMaxHeight());
      args.putInt("key_max_height", maxFromRequest);

      dialog.actionListener = actionListener;
      dialog.cancelListener = cancelListener;
      dialog.dismissListener = dismissListener;
      dialog.showListener = showListener;
      dialog.callback = callback;
      dialog.lifecycleObserver = lifecycleObserver;
      dialog.setArguments(args);
      return dialog;
    }
  }

}
