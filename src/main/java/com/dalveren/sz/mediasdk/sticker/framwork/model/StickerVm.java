package com.dalveren.sz.mediasdk.sticker.framwork.model;

import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import app.stickercomponent.StickerComponent;
import app.stickerhost.StickerBench;

/**
 * One sticker on a media: its type, its centre as fractions of the sticker container, its scale
 * (raw, and fix_scale against the 375 wide design), angle and Z. The component showing it is
 * transient: it is not saved with the sticker.
 */
public class StickerVm implements Serializable {
    public int type;
    public float pivotXPos = 0.5F;
    public float pivotYPos = 0.5F;
    public float scale = 1.0F;
    public float fix_scale;
    public int angle;
    public float tranZ;
    /** The host shows the view itself; placement leaves it as it is. */
    public boolean controlVisibile;
    public transient StickerComponent component;

    public void setType(int type) {
        this.type = type;
    }

    public float getPivotXPos() {
        return pivotXPos;
    }

    public void setPivotXPos(float pivotXPos) {
        this.pivotXPos = pivotXPos;
    }

    public float getPivotYPos() {
        return pivotYPos;
    }

    public void setPivotYPos(float pivotYPos) {
        this.pivotYPos = pivotYPos;
    }

    public float getScale() {
        return scale;
    }

    public float getFix_scale() {
        return fix_scale;
    }

    public void setFix_scale(float fix_scale) {
        this.fix_scale = fix_scale;
    }

    public int getAngle() {
        return angle;
    }

    public void setTranZ(float tranZ) {
        this.tranZ = tranZ;
    }

    public void bindComponent(StickerComponent component) {
        this.component = component;
    }

    /** Shows or hides the sticker's view, when it has one. */
    public void setVisibility(int visibility) {
        if (component != null && component.getView() != null) {
            component.getView().setVisibility(visibility);
        }
    }

    /** Takes over another copy's transient state: the component showing it. */
    public void restoreTransient(StickerVm other) {
        this.component = other.component;
    }

    /** Takes the sticker's view off the bench; with anim it fades out first. */
    public void removeFromContainer(StickerBench bench, boolean anim) {
        final View view = component == null ? null : component.getView();
        if (view == null) {
            return;
        }
        final ViewGroup container = bench.getStickerContainer();
        if (anim) {
            view.animate().alpha(0F).setDuration(200).withEndAction(() -> container.removeView(view)).start();
        } else {
            container.removeView(view);
        }
    }
}
