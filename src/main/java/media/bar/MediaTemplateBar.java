/*
 * A bottom bar that lists media templates in a horizontal RecyclerView and keeps a confirm button
 * in step with how many entries the adapter reports as selected. Adapter events (select, add,
 * remove) arrive through the TemplateListener callbacks and are forwarded to an optional
 * GalleryManager. The host pushes changes the other way through insertTemplate, removeTemplate and
 * selectItem. After each data change the button label shows the selected count, and the button is
 * enabled only when that count equals the number of entries. Pressing confirm closes the gallery
 * manager.
 */
package media.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.data.SSZMediaTemplateEntity;
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.mediasdk.widget.CenterLayoutManager;

import gallery.GalleryManager;

import mediautil.ClickCallback;
import mediautil.MediaTypeUtil;

import java.util.List;
import java.util.Locale;

import mediamodel.MediaItem;

import com.dalveren.foody.driver.id.R;

import tools.ResourceUtils;

public class MediaTemplateBar extends RelativeLayout implements InformationConfig.TemplateListener {

    public TextView titleText;
    public RecyclerView recyclerView;
    /**
     * Created in initView during construction. The later null checks matter only if outside code
     * clears this public field.
     */
    public InformationConfig adapter;
    /**
     * Optional. Every call that uses it checks for null first, so gallery events are dropped until
     * setGalleryManager runs.
     */
    public GalleryManager<MediaEditBottomBarEntity> galleryManager;
    public SSZMediaGlobalConfig globalConfig;
    public CenterLayoutManager layoutManager;
    public RobotoTextView confirmButton;
    /**
     * Chooses which title string buildTitle uses. It is 0 until setMediaType runs.
     */
    public int mediaType;

    public MediaTemplateBar(Context context) {
        this(context, null);
    }

    public MediaTemplateBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaTemplateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        final View view =
                LayoutInflater.from(context).inflate(R.layout.template_bar, this, true);
        confirmButton = view.findViewById(R.id.confirmButton);
        titleText = view.findViewById(R.id.titleText);
        // Pressing confirm only closes the gallery manager, if one is set.
        confirmButton.setOnClickListener(
                new ClickCallback() {
                    @Override
                    public void onClicked(View v) {
                        closeGallery();
                    }
                });

