package datapoint

/** The tracker's data-point channel (data points carried over the TCP link); it has no calls of its own. */
interface TcpListener
