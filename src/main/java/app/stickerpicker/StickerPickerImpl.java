package app.stickerpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.sticker.StickerManager;
import app.stickerhost.StickerContext;

import com.dalveren.sz.mediasdk.sticker.StickerType;
import com.dalveren.sz.mediasdk.sticker.framwork.stickerpicker.StickerIcon;

/**
 * The sticker picker as a dialog: one row per sticker type the manager has a layer for; a tap
 * tells the listener of that type's icon and closes the picker.
 */
public class StickerPickerImpl implements StickerPicker {
    public static final String TAG = "StickerPicker";
    public final StickerContext stickerContext;
    public final StickerPickerView.OnStickerChosenListener listener;

    public StickerPickerImpl(StickerContext stickerContext, StickerPickerView.OnStickerChosenListener listener) {
        this.stickerContext = stickerContext;
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager fragmentManager, StickerManager manager) {
        PickerDialog dialog = new PickerDialog();
        dialog.manager = manager;
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
    }

    public static class PickerDialog extends DialogFragment {
        StickerManager manager;
        StickerPickerView.OnStickerChosenListener listener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireContext());
            LinearLayout list = new LinearLayout(requireContext());
            list.setOrientation(LinearLayout.VERTICAL);
            int index = 0;
            for (StickerType type : StickerType.values()) {
                if (manager == null || manager.getLayer(type.code) == null) {
                    continue;
                }
                final int position = index++;
                Button row = new Button(requireContext());
                row.setText(type.name());
                row.setOnClickListener(v -> {
                    listener.onStickerChosen(new StickerIcon(type, null, null), position, 0, 0);
                    dismiss();
                });
                list.addView(row);
            }
            dialog.setContentView(list);
            return dialog;
        }
    }
}
