package com.dalveren.shpssdk.net.http.model;

import java.io.Closeable;

/** Closes streams, cursors and files without throwing; nulls are skipped. */
public final class IoUtils {

  private IoUtils() {
  }

  public static void closeQuietly(Closeable... closeables) {
    if (closeables == null) {
      return;
    }
    for (Closeable c : closeables) {
      if (c != null) {
        try {
          c.close();
        } catch (Throwable ignored) {
        }
      }
    }
  }

  public static void closeAll(Closeable... closeables) {
    closeQuietly(closeables);
  }
}
