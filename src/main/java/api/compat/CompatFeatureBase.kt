/*
 * Open CompatFeature implementation with no members of its own, extended by CompatFeature21.
 */
package api.compat

import api.feature.CompatFeature

open class CompatFeatureBase : CompatFeature
