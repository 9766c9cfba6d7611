package com.dalveren.foody.push.core

import k9.j_2

/**
 * Counterpart to INetworkSender; takes the same payload type that requests are sent in.
 */
interface INetworkReceiver {

    fun onResponseReceived(json: j_2)
}
