package com.dalveren.cronet.lib.exception

import org.chromium.net.NetworkException
import org.junit.Assert.assertEquals
import org.junit.Test

class CodeMappingTest {

    @Test
    fun internetDisconnectedAndConnectionResetKeepTheirOwnCodes() {
        val disconnected = NetworkException("offline", null, NetworkException.ERROR_INTERNET_DISCONNECTED)
        val reset = NetworkException("reset", null, NetworkException.ERROR_CONNECTION_RESET)
        assertEquals(1002, CodeMapping.parseException(disconnected))
        assertEquals(1008, CodeMapping.parseException(reset))
    }
}
