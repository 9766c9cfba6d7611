// Stand-in backend (see Backend): the plain web pages the app opens on its own hosts, which follow the url
// override to this server: the live chat page (LiveChat's chatbot host, whose page asks the app's bridge for its
// token: liveChatGetToken), the benefits' top-up pages (BenefitLinks) and the consent pages, whose links the remote
// config hands the app under "consent".
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class PagesEndpoints implements Backend.Part {

    @Override
    public void register(Backend backend) {
        String base = backend.baseUrl();
        backend.state.configs.put("consent", Map.of(
                "consent_food", base + "onboarding/food-terms",
                "consent_privacy_policy", base + "onboarding/privacy-policy",
                "consent_spx", base + "onboarding/spx-instant-terms",
                "consent_same_day", base + "m/sfdriver-spxsameday-TOS"));
        page(backend, "", "Live chat", "Chat with us. Connecting you to an agent...");
        page(backend, "onboarding/food-terms", "Terms of Service", "These terms govern your use of the driver app.");
        page(backend, "onboarding/privacy-policy", "Privacy Policy", "We collect your location while you deliver.");
        page(backend, "onboarding/spx-instant-terms", "SPX Instant Terms", "These terms cover instant parcel delivery.");
        page(backend, "m/sfdriver-spxsameday-TOS", "Same Day Terms", "These terms cover same-day parcel delivery.");
        page(backend, "produk-digital/m/micro/topup/pdp", "Top up", "Choose a data plan or phone credit package.");
        page(backend, "produk-digital/m/micro/order/", "Top-up order", "Your top-up order.");
    }

    private static void page(Backend backend, String path, String title, String text) {
        backend.route("GET", path, req -> {
            backend.state.log("page /" + path + " " + req.query);
            return Response.bytes(("<html><body><h1>" + title + "</h1><p>"
                    + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }
}
