/*
 * Shows SDK version entries in a RecyclerView with text filtering and single selection.
 * allVersions keeps every loaded entry, while visibleVersions holds the rows on screen.
 * addVersions appends entries and shows all of them; filterVersions narrows the rows and applies
 * the change through DiffUtil. Each bind sets a striped background, a gap before the first row of
 * each new groupId, and the selected flag on the holder's ItemStyle, then hands that style to the
 * data binding.
 */
package app.sdkversion;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sdkversions.SDKVersionInfo;

import binding.VersionItemBinding;

import java.util.ArrayList;
import java.util.List;

public class SDKVersionAdapter extends RecyclerView.Adapter<SDKVersionAdapter.VersionViewHolder> {
    /**
     * Every entry passed to addVersions, in arrival order; filters are always applied to this
     * list.
     */
    public final List<SDKVersionInfo> allVersions = new ArrayList<>();
    public final List<SDKVersionInfo> visibleVersions = new ArrayList<>();

    /**
     * Adapter position of the selected row, or -1 when no row is selected.
     */
    public int selectedPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder holder, int position) {
        // If the view has no binding, no data or style is set, but the click listener below is
        // still attached.
        VersionItemBinding dataBinding = DataBindingUtil.getBinding(holder.itemView);
        if (null != dataBinding) {
            SDKVersionInfo sdkVersionInfo = visibleVersions.get(position);
            dataBinding.setInfo(sdkVersionInfo);
            ItemStyle itemStyle = VersionViewHolder.getStyle(holder);
            // Even positions get one colour and odd positions the other, so stripes follow the
            // position and not the entry.
            if (position % 2 == 0) {
                itemStyle.backgroundColor = 0xfffffff0;
            } else {
                itemStyle.backgroundColor = 0xfff0f8ff;
            }
            Resources resources = holder.itemView.getResources();
            itemStyle.topMargin = 0;
            // The first row never gets a top margin. Any other row gets 20 dp when its groupId
            // differs from the row above, which visually separates groups.
            int topIndex = position - 1;
            if (topIndex >= 0) {
                SDKVersionInfo topSDKVersionInfo = visibleVersions.get(topIndex);
                if (TextUtils.equals(topSDKVersionInfo.groupId, sdkVersionInfo.groupId)) {
                    itemStyle.topMargin = 0;
                } else {
                    itemStyle.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            20,
                            resources.getDisplayMetrics());
                }
            }
            itemStyle.selected = selectedPosition == position;
            // The holder keeps one ItemStyle that is changed and passed again on every bind.
            dataBinding.setStyle(itemStyle);
        }
        // The listener reads the holder's current position at tap time. Tapping the selected row
        // clears it; tapping another row refreshes both the old and the new one.
        VersionViewHolder.getContentView(holder).setOnClickListener(view -> {
            int clicked = holder.getAdapterPosition();
            if (selectedPosition == clicked) {
                selectedPosition = -1;
                notifyItemChanged(clicked);
            } else {
                int oldSelected = selectedPosition;
                selectedPosition = clicked;
                if (oldSelected >= 0) {
                    notifyItemChanged(oldSelected);
                }
                notifyItemChanged(selectedPosition);
            }
        });
    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type is inflated from the same layout id.
        VersionItemBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                LayoutIds.LAYOUT_ITEM_GROUP,
                parent,
                false);
        return new VersionViewHolder(dataBinding.getRoot());
    }

    @Override
    public int getItemCount() {
        return visibleVersions.size();
    }

    /**
     * Appends and shows the full list again. The rows shown before are rebound, as a filter may
     * have shown other items there, and the rest is reported as inserted. For example, 5 visible
     * and 15 added gives inserts at positions 5 to 19.
     */
    public void addVersions(List<SDKVersionInfo> versions) {
        allVersions.addAll(versions);
        int last = visibleVersions.size();
        visibleVersions.clear();
        visibleVersions.addAll(allVersions);
        notifyItemRangeChanged(0, last);
        notifyItemRangeInserted(last, allVersions.size() - last);
    }

    /**
     * Matches entries whose artifactId or groupId contains the filter, ignoring case; an empty
     * filter matches every entry. filter, artifactId and groupId must be non-null because
     * toLowerCase is called on each.
     */
    public void filterVersions(String filter) {
        List<SDKVersionInfo> filteredVersions = new ArrayList<>();
        for (SDKVersionInfo item : allVersions) {
            if (item.artifactId.toLowerCase().contains(filter.toLowerCase()) || item.groupId.toLowerCase().contains(filter.toLowerCase())) {
                filteredVersions.add(item);
            }
        }
        // Positions shift after filtering, so the selection is cleared instead of moved.
        selectedPosition = -1;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return visibleVersions.size();
            }

            @Override
            public int getNewListSize() {
                return filteredVersions.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return visibleVersions.get(oldItemPosition).equals(filteredVersions.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Equal entries whose position changes parity count as changed, so they are
                // rebound with the correct stripe colour. For example, an entry moving from
                // position 3 to 2 is rebound, while one moving from 4 to 2 is not.
                return visibleVersions.get(oldItemPosition).equals(filteredVersions.get(newItemPosition))
                        && oldItemPosition % 2 == newItemPosition % 2;
            }

        });
        diffResult.dispatchUpdatesTo(this);
        // The swap must come after calculateDiff, because the callback reads visibleVersions as
        // the old list.
        visibleVersions.clear();
        visibleVersions.addAll(filteredVersions);

    }

    /**
     * Holds the row's clickable view and the ItemStyle that is reused for every bind of this
     * holder.
     */
    public static class VersionViewHolder extends RecyclerView.ViewHolder {
        public final View titleView;

        public final ItemStyle style;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view found by this id is the one that receives row clicks.
            this.titleView = itemView.findViewById(ViewIds.ITEM_ICON_ID);
            this.style = new ItemStyle(0xfffffff0, 0, false);
        }

        public static ItemStyle getStyle(VersionViewHolder holder) {
            return holder.style;
        }

        public static View getContentView(VersionViewHolder holder) {
            return holder.titleView;
        }

    }

    /**
     * Display state handed to the row binding: stripe colour, top margin in pixels and whether the
     * row is selected.
     */
    public static class ItemStyle {
        public boolean selected;

        public int backgroundColor = 0;

        public int topMargin = 0;

        public ItemStyle(int backgroundColor, int topMargin, boolean selected) {
            this.backgroundColor = backgroundColor;
            this.topMargin = topMargin;
            this.selected = selected;
        }
    }


}
