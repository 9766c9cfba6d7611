/*
 * Receives upload progress as a file index, the bytes sent so far and that file's total size.
 */
package com.dalveren.shpssdk.net.http.io;

public interface ProgressListener {
  void onProgress(int index, long transferred, long total);
}
