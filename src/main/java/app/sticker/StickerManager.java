/*
 * Coordinates stickers on an editing bench. It turns picker choices and create DTOs into sticker
 * view models, enforces per-type and overall count limits, and wires each new sticker view into
 * touch handling, positioning and z-ordering. Models are built by the creator of the layer
 * registered for their type, then handed to PageMonitorConfig. That controller's onAdd listener,
 * set in the constructor, creates the component view, adds it to the bench and calls
 * attachSticker. Touch gestures write position, scale and angle back into the model, with position
 * stored as a fraction of the container size. Delayed view work is posted to a main-looper
 * handler.
 */
package app.sticker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import app.report2.BackgroundExecutor;
import tools.ResourceUtils;
import app.sticker2.StickerStore;
import app.sticker2.StickerTouchListener;
import app.stickercomponent.StickerComponent;
import app.stickercomponent.StickerVmCreator;
import app.stickerdto.ImageStickerCreateDto;
import cdn.CdnRegionRes;
import app.stickerhost.CheckListener;
import app.stickerhost.StickerContext;
import app.stickerhost.StickerRootBinder;
import app.stickerlayer.StickerLayer;
import app.stickerlayer.StickerLayerRegistry;
import app.stickerlayer.builtin.DefaultStickerLayer;
import app.stickerlog.StickerLog;
import app.stickerpicker.StickerPicker;
import app.stickerpicker.StickerPickerImpl;
import app.stickerpicker.StickerPickerView;

