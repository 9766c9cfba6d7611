/*
 * Declares no members, so all of its TcpListener behaviour comes from the interface itself.
 */
package tcp.stub

import datapoint.TcpListener

class NoOpTcpListener : TcpListener
