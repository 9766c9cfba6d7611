/*
 * Contract between a dialog fragment and its content. The content builds its view, wires it
 * through a DialogViewFinder, receives the hosting fragment, and is told when its view is
 * destroyed.
 */
package ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.dialog5.DialogViewFinder;

@Deprecated
public interface DialogContent {
    View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState);

    void bind(@NonNull DialogViewFinder viewFinder);

    void setDialog(@NonNull DialogFragment dialog);

    void onDestroyView();
}
