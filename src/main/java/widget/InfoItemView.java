package widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.foody.driver.id.R;

/** A read-only row of a form: its title, its value and, for a row that opens a picker, an arrow. */
public class InfoItemView extends LinearLayout {

    private final TextView title;
    private final TextView desc;
    private final ImageView arrow;

    public InfoItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        desc = new TextView(context);
        addView(desc, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.ic_arrow_solid);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemTitle(String text) {
        title.setText(text);
    }

    public void setItemDesc(String text) {
        desc.setText(text);
    }

    public void setArrowIconVis(boolean visible) {
        arrow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
