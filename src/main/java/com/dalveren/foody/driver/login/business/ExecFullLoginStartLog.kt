package com.dalveren.foody.driver.login.business

/**
 * A blank token logs as empty and any other as "***", so "   " shows nothing.
 */
internal class ExecFullLoginStartLog(
    private val source: String,
    private val clientId: String,
    private val tobToken: String
) : () -> String {
    override fun invoke(): String {
        // the token itself is masked, only its presence is logged
        val maskedToken = if (tobToken.isBlank()) "" else "***"
        return "execFullLoginProcedure() >>> source[$source] clientId[$clientId] tobToken:$maskedToken"
    }
}
