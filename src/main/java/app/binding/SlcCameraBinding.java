/*
 * Binds a camera screen's views to thirteen LiveData values exposed by an SlcViewModel. The view
 * model arrives through setViewModel or setVariable. Each LiveData is observed in its own local
 * field slot, and a change in slot N sets dirty bit N through onFieldChange and its per-slot
 * handler. executeBindings takes and clears the dirty bits, then re-reads and re-registers only
 * the LiveData whose own bit, or the view-model or full-rebind bit, is set. It then pushes the
 * values into the matching views, partly through BindingAdapters helpers.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.otaliastudios.cameraview.CameraView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.slc.viewmodel.SlcViewModel;
import com.dalveren.foody.driver.widgets.CountDownView;
import driver.binding.BindingAdapters;

public class SlcCameraBinding extends SlcCameraBindingBase {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewIds;
    static {
        // There are no included layouts. The ten views in sViewIds are found by id into slots 11
        // to 20, and the other views the layout marks for binding fill slots 0 to 10.
        sIncludes = null;
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.cameraContainer, 11);
        sViewIds.put(R.id.check_face, 12);
        sViewIds.put(R.id.titleBar, 13);
        sViewIds.put(R.id.icInstruction, 14);
        sViewIds.put(R.id.iv_1, 15);
        sViewIds.put(R.id.tip1, 16);
        sViewIds.put(R.id.iv_2, 17);
        sViewIds.put(R.id.tip2, 18);
        sViewIds.put(R.id.divider, 19);
        sViewIds.put(R.id.btnStart, 20);
    }
    // bits 0-12: LiveData fields, bit 13: view model, bit 14: full rebind
    public long mDirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    public SlcCameraBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // 21 is the largest slot index, 20, plus one, because mapBindings sizes the array with it.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 21, sIncludes, sViewIds));
    }

    public SlcCameraBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // A local field count of 13 reserves one observer slot per LiveData, numbered 0 to 12 as
        // used in executeBindings. The remaining arguments hand the mapped views to the base class
        // in its parameter order.
        super(dataBindingComponent, view, 13, (Button) bindings[20], (CameraView) bindings[11], (AppCompatImageView) bindings[12], (CountDownView) bindings[6], (View) bindings[19], (ImageView) bindings[5], (AppCompatImageView) bindings[14], (ConstraintLayout) bindings[4], (RobotoTextView) bindings[8], (AppCompatImageView) bindings[15], (AppCompatImageView) bindings[17], (AppCompatImageView) bindings[9], (AppCompatImageView) bindings[3], (ConstraintLayout) bindings[1], (RobotoTextView) bindings[16], (RobotoTextView) bindings[18], (RobotoTextView) bindings[10], (FrameLayout) bindings[13], (RobotoTextView) bindings[7], (RobotoTextView) bindings[2]);
        // Clears the binding tag on each view mapped through the layout's tags, slots 0 to 10. The
        // id-mapped views in slots 11 to 20 are left as they are.
        this.countDownView.setTag(null);
        this.icon.setTag(null);
        this.instructionLayout.setTag(null);
        this.instructionView.setTag(null);
        this.tipIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rotateIcon.setTag(null);
        this.tipsLayout.setTag(null);
        this.tipView.setTag(null);
        this.titleView.setTag(null);
        this.messageView.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(view);
        // Starts with bit 14 only, which forces every LiveData to be read and registered on the
        // first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no included bindings here, so pending work means only a non-zero dirty mask.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 14 alone is enough, because every mask in executeBindings contains 0x4000.
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 33 is the view model; any other id returns false.
        if (33 == variableId) {
            setViewModel((SlcViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SlcViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 13 is also part of every per-field mask. A new view model therefore re-reads all
            // thirteen LiveData and moves each registration to the new instances.
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, and slots 0 to 12
        // dispatch to the handlers below. An unknown slot returns false, so no rebind is
        // requested.
        switch (localFieldId) {
            case 0: {
                return onTitleChanged((LiveData<String>) object, fieldId);
            }
            case 1: {
                return onButtonEnabledChanged((LiveData<Boolean>) object, fieldId);
            }
            case 2: {
                return onFirstVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
            case 3: {
                return onFlagChanged((LiveData<Boolean>) object, fieldId);
            }
            case 4: {
                return onSecondVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
            case 5: {
                return onHeaderVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
            case 6: {
                return onTextColorChanged((LiveData<Integer>) object, fieldId);
            }
            case 7: {
                return onLayoutVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
            case 8: {
                return onSubtitleChanged((LiveData<String>) object, fieldId);
            }
            case 9: {
                return onTipChanged((LiveData<String>) object, fieldId);
            }
            case 10: {
                return onMessageChanged((LiveData<String>) object, fieldId);
            }
            case 11: {
                return onMessageVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
            case 12: {
                return onContentVisibilityChanged((LiveData<Integer>) object, fieldId);
            }
        }
        return false;
    }
    /**
     * Handles slot 0, which executeBindings registers to the instruction text LiveData. Only
     * fieldId 0, a change of the whole value, sets bit 0 (0x1); returning true lets the base class
     * schedule a rebind.
     */
    public final boolean onTitleChanged(LiveData<String> appBase_title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 1, the tips-visible Boolean LiveData, and sets 0x2 on a fieldId 0 change.
     */
    public final boolean onButtonEnabledChanged(LiveData<Boolean> appBase_btnEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 2, the tips visibility LiveData, and sets 0x4.
     */
    public final boolean onFirstVisibilityChanged(LiveData<Integer> appBase_firstVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 3, the processing Boolean LiveData, and sets 0x8.
     */
    public final boolean onFlagChanged(LiveData<Boolean> appBase_flag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 4, the instruction-visible LiveData, and sets 0x10.
     */
    public final boolean onSecondVisibilityChanged(LiveData<Integer> appBase_secondVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 5, the LiveData from getRestartStateLive that drives countDownView visibility,
     * and sets 0x20.
     */
    public final boolean onHeaderVisibilityChanged(LiveData<Integer> appBase_headerVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 6, the tip color LiveData, and sets 0x40.
     */
    public final boolean onTextColorChanged(LiveData<Integer> appBase_textColor, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 7, the LiveData from getRestartState that is used as the icon image id, and
     * sets 0x80.
     */
    public final boolean onLayoutVisibilityChanged(LiveData<Integer> appBase_layoutVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 8, the appeal text LiveData, and sets 0x100.
     */
    public final boolean onSubtitleChanged(LiveData<String> appBase_subTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 9, the title LiveData, and sets 0x200.
     */
    public final boolean onTipChanged(LiveData<String> mTipTextLive, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 10, the tip text LiveData, and sets 0x400.
     */
    public final boolean onMessageChanged(LiveData<String> appBase_message, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 11, the LiveData from getSlcVisible that is used as messageView visibility, and
     * sets 0x800.
     */
    public final boolean onMessageVisibilityChanged(LiveData<Integer> appBase_messageVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 12, the count-down seconds LiveData that is used as tipIcon and tipView
     * visibility, and sets bit 12 (0x1000).
     */
    public final boolean onContentVisibilityChanged(LiveData<Integer> appBase_contentVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock. A LiveData change that arrives during this pass
            // sets fresh bits and requests another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read into a local once, so every getter below uses the same instance.
        SlcViewModel viewModel = this.mViewModel;
        String instructionText;
        boolean tipsVisible;
        boolean processing;
        int instructionVisibility;
        int restartState;
        int contentVisibility;
        String tipText;
        int resultState;
        int restartStateVisibility;
        int tipVisibility;
        int tipColor;
        String appealText;
        String title;

        // 0x7fff covers all fifteen bits. When none is set, every value keeps its default and no
        // view is touched below.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // Each per-field mask is 0x6000 plus that field's own bit, so bit 13 (new view model)
            // or bit 14 (full rebind) forces a re-read of every field. For slot 5, 0x6020 is
            // 0x4000 | 0x2000 | 0x20.
            if ((dirtyFlags & 0x6001L) != 0) {
                LiveData<String> instructionTextLive = null;
                if (viewModel != null) {
                    instructionTextLive = viewModel.getInstructionTextLive();
                }
                // Moves slot 0's observer to the current LiveData, or drops it when the view model
                // is null. Later changes come back through onFieldChange with localFieldId 0.
                updateLiveDataRegistration(0, instructionTextLive);
                instructionText = instructionTextLive != null ? instructionTextLive.getValue() : null;
            } else {
                instructionText = null;
            }
            if ((dirtyFlags & 0x6002L) != 0) {
                LiveData<Boolean> tipsVisibleLive = null;
                if (viewModel != null) {
                    tipsVisibleLive = viewModel.getTipsVisible();
                }
                updateLiveDataRegistration(1, tipsVisibleLive);
                // safeUnbox turns a null Boolean into false, and in the Integer cases below a null
                // Integer into 0.
                tipsVisible = ViewDataBinding.safeUnbox(tipsVisibleLive != null ? tipsVisibleLive.getValue() : null);
            } else {
                tipsVisible = false;
            }
            if ((dirtyFlags & 0x6004L) != 0) {
                LiveData<Integer> tipVisibilityLive = null;
                if (viewModel != null) {
                    tipVisibilityLive = viewModel.getTipsVisibility();
                }
                updateLiveDataRegistration(2, tipVisibilityLive);
                tipVisibility = ViewDataBinding.safeUnbox(tipVisibilityLive != null ? tipVisibilityLive.getValue() : null);
            } else {
                tipVisibility = 0;
            }
            if ((dirtyFlags & 0x6008L) != 0) {
                LiveData<Boolean> processingLive = null;
                if (viewModel != null) {
                    processingLive = viewModel.getProcessing();
                }
                updateLiveDataRegistration(3, processingLive);
                processing = ViewDataBinding.safeUnbox(processingLive != null ? processingLive.getValue() : null);
            } else {
                processing = false;
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                LiveData<Integer> instructionVisibleLive = null;
                if (viewModel != null) {
                    instructionVisibleLive = viewModel.getInstructionVisible();
                }
                updateLiveDataRegistration(4, instructionVisibleLive);
                instructionVisibility = ViewDataBinding.safeUnbox(instructionVisibleLive != null ? instructionVisibleLive.getValue() : null);
            } else {
                instructionVisibility = 0;
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                LiveData<Integer> restartStateLive = null;
                if (viewModel != null) {
                    restartStateLive = viewModel.getRestartStateLive();
                }
                updateLiveDataRegistration(5, restartStateLive);
                restartStateVisibility = ViewDataBinding.safeUnbox(restartStateLive != null ? restartStateLive.getValue() : null);
            } else {
                restartStateVisibility = 0;
            }
            if ((dirtyFlags & 0x6040L) != 0) {
                LiveData<Integer> tipColorLive = null;
                if (viewModel != null) {
                    tipColorLive = viewModel.getTipColor();
                }
                updateLiveDataRegistration(6, tipColorLive);
                tipColor = ViewDataBinding.safeUnbox(tipColorLive != null ? tipColorLive.getValue() : null);
            } else {
                tipColor = 0;
            }
            if ((dirtyFlags & 0x6080L) != 0) {
                LiveData<Integer> restartStateResLive = null;
                if (viewModel != null) {
                    restartStateResLive = viewModel.getRestartState();
                }
                updateLiveDataRegistration(7, restartStateResLive);
                restartState = ViewDataBinding.safeUnbox(restartStateResLive != null ? restartStateResLive.getValue() : null);
            } else {
                restartState = 0;
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                LiveData<String> appealTextLive = null;
                if (viewModel != null) {
                    appealTextLive = viewModel.getSlcAppealTextLive();
                }
                updateLiveDataRegistration(8, appealTextLive);
                appealText = appealTextLive != null ? appealTextLive.getValue() : null;
            } else {
                appealText = null;
            }
            if ((dirtyFlags & 0x6200L) != 0) {
                LiveData<String> titleLive = null;
                if (viewModel != null) {
                    titleLive = viewModel.getTitleLive();
                }
                updateLiveDataRegistration(9, titleLive);
                title = titleLive != null ? titleLive.getValue() : null;
            } else {
                title = null;
            }
            if ((dirtyFlags & 0x6400L) != 0) {
                LiveData<String> tipTextLive = null;
                if (viewModel != null) {
                    tipTextLive = viewModel.getTipTextLive();
                }
                updateLiveDataRegistration(10, tipTextLive);
                tipText = tipTextLive != null ? tipTextLive.getValue() : null;
            } else {
                tipText = null;
            }
            if ((dirtyFlags & 0x6800L) != 0) {
                LiveData<Integer> resultStateLive = null;
                if (viewModel != null) {
                    resultStateLive = viewModel.getSlcVisible();
                }
                updateLiveDataRegistration(11, resultStateLive);
                resultState = ViewDataBinding.safeUnbox(resultStateLive != null ? resultStateLive.getValue() : null);
            } else {
                resultState = 0;
            }
            // For slot 12 the mask 0x7000 is 0x4000 | 0x2000 | 0x1000.
            if ((dirtyFlags & 0x7000L) != 0) {
                LiveData<Integer> countDownSecondsLive = null;
                if (viewModel != null) {
                    countDownSecondsLive = viewModel.getCountDownSeconds();
                }
                updateLiveDataRegistration(12, countDownSecondsLive);
                // This integer is applied below as the visibility of both tipIcon and tipView.
                contentVisibility = ViewDataBinding.safeUnbox(countDownSecondsLive != null ? countDownSecondsLive.getValue() : null);
            } else {
                contentVisibility = 0;
            }
        } else {
            contentVisibility = 0;
            tipVisibility = 0;
            resultState = 0;
            instructionText = null;
            tipsVisible = false;
            processing = false;
            instructionVisibility = 0;
            restartStateVisibility = 0;
            appealText = null;
            tipColor = 0;
            restartState = 0;
            title = null;
            tipText = null;
        }
        // Each view update repeats the mask of the value it uses. Only views whose source changed
        // are written, or all of them after bit 13 or 14.
        if ((dirtyFlags & 0x6020L) != 0) {
            this.countDownView.setVisibility(restartStateVisibility);
        }
        if ((dirtyFlags & 0x6100L) != 0) {
            // countDownView takes its visibility from slot 5 and its text from slot 8.
            BindingAdapters.setCountDownText(this.countDownView, appealText);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            // The integer from slot 7 is passed as an image source id.
            BindingAdapters.bindImgSrcId(this.icon, restartState);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            this.instructionLayout.setVisibility(instructionVisibility);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            TextViewBindingAdapter.setText(this.instructionView, instructionText);
        }
        if ((dirtyFlags & 0x7000L) != 0) {
            // One value drives both views, so they are set together here.
            this.tipIcon.setVisibility(contentVisibility);
            this.tipView.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            // rotateIcon's state comes from the Boolean in slot 1.
            BindingAdapters.setRotationVisibility(this.rotateIcon, tipsVisible);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            this.tipsLayout.setVisibility(tipVisibility);
        }
        if ((dirtyFlags & 0x6200L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            // messageView is written by four separate bindings: visibility from slot 11, icon from
            // slot 3, text from slot 10 and color from slot 6. Each applies only when its own bit,
            // or bit 13 or 14, is set.
            this.messageView.setVisibility(resultState);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            BindingAdapters.setErrorTipsIcon(this.messageView, processing);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            TextViewBindingAdapter.setText(this.messageView, tipText);
        }
        if ((dirtyFlags & 0x6040L) != 0) {
            // tipColor is passed as a color int, not a resource id. The 0 that a null LiveData
            // yields is a fully transparent color.
            this.messageView.setTextColor(tipColor);
        }
    }
}
