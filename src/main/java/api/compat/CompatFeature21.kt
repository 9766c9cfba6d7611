/*
 * Adds no members to CompatFeatureBase; its use is marked as requiring API level 21.
 */
package api.compat

import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class CompatFeature21 : CompatFeatureBase()
