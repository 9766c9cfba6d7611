package app.stickerlayer;

import android.util.SparseArray;

/** The sticker layers by their type; a later layer of a type replaces the earlier one; a type without a layer has none (null). */
public class StickerLayerRegistry {
    private final SparseArray<StickerLayer> layers = new SparseArray<>();

    public void register(StickerLayer<?, ?, ?> layer) {
        layers.put(layer.getType(), layer);
    }

    public StickerLayer get(int type) {
        return layers.get(type);
    }
}
