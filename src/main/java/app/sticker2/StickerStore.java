/*
 * Keeps one static sticker selection. A lazily created StickerStore holds a single
 * StickerSelection, so at most one sticker id is marked selected at a time. The query and update
 * methods both lock on the store and treat an empty or null id as nothing to do. The selection
 * lives in StickerStateHolder, which is Parcelable, so the entry can be written to a Parcel and
 * read back.
 */
package app.sticker2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class StickerStore {
    public StickerStateHolder state = new StickerStateHolder();

    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built store.
     */
    public static volatile StickerStore instance;
    public static StickerStore getInstance() {
        if (instance == null) {
            synchronized (StickerStore.class) {
                if (instance == null) {
                    instance = new StickerStore();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isSelected(final String stickerId) {
        if (TextUtils.isEmpty(stickerId)) {
            return false;
        }
        // A query also creates an unselected entry for this id when none exists, so the first
        // query returns false.
        if (state.entry == null) {
            state.entry = new StickerSelection(stickerId);
        }
        return state.entry.selected && stickerId.equals(state.entry.stickerId);
    }

    public synchronized void updateSelection(final String stickerId, boolean selected) {
        if (TextUtils.isEmpty(stickerId)) {
            return;
        }
        if (state.entry == null) {
            state.entry = new StickerSelection(stickerId);
        }
        // Selecting any id takes over the single entry. For example, with "a" selected,
        // updateSelection("b", true) leaves only "b" selected, while updateSelection("b", false)
        // leaves "a" selected.
        if (selected) {
            state.entry.selected = true;
            state.entry.stickerId = stickerId;
        } else if (stickerId.equals(state.entry.stickerId)) {
            // only the currently stored sticker can clear the selection
            state.entry.selected = false;
        }
    }

    public static class StickerStateHolder implements Parcelable {
        public StickerSelection entry;

        public StickerStateHolder() {
        }

        public StickerStateHolder(Parcel in) {
            entry = in.readParcelable(StickerSelection.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(entry, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StickerStateHolder> CREATOR = new Creator<StickerStateHolder>() {
            @Override
            public StickerStateHolder createFromParcel(Parcel in) {
                return new StickerStateHolder(in);
            }

            @Override
            public StickerStateHolder[] newArray(int size) {
                return new StickerStateHolder[size];
            }
        };
    }
}
