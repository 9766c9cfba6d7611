package scalelayout

import app.scalelayout.ScaleAttrSet

/**
 * Layout params of a scale layout's child: they carry the child's scale attributes.
 */
interface ScaleAttrsProvider {
    fun getScaleAttrs(): ScaleAttrSet
}
