package app.gateway;

import app.crypto.CryptoFacade;

/**
 * Seals gateway bodies with the exchange key of the crypto SDK (EncryptManager opens them).
 */
public class CryptoManager {
    private static final CryptoManager INSTANCE = new CryptoManager();

    public static CryptoManager getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(byte[] bytes) {
        EncryptManager.getInstance().ensureInitialized();
        try {
            return CryptoFacade.encryptByExchangeKey(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
