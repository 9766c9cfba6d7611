/*
 * Signing contract that turns one string into its signature string.
 */
package app.gateway2;

public interface Signer2 {

    String sign(String str);
}
