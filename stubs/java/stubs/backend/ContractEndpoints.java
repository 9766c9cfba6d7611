// Stand-in backend (see Backend): the driver's contract page that the sign-up page has signed and printed
// (SignUp.generatePdfAndUpload): the contract's text for the signed-in driver, and the page's script that takes
// the signature (attachSignature(image): true once the page holds an image).
package stubs.backend;

import java.nio.charset.StandardCharsets;

public final class ContractEndpoints implements Backend.Part {

    @Override
    public void register(Backend backend) {
        backend.route("GET", "driver/contract", req -> {
            State.Driver driver = backend.state.driverFor(LoginEndpoints.cookieToken(req));
            String who = driver == null ? "" : driver.username;
            return Response.bytes(("<html><body><h1>Driver partnership contract</h1><p>Driver: " + who + "</p>"
                    + "<img id=\"signature\"/><script>var signature = null;"
                    + "function attachSignature(image) { signature = image; return image.length > 0; }</script>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }
}
