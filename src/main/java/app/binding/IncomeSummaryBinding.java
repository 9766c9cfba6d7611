/*
 * Binds the income summary screen's day and week tabs. It shows the content panel and selected tab
 * style that match the view model's tab LiveData, and it routes taps on each tab to the handler
 * with the matching tab value. Setters and tab changes set bits in dirtyFlags and request a
 * rebind. executeBindings then snapshots the bits, re-registers the tab observer and updates only
 * the views those bits cover.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab;
import com.dalveren.foody.driver.income.IncomeSummaryViewModel;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;

import driver.binding.BindingAdapters;
import listener.ClickListener;

public class IncomeSummaryBinding extends IncomeSummaryBaseBinding implements ClickListener.ClickCallback {
	
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts;
	
	@Nullable
	public static final SparseIntArray viewIdMap;
	
	static {
		// With no includes and no id map, mapBindings finds all seven views by their layout tags
		// and fills slots 0 to 6.
		includedLayouts = null;
		viewIdMap = null;
	}
	// views
	@NonNull
	public final ConstraintLayout root;
	// listeners
	@Nullable
	public final View.OnClickListener weekClickListener;
	@Nullable
	public final View.OnClickListener dayClickListener;
	/**
	 * Bit 1 marks a tab change, bit 2 a new handler, bit 4 a new view model and bit 8 a full
	 * rebind. The constructor's invalidateAll replaces the initial -1 with 8.
	 */
	public long dirtyFlags = -1L;
	
	public IncomeSummaryBinding(@Nullable DataBindingComponent bindingComponent,
		@NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
	}
	
	public IncomeSummaryBinding(DataBindingComponent bindingComponent, View root,
		Object[] bindings) {
		// A local field count of 1 reserves field 0 for the tab LiveData. The remaining slots go
		// to the base class by fixed index.
		super(bindingComponent, root, 1, (View) bindings[3],
			(View) bindings[6], (ConstraintLayout) bindings[1],
			(ConstraintLayout) bindings[4], (RobotoTextView) bindings[2],
			(RobotoTextView) bindings[5]);
		
		this.root = (ConstraintLayout) bindings[0];
		this.root.setTag(null);
		this.dayContent.setTag(null);
		this.weekContent.setTag(null);
		this.weekTab.setTag(null);
		this.dayTab.setTag(null);
		this.dayTabText.setTag(null);
		this.weekTabText.setTag(null);
		// root tag
		setRootTag(root);
		// listeners
		weekClickListener = new ClickListener(this, 2);
		// Source ids 1 and 2 select the day or week tab in _internalCallbackOnClick.
		dayClickListener = new ClickListener(this, 1);
		invalidateAll();
	}
	
	@Override
	public void executeBindings() {
		long dirtyFlags;
		
		synchronized (this) {
			
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		
		IncomeSummaryViewModel vm = this.mViewModel;
		int dayContentVISIBLEGONE = 0;
		boolean tabEnumIncomeSummaryTabWEEK = false;
		boolean tabEnumIncomeSummaryTabDAY = false;
		int tabEnumIncomeSummaryTabWEEKVISIBLEGONE = 0;
		
		// Mask 13 covers bits 1, 4 and 8. Bit 2 is left out because the handler is read only when
		// a tab is clicked.
		if ((dirtyFlags & 13L) != 0) {
			LiveData<EnumIncomeSummaryTab> tab = vm != null ? vm.getTab() : null;
			// Observes the current tab LiveData as local field 0 and replaces any earlier one. A
			// null view model clears the registration.
			updateLiveDataRegistration(0, tab);
			
			EnumIncomeSummaryTab tabGetValue = tab != null ? tab.getValue() : null;
			
			tabEnumIncomeSummaryTabWEEK = tabGetValue == EnumIncomeSummaryTab.WEEK;
			tabEnumIncomeSummaryTabDAY = tabGetValue == EnumIncomeSummaryTab.DAY;
			if ((dirtyFlags & 13L) != 0)
				dirtyFlags |= tabEnumIncomeSummaryTabWEEK ? 128L : 64L;
			if ((dirtyFlags & 13L) != 0)
				dirtyFlags |= tabEnumIncomeSummaryTabDAY ? 32L : 16L;
			
			// For example, a DAY value shows dayContent, hides weekContent and marks only the day
			// tab as selected. A null view model or tab value makes both flags false, so both
			// panels are GONE and neither tab is selected.
			dayContentVISIBLEGONE = tabEnumIncomeSummaryTabDAY ? View.VISIBLE : View.GONE;
			tabEnumIncomeSummaryTabWEEKVISIBLEGONE = tabEnumIncomeSummaryTabWEEK ? View.VISIBLE : View.GONE;
		}
		
		// View set logic
		{
			if ((dirtyFlags & 13L) != 0)
				this.dayContent.setVisibility(dayContentVISIBLEGONE);
			if ((dirtyFlags & 13L) != 0)
				this.weekContent.setVisibility(tabEnumIncomeSummaryTabWEEKVISIBLEGONE);
			if ((dirtyFlags & 13L) != 0)
				BindingAdapters.setSelectedStyle(this.dayTabText, tabEnumIncomeSummaryTabDAY);
			if ((dirtyFlags & 13L) != 0)
				BindingAdapters.setSelectedStyle(this.weekTabText, tabEnumIncomeSummaryTabWEEK);
			// Tab listeners are attached only on a full rebind, so later handler changes need no
			// reattachment.
			if ((dirtyFlags & 8L) != 0)
				this.weekTab.setOnClickListener(weekClickListener);
			if ((dirtyFlags & 8L) != 0)
				this.dayTab.setOnClickListener(dayClickListener);
		}
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0)
				return true;
		}
		
		return false;
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs, because bit 8 reaches every view update that the other bits
			// reach.
			this.dirtyFlags = 8L;
		}
		requestRebind();
	}
	
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0: {
				return onTabChange((LiveData<EnumIncomeSummaryTab>) object, fieldId);
			}
		}
		return false;
	}
	
	/**
	 * A LiveData emission arrives as fieldId 0 and sets bit 1, and returning true makes the
	 * framework rebind. Other field ids are ignored.
	 */
	public final boolean onTabChange(LiveData<EnumIncomeSummaryTab> object, int fieldId) {
		switch (fieldId) {
			case 0: {
				synchronized (this) {
					this.dirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Ids 14 and 33 are the handler and viewModel variables. Any other id returns false.
		if (14 == variableId) {
			setHandler((IncomeSummaryActivity.Handler) variable);
		} else if (33 == variableId) {
			setViewModel((IncomeSummaryViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
	
	@Override
	public void setHandler(@Nullable IncomeSummaryActivity.Handler handler) {
		this.mHandler = handler;
		synchronized (this) {
			this.dirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(14);
		super.requestRebind();
	}
	
	@Override
	public void setViewModel(@Nullable IncomeSummaryViewModel viewModel) {
		this.mViewModel = viewModel;
		synchronized (this) {
			this.dirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(33);
		super.requestRebind();
	}
	
	// callback impls
	@Override
	public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
		// handler != null
		boolean handlerJavaLangObjectNull = false;
		// Read at click time so the newest handler is used. With no handler set, a tap does
		// nothing.
		IncomeSummaryActivity.Handler handler = this.mHandler;
		
		switch (sourceId) {
			case 1: {
				handlerJavaLangObjectNull = (handler) != (null);
				if (handlerJavaLangObjectNull) {
					
					
					handler.onTabSelected(com.dalveren.foody.driver.income.EnumIncomeSummaryTab.DAY);
				}
				break;
			}
			case 2: {
				
				handlerJavaLangObjectNull = (handler) != (null);
				if (handlerJavaLangObjectNull) {
					
					
					handler.onTabSelected(com.dalveren.foody.driver.income.EnumIncomeSummaryTab.WEEK);
				}
				break;
			}
		}
	}
}
