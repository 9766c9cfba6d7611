package tcp

import frame.CommandFrame

/**
 * The link's default logger (NetworkConfig.logger): it only logs, and is never sent.
 */
class DefaultTcpRequest : TcpRequest() {
    override fun toFrame(): CommandFrame = throw UnsupportedOperationException("a logger is not sent")
}
