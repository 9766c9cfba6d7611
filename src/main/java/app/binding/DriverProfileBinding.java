/*
 * Binds the driver profile screen: it resolves 43 view slots, including an included title bar,
 * hands most of them to the base class, and shows the fleet type from the view model's
 * user-profile LiveData. A full rebind also puts the screen into its loading state. Setters and
 * LiveData change callbacks set bits in dirtyFlags and request a rebind. executeBindings then
 * snapshots the bits, re-registers the profile observer, writes only the views the bits cover, and
 * finally runs the title bar's bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.user.UserViewModel;
import com.dalveren.foody.driver.user.model.UserProfile;

import driver.binding.BindingAdapters;

public class DriverProfileBinding extends DriverProfileBaseBinding {
	
	/**
	 * The view in slot 1, rootLayout, includes base_title_bar. The include's binding lands in slot
	 * 6 and reaches the base class as the title bar binding.
	 */
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts;
	
	/**
	 * Slots 7 through 42 are views located by resource id, and the constructor passes them to the
	 * base class by these slot numbers.
	 */
	@Nullable
	public static final SparseIntArray viewIdMap;
	
	static {
		includedLayouts = new ViewDataBinding.IncludedLayouts(43);
		includedLayouts.setIncludes(
			1, new String[] {"base_title_bar"}, new int[] {6},
			new int[] {R.layout.base_title_bar});
		
		viewIdMap = new SparseIntArray();
		viewIdMap.put(R.id.avatar_item, 7);
		viewIdMap.put(R.id.tv_avatar_kyc_status, 8);
		viewIdMap.put(R.id.iv_avatar, 9);
		viewIdMap.put(R.id.avatar_more, 10);
		viewIdMap.put(R.id.name_item, 11);
		viewIdMap.put(R.id.tv_name_item_title, 12);
		viewIdMap.put(R.id.tv_name, 13);
		viewIdMap.put(R.id.working_area_item, 14);
		viewIdMap.put(R.id.tv_working_area_title, 15);
		viewIdMap.put(R.id.tv_working_area_kyc_status, 16);
		viewIdMap.put(R.id.tv_working_area, 17);
		viewIdMap.put(R.id.work_area_more, 18);
		viewIdMap.put(R.id.bank_account_item, 19);
		viewIdMap.put(R.id.bank_account_item_title, 20);
		viewIdMap.put(R.id.tv_bank_account, 21);
		viewIdMap.put(R.id.bank_account_more, 22);
		viewIdMap.put(R.id.driver_license_item, 23);
		viewIdMap.put(R.id.driver_license_item_title, 24);
		viewIdMap.put(R.id.tv_driver_license, 25);
		viewIdMap.put(R.id.driver_license_more, 26);
		viewIdMap.put(R.id.vehicle_number_item, 27);
		viewIdMap.put(R.id.vehicle_number_item_title, 28);
		viewIdMap.put(R.id.tv_vehicle_number, 29);
		viewIdMap.put(R.id.vehicle_more, 30);
		viewIdMap.put(R.id.emergency_contact_item, 31);
		viewIdMap.put(R.id.emergency_contact_item_title, 32);
		viewIdMap.put(R.id.tv_emergency_contact, 33);
		viewIdMap.put(R.id.emergency_contact_more, 34);
		viewIdMap.put(R.id.other_doc_item_title, 35);
		viewIdMap.put(R.id.tv_other_doc, 36);
		viewIdMap.put(R.id.other_doc_more, 37);
		viewIdMap.put(R.id.fleet_type_item_title, 38);
		viewIdMap.put(R.id.driver_id_item, 39);
		viewIdMap.put(R.id.driver_id_item_title, 40);
		viewIdMap.put(R.id.tv_driver_id, 41);
		viewIdMap.put(R.id.driver_id_more, 42);
	}
	
	// views
	@NonNull
	public final LinearLayout rootLayout;
	@NonNull
	public final View divider;
	/**
	 * Bit 1 marks a title bar change, bit 2 a profile LiveData change, bit 4 a new view model and
	 * bit 8 a full rebind. The constructor's invalidateAll replaces the initial -1 with 8.
	 */
	public long dirtyFlags = -1L;
	
	public DriverProfileBinding(@Nullable DataBindingComponent bindingComponent,
		@NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 43, includedLayouts, viewIdMap));
	}
	
	public DriverProfileBinding(DataBindingComponent bindingComponent, View root,
		Object[] bindings) {
		// The count 2 reserves local fields 0 (title bar) and 1 (profile LiveData), matching the
		// cases in onFieldChange. The long argument list is positional, so any reorder must follow
		// the base constructor's parameter order.
		super(bindingComponent, root, 2, (ConstraintLayout) bindings[7],
			(AsyncImageView) bindings[10], (ConstraintLayout) bindings[19],
			(RobotoTextView) bindings[20], (AsyncImageView) bindings[22],
			(ConstraintLayout) bindings[39], (RobotoTextView) bindings[40],
			(AsyncImageView) bindings[42], (ConstraintLayout) bindings[23],
			(RobotoTextView) bindings[24], (AsyncImageView) bindings[26],
			(ConstraintLayout) bindings[31], (RobotoTextView) bindings[32],
			(AsyncImageView) bindings[34], (ConstraintLayout) bindings[4],
			(RobotoTextView) bindings[38], (AsyncImageView) bindings[9],
			(ConstraintLayout) bindings[11], (ConstraintLayout) bindings[2],
			(RobotoTextView) bindings[35], (AsyncImageView) bindings[37],
			(SwipeRefreshLayout) bindings[0], (BaseTitleBarBinding) bindings[6],
			(RobotoTextView) bindings[8], (RobotoTextView) bindings[21],
			(AsyncImageView) bindings[41], (RobotoTextView) bindings[25],
			(RobotoTextView) bindings[33], (RobotoTextView) bindings[5],
			(RobotoTextView) bindings[13], (RobotoTextView) bindings[12],
			(RobotoTextView) bindings[36], (RobotoTextView) bindings[29],
			(RobotoTextView) bindings[17], (RobotoTextView) bindings[16],
			(RobotoTextView) bindings[15], (AsyncImageView) bindings[30],
			(ConstraintLayout) bindings[27], (RobotoTextView) bindings[28],
			(AsyncImageView) bindings[18], (ConstraintLayout) bindings[14]);
		
		this.contentLayout.setTag(null);
		this.rootLayout = (LinearLayout) bindings[1];
		this.rootLayout.setTag(null);
		this.divider = (View) bindings[3];
		this.divider.setTag(null);
		this.loadingLayout.setTag(null);
		this.statusText.setTag(null);
		
		// Makes the title bar a child of this binding. Rebinds, pending checks, invalidation and
		// the lifecycle owner are forwarded to it below.
		this.setContainedBinding(this.titleBarBinding);
		this.fleetTypeText.setTag(null);
		// root tag
		setRootTag(root);
		
		// Schedules the first bind with bit 8 set, which shows the loading state and reads the
		// profile.
		invalidateAll();
	}
	
	@Override
	public void executeBindings() {
		long dirtyFlags;
		
		synchronized (this) {
			
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		
		UserViewModel vm = this.mViewModel;
		int fleetTypeText = 0;
		
		if ((dirtyFlags & 8L) != 0) {
			if ((dirtyFlags & 8L) != 0)
				dirtyFlags |= 64L;
			if ((dirtyFlags & 8L) != 0)
				dirtyFlags |= 32L;
		}
		
		// Mask 14 covers bits 2, 4 and 8, meaning the profile, the view model or a full rebind.
		// Bit 1 alone does not reach this block.
		if ((dirtyFlags & 14L) != 0) {
			LiveData<UserProfile> userProfile = vm != null ? vm.getUserProfileData() : null;
			// Observes the current LiveData as local field 1 and replaces any earlier one. When it
			// emits, onUserProfileChange sets bit 2 and a rebind follows. A null view model clears
			// the registration.
			updateLiveDataRegistration(1, userProfile);
			
			UserProfile userProfileGetValue = userProfile != null ? userProfile.getValue() : null;
			
			// safeUnbox turns a missing view model, profile value or fleet type into 0, so
			// setFleetTypeText always receives an int.
			fleetTypeText = ViewDataBinding.safeUnbox(userProfileGetValue != null ? userProfileGetValue.getFleetType() : null);
		}
		
		// View set logic
		{
			// Only a full rebind applies the loading state: content and divider hidden, loading
			// layout shown. For example, after setViewModel the snapshot is 4, so 4 & 8 is 0;
			// these visibilities stay as they are while the fleet type is rewritten.
			if ((dirtyFlags & 8L) != 0)
				this.contentLayout.setVisibility(View.GONE);
			if ((dirtyFlags & 8L) != 0)
				this.divider.setVisibility(View.GONE);
			if ((dirtyFlags & 8L) != 0)
				this.loadingLayout.setVisibility(View.VISIBLE);
		}
		
		if ((dirtyFlags & 14L) != 0)
			BindingAdapters.setFleetTypeText(this.fleetTypeText, fleetTypeText);
		// Runs the title bar's pending bindings in the same pass.
		executeBindingsOn(this.titleBarBinding);
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0)
				return true;
		}
		
		// Pending work in the included title bar also counts as pending here.
		if (titleBarBinding.hasPendingBindings())
			return true;
		
		return false;
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs, because bit 8 reaches every block that the other bits
			// reach.
			this.dirtyFlags = 8L;
		}
		this.titleBarBinding.invalidateAll();
		requestRebind();
	}
	
	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Dispatches on the local field id given to updateLiveDataRegistration or reserved by the
		// constructor's field count. Returning true asks the framework to rebind.
		switch (localFieldId) {
			case 0: {
				return onTitleBarChange((BaseTitleBarBinding) object, fieldId);
			}
			case 1: {
				return onUserProfileChange((LiveData<UserProfile>) object, fieldId);
			}
		}
		return false;
	}
	
	public final boolean onTitleBarChange(BaseTitleBarBinding object, int fieldId) {
		switch (fieldId) {
			// Only fieldId 0 is acted on, and it sets bit 1. Any other field id returns false and
			// requests nothing.
			case 0: {
				synchronized (this) {
					this.dirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}
	
	public final boolean onUserProfileChange(LiveData<UserProfile> object, int fieldId) {
		switch (fieldId) {
			// A LiveData emission arrives as fieldId 0 and sets bit 2, so the next executeBindings
			// reads the profile value again.
			case 0: {
				synchronized (this) {
					this.dirtyFlags |= 0x2L;
				}
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		// Forwarded so the title bar observes LiveData with the same owner as this binding.
		titleBarBinding.setLifecycleOwner(lifecycleOwner);
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Only id 33, the viewModel variable, is accepted. Any other id returns false.
		if (33 == variableId) {
			setViewModel((UserViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
	
	@Override
	public void setViewModel(@Nullable UserViewModel viewModel) {
		this.mViewModel = viewModel;
		synchronized (this) {
			// Bit 4 makes the next pass fetch the profile LiveData from the new view model and
			// re-register its observer.
			this.dirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(33);
		super.requestRebind();
	}
}
