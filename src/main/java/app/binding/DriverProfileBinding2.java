/*
 * Concrete data binding for a driver profile layout rooted at a NestedScrollView. The layout binds
 * no expressions, so this class only locates views and tracks a single dirty flag. The first
 * constructor maps the view hierarchy into a 16-slot array using sViewsWithIds, and the second
 * casts those slots into the order the base class expects. executeBindings only clears the flag
 * that invalidateAll set, so hasPendingBindings stays true from construction until the first
 * binding pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.id.R;

public class DriverProfileBinding2 extends DriverProfileBaseBinding2 {
  @Nullable
  public static final IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is left for the root, so slots 1
   * through 15 come from this table, and the array size passed to mapBindings is 16.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.cl_avatar_layout, 1);
    sViewsWithIds.put(R.id.iv_avatar, 2);
    sViewsWithIds.put(R.id.avatar_badge_view, 3);
    sViewsWithIds.put(R.id.tv_nickname, 4);
    sViewsWithIds.put(R.id.vaccinated, 5);
    sViewsWithIds.put(R.id.cl_driver_tier, 6);
    sViewsWithIds.put(R.id.iv_tier_icon, 7);
    sViewsWithIds.put(R.id.tv_tier_level_name, 8);
    sViewsWithIds.put(R.id.ll_drawer_list, 9);
    sViewsWithIds.put(R.id.fl_check_in, 10);
    sViewsWithIds.put(R.id.loadable_check_in, 11);
    sViewsWithIds.put(R.id.fl_auto_accept, 12);
    sViewsWithIds.put(R.id.auto_accept_order_title, 13);
    sViewsWithIds.put(R.id.loadable_auto_accept, 14);
    sViewsWithIds.put(R.id.auto_accept_order_disabled, 15);
  }
  // views
  @NonNull
  public final androidx.core.widget.NestedScrollView mboundView0;

  public DriverProfileBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  public DriverProfileBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[15]
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[13]
        , (com.dalveren.foody.driver.widgets.BadgeView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
        , (android.widget.FrameLayout) bindings[10]
        , (com.pellavio.android.image.service.AsyncImageView) bindings[2]
        , (com.pellavio.android.image.service.AsyncImageView) bindings[7]
        , (android.widget.LinearLayout) bindings[9]
        , (com.dalveren.foody.driver.ui.LoadableSwitchCompat) bindings[14]
        , (com.dalveren.foody.driver.ui.LoadableSwitchCompat) bindings[11]
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[8]
        , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[5]
        );
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    // The root's tag is cleared once mapping has used it, and setRootTag then attaches this
    // binding to the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag this binding uses. It replaces the all-ones initial value, and
        // requestRebind schedules executeBindings, which clears it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
      // No variables are declared for this layout, so any id is reported as handled and the value
      // is ignored.
      return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
