/*
 * Callbacks that deliver an entity item, which may be null, and signal completion.
 */
package driver.entity

import app.pfb.entity.EntityPFBItem

interface DriverEntityListener {
    fun onEntityReady(item: EntityPFBItem?)
    fun onCompleted()
}
