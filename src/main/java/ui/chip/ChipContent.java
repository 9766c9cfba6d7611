package ui.chip;

import android.view.View;

/** What a chip's dropdown shows under the chip: its view, or null for none. */
public interface ChipContent {
    View getView();
}
