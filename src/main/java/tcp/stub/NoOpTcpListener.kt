package tcp.stub

/**
 * Overrides nothing, so this compiles only while every TcpListener member has a default body.
 */
class NoOpTcpListener : TcpListener
