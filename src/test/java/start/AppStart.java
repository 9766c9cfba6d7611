package start;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start command (see README, "Start"): starts the app as a device would and carries out the
 * script of user actions given by -Dscript (default scripts/start.txt), printing what each screen
 * shows. Not a test: its name keeps it out of `mvn test`.
 *
 * Script lines: open ROUTE|LINK, click ID, type ID TEXT, back, wait MILLIS, screenshot NAME, dump;
 * rn MODULE [PROPS] (open a React Native page), call MODULE.METHOD [JSON ARGS] (a native module's method by
 * its JS name; ${backend} and ${cwd} stand for the backend stand-in's url and the working folder), view NAME [JSON PROPS] (a view manager's view by its JS name), web HANDLER [JSON] (a web page's JS bridge call); '#' starts a comment.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script", "scripts/start.txt"));
        List<String> lines = Files.readAllLines(script.toPath());
        List<String> failures = new ArrayList<>();
        Device device = Device.boot();
        try {
            try {
                device.launch();
            } catch (RuntimeException e) {
                failures.add("launch: " + e.getMessage());
                System.out.println("[error] launch: " + e.getMessage());
            }
            System.out.println("[screen] " + device.screen());
            for (String raw : lines) {
                String line = raw.trim().replace("${backend}", device.backend.baseUrl())
                        .replace("${cwd}", System.getProperty("user.dir"));
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] parts = line.split("\\s+", 3);
                try {
                    switch (parts[0]) {
                    case "open": device.open(parts[1]); break;
                    case "click": device.click(parts[1]); break;
                    case "type": device.type(parts[1], parts.length > 2 ? parts[2] : ""); break;
                    case "back": device.back(); break;
                    case "wait": device.waitMs(Long.parseLong(parts[1])); break;
                    case "screenshot": System.out.println("[screenshot] " + device.screenshot(parts[1])); break;
                    case "dump": System.out.print(device.dump()); break;
                    case "rn": ReactActions.openReactPage(device, parts[1], parts.length > 2 ? parts[2] : null); break;
                    case "call": System.out.println("[rn] " + parts[1] + " answered: "
                            + ReactActions.callModule(device, parts[1], parts.length > 2 ? parts[2] : null)); break;
                    case "view": System.out.println("[view] " + parts[1] + " created: "
                            + ReactActions.createView(device, parts[1], parts.length > 2 ? parts[2] : null)); break;
                    case "web": System.out.println("[web] " + parts[1] + " answered: "
                            + ReactActions.callWebBridge(device, parts[1], parts.length > 2 ? parts[2] : null)); break;
                    default: throw new IllegalArgumentException("unknown action: " + line);
                    }
                } catch (RuntimeException e) {
                    failures.add(line + ": " + e);
                    System.out.println("[error] " + line + ": " + e);
                }
                System.out.println("[screen] " + device.screen());
            }
        } finally {
            System.out.println("[backend] requests served: " + device.backend.state.requests);
            device.backend.stop();
        }
        assertTrue("actions that failed: " + failures, failures.isEmpty());
    }
}