import com.dalveren.sz.mediasdk.sticker.StickerType;
import com.dalveren.sz.mediasdk.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm;
import com.dalveren.sz.mediasdk.sticker.framwork.oldsticker.touch.MultiTouchListener;
import com.dalveren.sz.mediasdk.sticker.framwork.stickerpicker.StickerIcon;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class StickerManager implements StickerPickerView.OnStickerChosenListener {

    private static final String TAG = "StickerManager";
    @NonNull
    public final Context context;
    /**
     * This is a main-thread handler for the delayed view work in animateIn and applyTransform.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @NonNull
    public final StickerContext stickerContext;
    public final StickerPicker fragmentHost;
    public final PageMonitorConfig stickerController;
    /**
     * Maps sticker type codes to layers. A DefaultStickerLayer is registered in the constructor,
     * and registerLayer adds more.
     */
    public final StickerLayerRegistry layerRegistry = new StickerLayerRegistry();
    public final StickerContainerHolder containerHolder;


    /**
     * Holds one listener per sticker view. It is filled in bindTouchListener and loses its entry
     * when that view is removed by touch.
     */
    public HashMap<View, MultiTouchListener> viewListenerMap = new HashMap<>();
    /**
     * The map is access-ordered because of the true third argument, so each get or put moves the
     * entry to the end. The last entry is therefore the most recently used listener, which
     * getCurrentTouchListener uses as its fallback.
     */
    public LinkedHashMap<View, MultiTouchListener> touchListeners = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * This is the view last bound or selected by touch; getCurrentTouchListener looks up its
     * listener.
     */
    public View selectedView = null;

    public StickerManager(@NonNull Context context, @NonNull CheckListener stickerConfig) {
        // context and stickerContext are set first because StickerPickerImpl receives
        // stickerContext and StickerContainerHolder reads this manager's context in its
        // constructor.
        this.context = context;
        this.stickerContext = stickerConfig.getStickerContext();
        this.fragmentHost = new StickerPickerImpl(this.stickerContext, this);
        layerRegistry.register(new DefaultStickerLayer<>());
        // The binder instance is not kept; only its constructor runs here.
        new StickerRootBinder(stickerConfig, stickerContext.getParentView());
        containerHolder = new StickerContainerHolder(this);
        stickerController = new PageMonitorConfig(this);
        stickerController.setOnStickerChangeListener(new PageMonitorConfig.OnStickerChangeListener() {
            @Override
            public void onAdd(StickerLayer<StickerVm, ?, ?> controller, StickerVm stickerVm) {
                StickerLog.info(TAG, "#onAdd layer:" + stickerContext.getBench() + ",StickerManager:" + StickerManager.this + ",stickerVm:" + stickerVm);
                StickerComponent viewHolder = controller.createComponent(containerHolder);
                // A layer may return no component, in which case the sticker gets no view on the
                // bench and no touch handling.
                if (viewHolder == null) return;
                //data bind to view
                viewHolder.attach(stickerVm);
                //add view to StickerBench
                stickerContext.getBench().addStickerView(viewHolder.getView());
                //bind viewHolder to StickerVm
                stickerVm.bindComponent(viewHolder);
                // Binds touch handling, schedules the delayed transform and sets the z-order for
                // the view just placed on the bench.
                StickerManager.this.attachSticker(controller, stickerVm, viewHolder.getView());
            }

            @Override
            public void onRemove(StickerVm stickerVm, boolean anim) {
                // Removal is handed to the model, which receives the bench and whether to animate.
                stickerVm.removeFromContainer(stickerContext.getBench(), anim);
            }
        });
    }

    // hides the first sticker of this type when no more can be added
    private void updateVisibility(int stickerType) {
        List<StickerVm> sticks = stickerController.getStickersOfType(stickerType);
        StickerVm hideTarget = null;
        boolean canAdd = canAddSticker(stickerType);
        if (!canAdd) {
            if (null != sticks && !sticks.isEmpty()) {
                hideTarget = sticks.get(0);
            }
            // hideTarget stays null when adding is still allowed or no sticker of this type
            // exists, and updateBench then receives that null.
            if (null != hideTarget) {
                hideTarget.setVisibility(View.INVISIBLE);
            }
        }
        //更新stickerBench
        stickerContext.updateBench(layerRegistry.get(stickerType), hideTarget);
    }

    /**
     * update StickerVm pivot
     */
    private void updatePivot(View view, StickerVm stickerVm) {
        // Computes the view's centre in container pixels. getX is truncated to an int and the half
        // width uses integer division; for example, x 100.7 and width 201 give 100 + 100 = 200.
        int pivotX = (int) view.getX() + view.getMeasuredWidth() / 2;
        int pivotY = (int) view.getY() + view.getMeasuredHeight() / 2;
        // Stored as a fraction of the container size, for example 200 / 400 = 0.5; applyTransform
        // multiplies it back by the container size.
        stickerVm.setPivotXPos((float) pivotX / stickerContext.getBench().getStickerContainer().getMeasuredWidth());
        stickerVm.setPivotYPos((float) pivotY / stickerContext.getBench().getStickerContainer().getMeasuredHeight());
    }

    /**
     * set View translation, scale and rotation
     */
    private void applyTransform(StickerVm stickerVm, View view, MultiTouchListener listener) {
        // Buyer and Youtube stickers keep where the view already is and read that position back
        // into the model after 500 ms. Every other type is placed from the model's stored pivot.
        if (Arrays.asList(StickerType.Buyer.code, StickerType.Youtube.code).contains(stickerVm.type)) {
            handler.postDelayed(() -> updatePivot(view, stickerVm), 500);
        } else {
            ViewGroup parent = stickerContext.getBench().getStickerContainer();
            // Converts the fractional pivot back to a top-left position. Pivot 0.5 in a 1080 wide
            // container with a 200 wide view gives 540 - 100 = 440.
            float vmViewX = stickerVm.getPivotXPos() * parent.getMeasuredWidth() - view.getMeasuredWidth() / 2F;
            float vmViewY = stickerVm.getPivotYPos() * parent.getMeasuredHeight() - view.getMeasuredHeight() / 2F;
            view.setX(vmViewX);
            view.setY(vmViewY);
            StickerLog.info(TAG, "#setStickerSize" + " setX:" + vmViewX + " ," + "setY:" + vmViewY + " ,info.getPivotXPos:" + stickerVm.getPivotXPos() + " ,info.getPivotYPos:" + stickerVm.getPivotYPos() + " ,container.getMeasuredWidth:" + parent.getMeasuredWidth() + " ,container.getMeasuredHeight:" + parent.getMeasuredHeight());
        }

        view.setScaleX(stickerVm.getScale());
        view.setScaleY(stickerVm.getScale());
        view.setRotation(stickerVm.getAngle());
        // A scale below 1 is reported to the touch listener so it can react to the shrunken view.
        if (stickerVm.getScale() < 1.0F) {
            listener.onScaledDown(view);
        }
        // animateIn hid the view; this method makes it visible again only when controlVisibile is
        // false, and otherwise leaves it invisible.
        if (!stickerVm.controlVisibile) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择当前view
     */
    private void selectView(StickerVm stickerVm, View view) {
        // A null view from the select callback is ignored, and the previous selection stays.
        if (view != null) {
            selectedView = view;
            updateZ(stickerVm, view);
        }
    }


    //revert function state
    public boolean restoreAndAdd(StickerVm stickerVm) {
        // Finds the stored sticker of the same type that equals the argument and copies its
        // transient state into the argument. It then removes the argument from the controller
        // without animation and returns that result. With no match, only the removal happens.
        List<StickerVm> children = stickerController.getStickersOfType(stickerVm.type);
        if (children != null) {
            for (StickerVm child : children) {
                if (child.equals(stickerVm)) {
                    stickerVm.restoreTransient(child);
                    break;
                }
            }
        }
        return stickerController.remove(stickerVm, false);
    }

    /**
     * hide the view, then apply its transform after a short delay
     */
    public final void animateIn(StickerVm stickerVm, View view, MultiTouchListener listener) {
        // The view is hidden at once; applyTransform positions it 100 ms later on the main
        // handler.
        view.setVisibility(View.INVISIBLE);
        handler.postDelayed(() -> applyTransform(stickerVm, view, listener), 100);
    }

    /**
     * 添加touch控件
     */
    public final MultiTouchListener bindTouchListener(StickerVm stickerVm, View view) {
        // A view without an id gets a generated one before it is bound.
        if (view.getId() == View.NO_ID) {
            view.setId(ViewCompat.generateViewId());
        }
        // The listener works against the bench's edit layer, guide view and sticker container.
        MultiTouchListener listener = new StickerTouchListener(stickerContext.getBench().getEditLayer(), stickerContext.getBench().getGuideView(), stickerContext.getBench().getStickerContainer(), true) {
            @Override
            public void setTouchView(View view) {
                super.setTouchView(view);
                // Buyer stickers raise scaleLimit to 6 each time a touch view is set.
                if (stickerVm.type == StickerType.Buyer.code) {
                    scaleLimit = 6;
                }
            }


            @Override
            public void onEditStateChanged(boolean editVisible, boolean isSwitch) {
                stickerContext.getBench().setEditVisible(editVisible);
                stickerContext.getBench().setStickerListVisible(isSwitch);
            }

            @Override
            public float getMinScale() {
                // The minimum scale is read from the type's layer on every call rather than
                // stored.
                return layerRegistry.get(stickerVm.type).getMinScale();
            }

            @Override
            public void updateSelection(String stickImageId, boolean noSelected) {
                // Selection state lives in the StickerStore singleton and is keyed by image id.
                StickerStore.getInstance().updateSelection(stickImageId, noSelected);
            }

            @Override
            public boolean isSelected(String stickImageId) {
                return StickerStore.getInstance().isSelected(stickImageId);
            }
        };
        // The same listener goes into both maps, and onRemoveView clears it from both.
        viewListenerMap.put(view, listener);
        StickerLayer factory = layerRegistry.get(stickerVm.type);
        listener.setDeleteView(stickerContext.getBench().getDeleteView());
        listener.setMovable(factory.isMovable());
        listener.setScaleEnabled(true);
        // setTouchView runs after the delete view and flags are set; this is where the Buyer
        // scaleLimit override takes effect.
        listener.setTouchView(view);
        listener.setMaxScale(factory.getMaxScale());
        listener.setFixSize(factory.isFixSize());
        listener.setRotatable(factory.isRotatable());
        // A layer that disallows rotation also resets the bench's rotation.
        if (!factory.isRotatable()) {
            stickerContext.getBench().resetRotation();
        }
        listener.setTouchMode(factory.getTouchMode());
        touchListeners.put(view, listener);
        // Selecting by touch makes the view the selected one and recomputes its z value.
        listener.setOnSelectListener(v -> selectView(stickerVm, v));
        listener.setOnShapeChangeListener(new MultiTouchListener.OnShapeChangeListener() {
            @Override
            public void onViewShapeChanged(int pointX, int pointY, float scale, float angle) {
                StickerLog.info(TAG, "#onViewShapeChanged" + " " + pointX + "," + pointY + "," + scale + "," + angle);
                // The incoming point is in container pixels and is stored as a fraction, for
                // example 540 / 1080 = 0.5, in the form applyTransform expects.
                stickerVm.pivotXPos = (float) pointX / stickerContext.getBench().getStickerContainer().getMeasuredWidth();
                stickerVm.pivotYPos = (float) pointY / stickerContext.getBench().getStickerContainer().getMeasuredHeight();
                stickerVm.scale = scale;
                // fix_scale holds the scale normalized to the 375 wide reference, while scale
                // keeps the raw value. The angle is truncated to an int.
                stickerVm.fix_scale = scaleToDesign(scale);
                stickerVm.angle = (int) angle;
            }

            @Override
            public void onRemoveView(View removeView) {
                StickerLog.info(TAG, "#onRemoveViewListener " + stickerVm);
                // Removal goes through the controller with animation, and then both listener maps
                // drop the view.
                stickerController.remove(stickerVm, true);
                //删除缓存监听
                touchListeners.remove(removeView);
                viewListenerMap.remove(removeView);
            }

            @Override
            public void onClick() {
                StickerLog.info(TAG, "#onClick " + stickerVm);
                // The layer looked up when the listener was bound is passed along with the model.
                stickerContext.onStickerClick(factory, stickerVm);
            }

            @Override
            public ViewGroup getRootContainer() {
                return stickerContext.getParentView();
            }

            @Override
            public void onTouchStateChanged(boolean b) {
                stickerContext.getBench().setTouching(b);
            }

            @Override
            public ViewGroup getTouchContainer() {
                return stickerContext.getBench().getStickerContainer();
            }
        });
        view.setOnTouchListener(listener);
        // A freshly bound view becomes the selected one, so getCurrentTouchListener finds its
        // listener.
        selectedView = view;
        return listener;
    }

    /**
     * 更新Z轴
     */
    public final void updateZ(StickerVm stickerVm, View target) {
        // z is the layer's base hierarchy plus the controller's offset for this type plus 0.1. For
        // example, hierarchy 3 and offset 2 give 5.1. The value is stored on the model and applied
        // to the view.
        float z = layerRegistry.get(stickerVm.type).getHierarchy() + stickerController.getLayerOffset(stickerVm.type) + 0.1F;
        stickerVm.setTranZ(z);
        target.setTranslationZ(z);
    }

    @Override
    public void onStickerChosen(StickerIcon icon, int index, int intent, int startType) {
        StickerLog.info(TAG, "#onStickerChose " + icon.stickerType);
        final int stickerType = icon.stickerType.code;
        final String imagePath = icon.stickIconUrl;
        final String imageId = icon.imageId;
        // Image and Gif choices try to add a sticker at once and show the limit toast when
        // addSticker returns false. The chosen callback fires either way.
        if (icon.stickerType == StickerType.Image) {
            if (!addSticker(new ImageStickerCreateDto(stickerType, imagePath, imageId, index, intent))) {
                Toast.makeText(context, ResourceUtils.getString(CdnRegionRes.stickerLimitTip), Toast.LENGTH_SHORT).show();
            }
            stickerContext.onImageStickerChosen(imageId);
        } else if (icon.stickerType == StickerType.Gif) {
            if (!addSticker(new ImageStickerCreateDto(stickerType, imagePath, imageId, index, intent))) {
                Toast.makeText(context, ResourceUtils.getString(CdnRegionRes.stickerLimitTip), Toast.LENGTH_SHORT).show();
            }
            stickerContext.onGifStickerChosen(imageId);
        } else if (icon.stickerType == StickerType.Comment) {
            // A Comment choice adds nothing here. It runs updateVisibility on the background
            // executor, which hides the first comment sticker when the limit is reached.
            BackgroundExecutor.getInstance().execute(() -> updateVisibility(stickerType));
            stickerContext.onCommentStickerChosen();
        } else if (icon.stickerType == StickerType.Voucher) {
            // Below the limit a new voucher is added. At the limit, the first existing voucher, if
            // any, is opened for editing.
            if (canAddSticker(stickerType)) {
                stickerContext.addVoucher(context, 1);
            } else {
                List<StickerVm> s_list = stickerController.getStickersOfType(stickerType);
                if (s_list != null && !s_list.isEmpty()) {
                    stickerContext.editVoucher(context, 1, (Serializable) s_list.get(0));
                } else {
                    Toast.makeText(context, ResourceUtils.getString(CdnRegionRes.stickerLimitTip), Toast.LENGTH_SHORT).show();
                }
            }
            stickerContext.onVoucherStickerChosen();
        } else if (icon.stickerType == StickerType.Mention) {
            // Mention checks the limit first and asks the context to add one only when there is
            // room.
            if (canAddSticker(stickerType)) {
                stickerContext.addMention(context);
            } else {
                Toast.makeText(context, ResourceUtils.getString(CdnRegionRes.stickerLimitTip), Toast.LENGTH_SHORT).show();
            }

            stickerContext.onMentionStickerChosen();
        } else if (StickerType.GifEntrance == icon.stickerType) {
            stickerContext.onGifEntranceChosen();
        }
        // This runs for every icon type, including a type that matches none of the branches.
        stickerContext.afterStickerChosen(icon.imageId, startType);
    }

    /**
     * 添加贴纸处理
     */
    public boolean addSticker(BaseStickerCreateDto workInfo) {
        // The model is created before the limit check, so it is built even when addVm then rejects
        // it.
        return addVm(createVm(workInfo));
    }

    /**
     * 添加贴纸
     */
    public boolean addVm(StickerVm stickerVm) {
        int type = stickerVm.type;
        // A zero type throws instead of returning false, so the caller sees an error rather than a
        // reached limit.
        if (type == 0) {
            throw new IllegalArgumentException("#addSticker but StickerVm no type:" + stickerVm);
        }

        if (canAddSticker(type)) {
            StickerLog.info(TAG, "#addSticker " + stickerVm);
            // A zero fix_scale is filled with the normalized value of scale 1, for example 0.5 in
            // a 750 wide container.
            if (stickerVm.getFix_scale() == 0) {
                stickerVm.setFix_scale(scaleToDesign(1));
            }
            StickerLayer factory = layerRegistry.get(stickerVm.type);
            stickerController.add(factory, stickerVm);
            return true;
        }
        return false;
    }


    /**
     * 是否能添加
     *
     * @param stickerType 指定插入的Type
     */
    public boolean canAddSticker(int stickerType) {
        int currentCount = stickerController.countOfType(stickerType);
        int finalMaxCount = layerRegistry.get(stickerType).getMaxCount();
        int stickerCount = stickerController.totalCount();

        // Both limits need room: the per-type count must be below the layer's maximum, and the
        // total must be below the context's maximum. With a per-type maximum of 1 and one such
        // sticker present, this is false whatever the total.
        boolean canAdd = currentCount < finalMaxCount && stickerCount < stickerContext.getMaxStickerCount();
        if (!canAdd) {
            StickerLog.info(TAG, "#canAddSticker " + "stickerType:" + StickerType.toString(stickerType) + " False ,currentStickerCount" + currentCount + ",currentStickerMaxCountLimit" + finalMaxCount + ",allStickerCount" + stickerCount + ",mAllStickerLimitMaxCount" + stickerContext.getMaxStickerCount());
        }
        return canAdd;
    }

    /**
     * 生成StickerVm的接口
     */
    public <T extends StickerVm> T createVm(BaseStickerCreateDto workInfo) {
        StickerLayer<? extends StickerVm, ? extends BaseStickerCreateDto, ?> factory = layerRegistry.get(workInfo.type);
        // The creator is called through raw types, so the DTO's class is not checked against the
        // layer at compile time, and the result is cast to T unchecked.
        StickerVm model = (StickerVm) ((StickerVmCreator) factory.getVmCreator()).create(containerHolder, workInfo);
        // The type is overwritten with the layer's type, whatever the creator set.
        model.setType(factory.getType());
        return (T) model;
    }


    // normalizes a scale against a 375 wide reference container
    public float scaleToDesign(float scale) {
        try {
            float container_w = stickerContext.getBench().getStickerContainer().getMeasuredWidth();
            // For example, a 750 wide container turns scale 1 into 0.5. Float division by a zero
            // width does not throw; it gives infinity or NaN. Only exceptions from the lookups are
            // caught, and then the input scale is returned unchanged.
            scale = scale * 375f / container_w;
        } catch (Exception e) {
            StickerLog.error(e, "Internal Error!!!!");
        }
        return scale;
    }

    /**
     * 获取当前通用Listener
     */
    public MultiTouchListener getCurrentTouchListener() {
        // Returns null when nothing is selected.
        if (selectedView == null) {
            return null;
        } else {
            // On this access-ordered map, a successful get also moves the entry to the end.
            MultiTouchListener listener = touchListeners.get(selectedView);
            if (listener == null) {
                // fall back to the most recently accessed listener
                List<MultiTouchListener> listeners = new LinkedList<>(touchListeners.values());
                if (listeners.size() > 0) {
                    // The last value is the most recently accessed or inserted listener. With an
                    // empty map, the result stays null.
                    listener = listeners.get(listeners.size() - 1);
                }
            }
            return listener;
        }
    }


    /**
     * 附加贴纸
     */
    public final void attachSticker(StickerLayer<?, ?, ?> factory, StickerVm stickerVm, View view) {
        // The steps run in this order: select the layer, bind touch (which also sets
        // selectedView), schedule the delayed transform, then set z.
        notifyLayer(factory);
        //添加Touch事件
        MultiTouchListener listener = bindTouchListener(stickerVm, view);
        //贴纸添加动画
        animateIn(stickerVm, view, listener);
        //设置贴纸层级
        updateZ(stickerVm, view);
    }


    public void show(FragmentManager fragmentManager) {
        // This manager is passed to the picker along with the fragment manager.
        fragmentHost.show(fragmentManager, this);
    }

    /**
     * 通知层刷新
     */
    public final void notifyLayer(StickerLayer<?, ?, ?> factory) {
        // The context selects the layer by its name, not by its type code.
        stickerContext.selectLayer(factory.getName());
    }


    public <T extends StickerLayer<? extends StickerVm, ? extends BaseStickerCreateDto, ?>> void registerLayer(T factory) {
        layerRegistry.register(factory);
    }

    public StickerLayer<? extends StickerVm, ? extends BaseStickerCreateDto, ?> getLayer(int type) {
        return layerRegistry.get(type);
    }

    public List<StickerVm> getStickers() {
        return stickerController.getAllStickers();
    }

    @NonNull
    public StickerContext getStickerContext() {
        return stickerContext;
    }

    /**
     * Counts only the stickers of this type that the controller currently holds.
     */
    public int countStickers(int stickerType) {
        return stickerController.countOfType(stickerType);
    }

}