        confirmButton.setText(ResourceUtils.getString(R.string.confirmLabel));
        // The button starts disabled, with the plain label, until template data arrives.
        disableConfirmButton();
        recyclerView = view.findViewById(R.id.templateList);
        // The list is horizontal and not reversed. The layout manager is kept in a field because
        // scrollToItem drives smooth scrolls through it.
        layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InformationConfig(getContext());
        // Registering this view routes the adapter's select, add and remove events to the
        // onTemplate callbacks below.
        adapter.setTemplateListener(this);
        recyclerView.setAdapter(adapter);
    }

    public final void closeGallery() {
        if (null != galleryManager) {
            galleryManager.close();
        }
    }

    public final void enableConfirmButton() {
        confirmButton.setEnabled(true);
        confirmButton.setBackground(ResourceUtils.getDrawable(R.drawable.confirm_enabled_bg));
        confirmButton.setTextColor(ResourceUtils.getColor(R.color.confirmEnabledText));
    }

    public final void disableConfirmButton() {
        confirmButton.setEnabled(false);
        confirmButton.setBackground(ResourceUtils.getDrawable(R.drawable.confirm_disabled_bg));
        confirmButton.setTextColor(ResourceUtils.getColor(R.color.confirmDisabledText));
    }

    public void setTemplateResources(List<SSZMediaTemplateEntity> list) {
        // A null list is ignored, leaving the current data, title and button untouched.
        if (list == null) {
            return;
        }

        adapter.setData(list);
        // A full refresh is used because the whole list is replaced. The button and title are
        // updated afterwards because both read the new adapter data.
        adapter.notifyDataSetChanged();
        updateConfirmState();
        updateConfirmButton();
        titleText.setText(buildTitle());
    }

    public List<SSZMediaTemplateEntity> getBottomResourceList() {
        if (adapter == null) return null;
        return adapter.getData();
    }

    /**
     * The adapter's total entry count fills the format argument, so five templates format the
     * chosen string with 5. Any type that is neither image-only nor video-only gets the mixed
     * title.
     */
    public final String buildTitle() {
        String title;
        if (MediaTypeUtil.isImageOnly(mediaType)) {
            title = ResourceUtils.getFormattedString(R.string.imageTemplateTitle, adapter.getData().size());
        } else if (MediaTypeUtil.isVideoOnly(mediaType)) {
            title = ResourceUtils.getFormattedString(R.string.videoTemplateTitle, adapter.getData().size());
        } else {
            title = ResourceUtils.getFormattedString(R.string.mixedTemplateTitle, adapter.getData().size());
        }
        return title;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
        // The title is rebuilt at once because the type selects a different string, even when the
        // data is unchanged.
        titleText.setText(buildTitle());
    }

    @Override
    public void onTemplateSelected(int position, SSZMediaTemplateEntity entity) {
        // The scroll also redraws the item through the partial-update payload, before the gallery
        // manager hears of the selection.
        scrollToItem(position);
        if (null != galleryManager) {
            galleryManager.onItemSelected(position, entity.getData());
        }
    }

    @Override
    public void onTemplateAdded(int position, SSZMediaTemplateEntity entity) {
        if (null != galleryManager) {
            galleryManager.onItemAdded(position, entity.getData());
        }
    }

    @Override
    public void onTemplateRemoved(int position, SSZMediaTemplateEntity entity) {
        scrollToItem(position);
        // The adapter entry is reset before the manager is told of the removal. The button is then
        // refreshed to match the lower selected count.
        adapter.resetItem(position);
        if (null != galleryManager) {
            galleryManager.onItemRemoved(position, entity.getData());
        }

        // The label and the enabled state touch different properties, so these two calls can run
        // in either order.
        updateConfirmButton();
        updateConfirmState();
    }

    public void updateConfirmButton() {
        int count = adapter.getSelectedCount();
        if (count > 0) {
            // With label L and three entries selected, the text reads "L (3)". The %d digit is
            // formatted with the default locale.
            confirmButton.setText(
                    String.format(Locale.getDefault(), "%1$s%2$s%3$d%4$s",
                            ResourceUtils.getString(R.string.confirmLabel), " (", count, ")"));
        } else {
            confirmButton.setText(ResourceUtils.getString(R.string.confirmLabel));
        }
    }

    public void setGlobalConfig(SSZMediaGlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public final void updateConfirmState() {
        if (null == adapter) {
            return;
        }
        int operatedSize = adapter.getSelectedCount();
        int defaultSize = adapter.getData().size();
        // The button is enabled only when every entry counts as selected. For example, 2 of 3
        // keeps it disabled and 3 of 3 enables it.
        if (operatedSize == defaultSize) {
            enableConfirmButton();
        } else {
            disableConfirmButton();
        }
    }

    public final void scrollToItem(int position) {
        // Smooth-scrolls so the item comes into view, then redraws only that item.
        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
        // 101 is the partial-update payload for the item
        adapter.notifyItemChanged(position, 101);
    }

    public void selectItem(int position) {
        adapter.setSelectedPosition(position);
        // -1 is still passed to the adapter, but the scroll is skipped because no item has that
        // position.
        if (-1 != position) {
            scrollToItem(position);
        }
    }

    public void setGalleryManager(GalleryManager<MediaEditBottomBarEntity> galleryManager) {
        this.galleryManager = galleryManager;
    }

    public void removeTemplate(int position, MediaItem entity) {
        if (null != adapter) {
            // The adapter index is found from the media item's id, not from the position argument.
            int itemPosition = adapter.indexOf(entity.getId());
            adapter.resetItem(itemPosition);
            updateConfirmState();
            updateConfirmButton();
            // Unlike onTemplateRemoved, this path does not notify the gallery manager.
            scrollToItem(itemPosition);
        }
    }

    public void insertTemplate(int position, MediaItem entity) {
        if (null != adapter) {
            // The new entity copies the rule of the entry already at this position, so the
            // position must be inside the current list.
            adapter.setItem(position, createTemplateEntity(position, entity));
        }
        updateConfirmState();
        updateConfirmButton();
    }

    public final SSZMediaTemplateEntity createTemplateEntity(int position, MediaItem entity) {
        SSZMediaTemplateEntity templateEntity = new SSZMediaTemplateEntity();
        templateEntity.setData(entity);
        // get(position) throws if the index is outside the adapter's current data.
        templateEntity.setRule(adapter.getData().get(position).getRule());
        return templateEntity;
    }
}
