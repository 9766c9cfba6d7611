/*
 * Base for dialog content that passes itself as the callback to a CommonDialogFragment builder.
 * Each show() call builds and shows a new fragment. setDialog keeps the fragment that subclasses
 * later use to dismiss or report results.
 */
package ui.dialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog5.CommonDialogFragment;

@Deprecated
public abstract class BaseDialog implements DialogContent {

    public DialogFragment dialog;

    public CommonDialogFragment.Builder builder() {
        return CommonDialogFragment.newBuilder().setCallback(this);
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void setDialog(@NonNull DialogFragment dialog) {
        this.dialog = dialog;
    }

    public void show(@NonNull FragmentManager fragmentManager) {
        builder().show(fragmentManager);
    }
}
