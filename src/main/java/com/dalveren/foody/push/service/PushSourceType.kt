/*
 * Labels push sources with the integer types 1 to 4, read through type.
 */
package com.dalveren.foody.push.service

enum class PushSourceType(val type: Int) {
    NotiSSOffline(1),
    NotiSSOnline(2),
    FoodyOffline(3),
    FoodyOnline(4)
}
