// Stand-in backend (see Backend): the list of every part's endpoints. Add one line per part.
package stubs.backend;

import java.util.List;

final class Parts {
    static final List<Backend.Part> ALL = List.of(
            new StartEndpoints(),
            new ReportEndpoints(),
            new LogTaskEndpoints(),
            new NetworkEndpoints(),
            new LoginEndpoints(),
            OrdersEndpoints.INSTANCE,
            LocationEndpoints.INSTANCE,
            new PushEndpoints(),
            new ChatEndpoints(),
            new AbTestEndpoints(),
            new HttpDnsEndpoints(),
            new ScreensEndpoints(),
            new AccountEndpoints(),
            new ToBAccountEndpoints(),
            new MainActEndpoints(),
            new LiveChatEndpoints(),
            new ConversationEndpoints(),
            new FilesEndpoints(),
            new UploadEndpoints(),
            new VodEndpoints(),
            new GfsEndpoints(),
            new DriverScreensEndpoints(),
            new SecurityEndpoints(),
            new PayGatewayEndpoints(),
            new PayForgetPinEndpoints(),
            new LivenessEndpoints(),
            new PayUsersEndpoints(),
            new ModelCdnEndpoints(),
            new ChatbotEndpoints(),
            new TrackerEndpoints(),
            new VideoConfigEndpoints(),
            new ImageEndpoints(),
            new MmsEndpoints(),
            new InboxEndpoints(),
            new DeviceEndpoints(),
            new AssignEndpoints(),
            new TierEndpoints(),
            new CameraEndpoints(),
            new ContractEndpoints(),
            new PagesEndpoints()
    );
}
