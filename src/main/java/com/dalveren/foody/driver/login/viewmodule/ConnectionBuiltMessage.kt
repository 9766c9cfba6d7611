/*
 * Supplies, when invoked, a fixed log line saying the connection build succeeded.
 */
package com.dalveren.foody.driver.login.viewmodule

internal object ConnectionBuiltMessage : () -> String {
    override fun invoke(): String = "execConnection() >>> connection build success"
}
