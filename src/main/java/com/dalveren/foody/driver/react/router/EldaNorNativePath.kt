/*
 * Native page routes; getValue prefixes the slash-stripped path, so MAIN_PAGE gives
 * "/n/driver/home".
 */
package com.dalveren.foody.driver.react.router

enum class EldaNorNativePath(val path: String) {

    MAIN_PAGE("/driver/home".removePrefix("/")),
    DEBUG_PAGE("/driver/debug".removePrefix("/"));

    fun getValue(): String {
        return "/n/$path"
    }
}
