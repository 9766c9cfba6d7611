/*
 * A LinearLayout that inflates an icon and a marquee-capable text view into itself and offers two
 * display modes. bindIconAndText and setContent show resource text that ends with an ellipsis, and
 * each passes 45 dp and 2 to TextViewUtil.adjustTextSize. setContentAsMarquee switches the same
 * text view to a single scrolling line with fading edges. setContent changes only the ellipsize
 * mode and text, so single-line mode and a fading edge set by the marquee mode stay in place after
 * it.
 */
package media.bar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalveren.sz.mediasdk.mediautils.ScreenUtils;
import com.dalveren.sz.mediasdk.widget.SSZMarqueeTextView;

import helper.TextViewUtil;

import com.dalveren.foody.driver.id.R;

import tools.ResourceUtils;

/** Tip view showing an icon and a text that can scroll as a marquee */
public class MarqueeTipView extends LinearLayout {
    public ImageView icon;
    public SSZMarqueeTextView marqueeText;

    public MarqueeTipView(Context context) {
        this(context, null);
    }

    public MarqueeTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors delegate here, so icon and marqueeText are assigned on every
        // construction path.
        initViews(context);
    }

    public final void initViews(Context context) {
        final View view =
                LayoutInflater.from(context).inflate(R.layout.marquee_tip_view, this, true);
        icon = view.findViewById(R.id.tipIcon);
        marqueeText = view.findViewById(R.id.tipText);
    }

    /**
     * Display icon + text tips
     *
     * @param iconRes icon resource id
     * @param strRes text resource id
     */
    public void bindIconAndText(int iconRes, int strRes) {
        // Turns off the fading edge that the marquee mode enables. setContent lacks this line, so
        // a fade set earlier survives there.
        marqueeText.setHorizontalFadingEdgeEnabled(false);
        marqueeText.setEllipsize(TextUtils.TruncateAt.END);
        // The drawable is set as the background, not the image source, so it stretches to the
        // view's bounds.
        icon.setBackground(ResourceUtils.getDrawable(iconRes));
        marqueeText.setText(ResourceUtils.getString(strRes));
        // The size adjustment runs after setText so that it works on the new text.
        TextViewUtil.adjustTextSize(marqueeText, ScreenUtils.dip2px(getContext(), 45.0F), 2);
    }

    /** Set text content */
    public void setContent(int strRes) {
        marqueeText.setEllipsize(TextUtils.TruncateAt.END);
        marqueeText.setText(ResourceUtils.getString(strRes));
        TextViewUtil.adjustTextSize(marqueeText, ScreenUtils.dip2px(getContext(), 45.0F), 2);
    }

    public void setIcon(int iconRes) {
        // Like bindIconAndText, this sets the background rather than the image source.
        icon.setBackground(ResourceUtils.getDrawable(iconRes));
    }

    /** Setting up marquee text */
    public void setContentAsMarquee(String str) {
        // The marquee mode changes three text view properties. Only the fading edge is reset again
        // later, by bindIconAndText.
        marqueeText.setHorizontalFadingEdgeEnabled(true);
        marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A TextView marquee needs single-line mode. None of the other setters here turns this off
        // again.
        marqueeText.setSingleLine(true);
        marqueeText.setText(str);
    }
}
