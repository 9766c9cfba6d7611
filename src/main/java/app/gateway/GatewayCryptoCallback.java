package app.gateway;

import app.crypto.ByteEncoder;

public class GatewayCryptoCallback implements ByteEncoder {
}
