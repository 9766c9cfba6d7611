package precheck;

import java.util.List;

/**
 * The gateway's answer to a verify pre-check: the auth methods the user may verify with now
 * (1 PIN, 2 biometric).
 */
public class PrecheckResponse {
    public List<Integer> available_auth_methods;
}
