package gcinfo

import android.os.Build
import android.os.Debug
import com.dalveren.luban.base.logger.LLog

object GcInfoUtils {
  // Read again on every access; runtime stats need API 23.
  val gcInfoMap: Map<String, String>
    get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) emptyMap() else {
      try {
        // Any throwable yields an empty map, so callers never see an exception.
        Debug.getRuntimeStats()
      } catch (e: Throwable) {
        LLog.d("GCInfoUtils", "getGcInfoMap, err: ${e.message}")
        emptyMap()
      }
    }
}
