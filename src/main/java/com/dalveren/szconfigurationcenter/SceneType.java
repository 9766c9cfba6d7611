package com.dalveren.szconfigurationcenter;

/**
 * The media SDKs whose settings the configuration center hands out (VideoConfigManager's scenes).
 */
public enum SceneType {
    SCENE_COMMON,
    SCENE_PUSH,
    SCENE_CONVERT,
    SCENE_PLAYER
}
