/*
 * Log-text supplier that embeds the fetched token data through its string form.
 */
package com.dalveren.foody.driver.login.business

import com.dalveren.foody.driver.driverdebugonly.service.TokenData

internal class ExecMockLoginDataLog(
    private val data: TokenData
) : () -> String {
    override fun invoke(): String {
        return "execMockLogin() >>> data:$data"
    }
}
