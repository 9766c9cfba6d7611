/*
 * Orders Size values by width times height with the largest area first, so equal areas compare as
 * equal.
 */
package com.dalveren.foody.camera.impl

import android.util.Size

internal class AreaDescendingComparator : Comparator<Size> {
    override fun compare(one: Size, another: Size) = compareValues(
        ResolutionSelector.area(another),
        ResolutionSelector.area(one)
    )
}
