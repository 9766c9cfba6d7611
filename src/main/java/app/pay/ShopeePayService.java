/*
 * Passes a new ShopeePayAuthImpl to the BaseAuthPackage constructor each time this service is
 * constructed.
 */
package app.pay;

import auth.bridge.BaseAuthPackage;

public class ShopeePayService extends BaseAuthPackage {
    public ShopeePayService() {
        super(new ShopeePayAuthImpl());
    }
}
