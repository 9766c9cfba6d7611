package app.liveness4;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalveren.foody.driver.id.R;

/**
 * The liveness check's popup: a title, a content line and two choices. A choice closes the popup and
 * then runs its listener; the popup cannot be cancelled otherwise, so one of the two always runs.
 */
public class LivenessPopup extends Dialog {

    public LivenessPopup(Context context, @Nullable String title, @Nullable String content,
                         String primaryText, View.OnClickListener onPrimary,
                         String secondaryText, View.OnClickListener onSecondary) {
        super(context);
        setContentView(R.layout.liveness_popup);
        setCancelable(false);
        setText(R.id.popupTitle, title);
        setText(R.id.popupContent, content);
        bind(R.id.popupPrimaryButton, primaryText, onPrimary);
        bind(R.id.popupSecondaryButton, secondaryText, onSecondary);
    }

    private void setText(int id, @Nullable String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void bind(int id, String text, View.OnClickListener listener) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }
}
