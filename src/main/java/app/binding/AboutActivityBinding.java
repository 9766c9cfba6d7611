/*
 * Binds the about screen layout: it resolves its views and an included title bar from the inflated
 * root, wires click, debounced-click and long-click listeners to the click handler and view
 * module, and writes the app-version text. Setters and invalidateAll record pending work as bits
 * in dirtyFlags and request a rebind. executeBindings later snapshots and clears those bits and
 * updates only the views those bits cover. The listeners look up the current handler and view
 * module when the user acts, so swapping either one does not require the listeners to be attached
 * again.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.about.AboutActivity;
import com.dalveren.foody.driver.about.AboutViewModule;
import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.widgets.BadgeView;

import driver.binding.BindingAdapters;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import listener.ActionListenerImpl;
import listener.ClickListener;

public class AboutActivityBinding extends AboutBinding implements ClickListener.ClickCallback, ActionListenerImpl.ActionListener {
	
	/**
	 * The view in slot 0 includes base_title_bar, and that include's binding is stored in slot 5
	 * of the eight-slot bindings array.
	 */
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts;
	
	/**
	 * Maps views found by resource id to fixed slots: update_badge_view goes to 6 and cache_size
	 * to 7. The constructor passes these slots to the base class as a BadgeView and a
	 * RobotoTextView.
	 */
	@Nullable
	public static final SparseIntArray viewIdMap;
	
	static {
		includedLayouts = new ViewDataBinding.IncludedLayouts(8);
		includedLayouts.setIncludes(
			0, new String[] {"base_title_bar"}, new int[] {5},
			new int[] {R.layout.base_title_bar});
		
		viewIdMap = new SparseIntArray();
		viewIdMap.put(R.id.update_badge_view, 6);
		viewIdMap.put(R.id.cache_size, 7);
	}
	
	// views
	@NonNull
	public final LinearLayout container2;
	@NonNull
	public final RobotoTextView appVersionText;
	@Nullable
	public final BaseTitleBarBinding updateBadgeBinding;
	@NonNull
	public final ConstraintLayout clearCacheRow;
	@NonNull
	public final ImageView appIcon;
	// listeners
	@Nullable
	public final View.OnClickListener titleBackListener;
	@Nullable
	public final View.OnClickListener privacyClickListener;
	@Nullable
	public final View.OnClickListener licenseClickListener;
	@Nullable
	public final View.OnClickListener updateClickListener;
	@Nullable
	public final Function0 clearCacheAction;
	/**
	 * Bit 1 marks a new click handler, bit 2 a new view module and bit 4 a full rebind. The
	 * constructor's invalidateAll replaces the initial -1 with 4.
	 */
	public long dirtyFlags = -1L;
	
	public AboutActivityBinding(@Nullable DataBindingComponent bindingComponent,
		@NonNull View root) {
		// mapBindings fills an eight-slot array from the root, and the second constructor casts
		// each slot by a fixed index, so those indices must match the layout and the two static
		// tables.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
	}
	
	public AboutActivityBinding(DataBindingComponent bindingComponent, View root,
		Object[] bindings) {
		// Passes zero observable local fields, which is why onFieldChange never has anything to
		// handle.
		super(bindingComponent, root, 0, (ConstraintLayout) bindings[3],
			(RobotoTextView) bindings[7], (BadgeView) bindings[6]);
		
		this.container.setTag(null);
		this.updateBadgeBinding = (BaseTitleBarBinding) bindings[5];
		// Marks the included title bar binding as contained by this one. The overrides below
		// forward rebinds, pending checks, invalidation and the lifecycle owner to it.
		setContainedBinding(this.updateBadgeBinding);
		this.container2 = (LinearLayout) bindings[0];
		this.container2.setTag(null);
		this.appIcon = (ImageView) bindings[1];
		this.appIcon.setTag(null);
		this.appVersionText = (RobotoTextView) bindings[2];
		this.appVersionText.setTag(null);
		this.clearCacheRow = (ConstraintLayout) bindings[4];
		this.clearCacheRow.setTag(null);
		// root tag
		setRootTag(root);
		// listeners
		titleBackListener = new ClickListener(this, 1);
		// Each listener carries a source id that _internalCallbackOnClick or onClear switches on:
		// 1 is back, 2 is primary click, 4 is version update, 5 is clear cache, and 3 is the
		// long-click action that ends in onClear.
		privacyClickListener = new ClickListener(this, 4);
		licenseClickListener = new ClickListener(this, 5);
		updateClickListener = new ClickListener(this, 2);
		clearCacheAction = new ActionListenerImpl(this, 3);
		// Sets the full-rebind bit and schedules the first executeBindings, so listeners and text
		// are applied once the views exist.
		invalidateAll();
	}
	
	@Override
	public void executeBindings() {
		long dirtyFlags;
		
		// Takes the bits and clears them under the lock, so a setter that runs during binding sets
		// fresh bits for the next pass instead of having them lost.
		synchronized (this) {
			
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		
		AboutViewModule vm = this.mViewModule;
		String appVersionVm = null;
		
		// Mask 6 is bit 2 (view module) or bit 4 (full rebind). A null view module leaves
		// appVersionVm null, and that null is still passed to setAppVersion.
		if ((dirtyFlags & 6L) != 0) {
			if (vm != null) {
				
				appVersionVm = vm.getAppVersionWithRn();
			}
		}
		
		// View set logic
		{
			// Listeners are attached only on a full rebind (bit 4). For example, after
			// setViewModule alone the snapshot is 2, so 2 & 4 is 0 and only the version text at
			// mask 6 is rewritten.
			if ((dirtyFlags & 4L) != 0)
				BindingAdapters.setDebounceClickListener(this.container, privacyClickListener);
			
			if ((dirtyFlags & 4L) != 0)
				updateBadgeBinding.setBackClickListener(titleBackListener);
			if ((dirtyFlags & 4L) != 0)
				this.appIcon.setOnClickListener(updateClickListener);
			if ((dirtyFlags & 4L) != 0)
				BindingAdapters.setLongClickBlock(this.appIcon, clearCacheAction);
			if ((dirtyFlags & 4L) != 0)
				BindingAdapters.setDebounceClickListener(this.clearCacheRow, licenseClickListener);
			if ((dirtyFlags & 6L) != 0)
				BindingAdapters.setAppVersion(this.appVersionText, appVersionVm);
		}
		// Runs the included title bar's pending bindings after this binding's own, in the same
		// pass.
		executeBindingsOn(updateBadgeBinding);
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0)
				return true;
		}
		
		// Also reports pending work in the included title bar, so a caller checking this binding
		// does not miss the child's changes.
		if (updateBadgeBinding.hasPendingBindings())
			return true;
		
		return false;
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs, because bit 4 already reaches every update that bits 1 and
			// 2 would trigger.
			this.dirtyFlags = 4L;
		}
		updateBadgeBinding.invalidateAll();
		requestRebind();
	}
	
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
	
	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		// Forwarded so the included binding observes LiveData with the same owner.
		updateBadgeBinding.setLifecycleOwner(lifecycleOwner);
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Ids 14 and 34 are the clickHandler and viewModule variables. Any other id returns false,
		// which tells the caller that this layout lacks that variable.
		if (14 == variableId) {
			setClickHandler((AboutActivity.ClickHandler) variable);
		} else if (34 == variableId) {
			setViewModule((AboutViewModule) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
	
	@Override
	public void setClickHandler(@Nullable AboutActivity.ClickHandler clickHandler) {
		this.mClickHandler = clickHandler;
		synchronized (this) {
			// Bit 1 appears in no executeBindings mask, because the listeners read mClickHandler
			// when clicked. The bit still makes hasPendingBindings report work.
			this.dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(14);
		super.requestRebind();
	}
	
	@Override
	public void setViewModule(@Nullable AboutViewModule viewModule) {
		this.mViewModule = viewModule;
		synchronized (this) {
			this.dirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(34);
		super.requestRebind();
	}
	
	// callback impls
	@Override
	public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
		// clickHandler != null
		boolean clickHandlerJavaLangObjectNull = false;
		// clickHandler != null
		boolean clickHandlerJavaLangObjectNull1 = false;
		// viewModule != null
		boolean viewModuleJavaLangObjectNull = false;
		// viewModule != null
		boolean viewModuleJavaLangObjectNull3 = false;
		// The handler and view module are read at click time, so the latest setter values are
		// used, and a null one turns the click into a no-op.
		AboutViewModule viewModule = this.mViewModule;
		AboutActivity.ClickHandler clickHandler = this.mClickHandler;
		
		// Source 3 has no case here because it belongs to the long-click action and arrives
		// through onClear instead.
		switch (sourceId) {
			case 1: {
				clickHandlerJavaLangObjectNull = (clickHandler) != (null);
				if (clickHandlerJavaLangObjectNull) {
					
					
					clickHandler.onBack();
				}
				break;
			}
			case 2: {
				clickHandlerJavaLangObjectNull1 = (clickHandler) != (null);
				if (clickHandlerJavaLangObjectNull1) {
					
					
					clickHandler.onPrimaryClick();
				}
				break;
			}
			case 4: {
				
				viewModuleJavaLangObjectNull3 = (viewModule) != (null);
				if (viewModuleJavaLangObjectNull3) {
					
					
					viewModule.onVersionUpdateClicked();
				}
				break;
			}
			case 5: {
				
				viewModuleJavaLangObjectNull = (viewModule) != (null);
				if (viewModuleJavaLangObjectNull) {
					
					
					viewModule.onClearCacheClicked();
				}
				break;
			}
		}
	}
	
	/**
	 * Called through ActionListenerImpl for source 3, the long-click block on appIcon. It ignores
	 * sourceId and calls onSecondaryClick only when a handler is set.
	 */
	@Override
	public final Unit onClear(int sourceId) {
		
		// clickHandler != null
		boolean clickHandlerJavaLangObjectNull5 = false;
		AboutActivity.ClickHandler clickHandler = this.mClickHandler;
		
		clickHandlerJavaLangObjectNull5 = (clickHandler) != (null);
		if (clickHandlerJavaLangObjectNull5) {
			
			
			clickHandler.onSecondaryClick();
		}
		return null;
	}
}
