/*
 * Static facade over one MMKV instance with ID "react_lib": init sets up the MMKV root directory
 * when none exists yet and opens the instance, after which each decode and encode call forwards to
 * it. The one-argument decode overloads fall back to false, zero or null for absent keys.
 */
package com.dalveren.react.sdk.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class MMKVHelper {
  /**
   * Null until init runs, so any decode or encode call made before init throws a
   * NullPointerException.
   */
  private static MMKV mmkv;

  public static void init(Context context) {
    Objects.requireNonNull(context, "context can not be null!!!");
    // MMKV.initialize is skipped when a root directory is already set, so repeated init calls only
    // reopen the instance.
    if (MMKV.getRootDir() == null) {
      MMKV.initialize(context);
    }

    mmkv = MMKV.mmkvWithID("react_lib", 2);
  }

  public static boolean decodeBool(String key) {
    return mmkv.decodeBool(key, false);
  }

  public static boolean decodeBool(String key, boolean defaultValue) {
    return mmkv.decodeBool(key, defaultValue);
  }

  public static double decodeDouble(String key) {
    return mmkv.decodeDouble(key, 0);
  }

  public static double decodeDouble(String key, double defaultValue) {
    return mmkv.decodeDouble(key, defaultValue);
  }

  public static float decodeFloat(String key) {
    return mmkv.decodeFloat(key, 0);
  }

  public static float decodeFloat(String key, float defaultValue) {
    return mmkv.decodeFloat(key, defaultValue);
  }

  public static int decodeInt(String key) {
    return mmkv.decodeInt(key, 0);
  }

  public static int decodeInt(String key, int defaultValue) {
    return mmkv.decodeInt(key, defaultValue);
  }

  public static long decodeLong(String key) {
    return mmkv.decodeLong(key, 0);
  }

  public static long decodeLong(String key, long defaultValue) {
    return mmkv.decodeLong(key, defaultValue);
  }

  public static String decodeString(String key) {
    return mmkv.decodeString(key, null);
  }

  public static String decodeString(String key, @Nullable String defaultValue) {
    return mmkv.decodeString(key, defaultValue);
  }

  public static Set<String> decodeStringSet(String key) {
    return mmkv.decodeStringSet(key, null);
  }

  public static Set<String> decodeStringSet(String key, @Nullable Set<String> defaultValue) {
   // HashSet.class tells MMKV which Set type to build for the returned value.
   return mmkv.decodeStringSet(key, defaultValue, HashSet.class);
  }

  /**
   * Each encode overload returns MMKV's success flag unchanged.
   */
  public static boolean encode(String key, boolean value) {
    return mmkv.encode(key, value);
  }

  public static boolean encode(String key, int value) {
    return mmkv.encode(key, value);
  }

  public static boolean encode(String key, long value) {
    return mmkv.encode(key, value);
  }

  public static boolean encode(String key, float value) {
    return mmkv.encode(key, value);
  }

  public static boolean encode(String key, double value) {
    return mmkv.encode(key, value);
  }

  public static boolean encode(String key, @Nullable String value) {
    return mmkv.encode(key, value);
  }

  public static boolean encode(String key, @Nullable Set<String> value) {
    return mmkv.encode(key, value);
  }
}
