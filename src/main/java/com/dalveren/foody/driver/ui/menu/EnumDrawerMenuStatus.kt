/*
 * The two drawer modes that DrawerMenuStatus switches between.
 */
package com.dalveren.foody.driver.ui.menu

enum class EnumDrawerMenuStatus {

    SHOW_PARTIAL,

    SHOW_ALL,
}
