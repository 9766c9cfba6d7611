package com.dalveren.sz.mediasdk.magic;

/** A magic effect the editor applied, known by its id. */
public class MagicEffectEntity {
    private final String uuid;

    public MagicEffectEntity(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
