package precheck;

/**
 * A verify pre-check for a scenario, with the device's fingerprint.
 */
public class PrecheckRequest {
    public String scenario;
    public String shopee_df;
}
