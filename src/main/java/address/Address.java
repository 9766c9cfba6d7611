package address;

/**
 * How a recorded video's output is encrypted (VideoConfig.encryptionMode); DEFAULT writes it as
 * it is encoded.
 */
public enum Address {
    DEFAULT
}
