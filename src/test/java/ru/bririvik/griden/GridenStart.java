/*
 * The start: MainActivity created and resumed under Robolectric, then the Dart side and the system
 * played from the calls file named by -Dcalls. A line is a channel call (the method, then its
 * arguments as JSON), "consent held" or "consent ask", "allow" or "deny" (the consent screen's
 * answer) or "file" (places the download at cache/update/griden.apk). Not a test: the README's
 * start command runs it by name.
 */
package ru.bririvik.griden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.bririvik.griden.xraylib.Xraylib;
import unnamed.MethodCall;
import unnamed.StandardMethodCodec;

@RunWith(RobolectricTestRunner.class)
public class GridenStart {
    /**
     * Built from the first started service intent and reused while the service lives, so a later
     * stop intent reaches the same instance; dropped once the service stops itself.
     */
    private ServiceController<GridenVpnService> service;
    /**
     * The last activity intent the app started; the allow and deny lines answer it as the consent
     * screen.
     */
    private Intent consentScreen;

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + activity.getComponentName().flattenToShortString());
        // Lines are played in order, and system runs after each one so that what the line started
        // acts before the next line is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ", 2);
            if (line.equals("consent held") || line.equals("consent ask")) {
                // A null prepare result means consent is already held, so a start goes straight
                // on; an intent for the system dialog makes a start wait for allow or deny.
                ShadowVpnService.setPrepareResult(line.equals("consent held") ? null
                        : new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"));
            } else if (line.equals("allow") || line.equals("deny")) {
                // Delivers the answer as the result of consentScreen, so an allow or deny line
                // needs an earlier line that started that screen.
                shadowOf(activity).receiveResult(consentScreen,
                        line.equals("allow") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            } else if (line.equals("file")) {
                File apk = new File(activity.getCacheDir(), "update/griden.apk");
                apk.getParentFile().mkdirs();
                // Install needs the file to exist; its two bytes are just the start of a zip
                // archive.
                Files.write(apk.toPath(), new byte[]{'P', 'K'});
            } else {
                Map<String, Object> arguments = new HashMap<>();
                // A method alone sends an empty argument map; each top-level JSON key becomes one
                // argument.
                JSONObject json = new JSONObject(words.length > 1 ? words[1] : "{}");
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    arguments.put(key, json.get(key));
                }
                // The call is encoded and sent on griden/core through the engine's messenger as
                // the Dart side would send it, and the callback prints the reply.
                activity.getFlutterEngine().dartExecutor.messenger.send("griden/core",
                        StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(words[0], arguments)), reply -> {
                            // A null reply means no handler answered; a one-element envelope holds
                            // a success value, a longer one an error's code and message.
                            Object[] envelope = reply == null ? null : StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
                            System.out.println(envelope == null ? "  not implemented"
                                    : envelope.length == 1 ? "  success: " + envelope[0]
                                    : "  error: " + envelope[0] + ": " + envelope[1]);
                        });
            }
            // Runs after every line, including the consent lines, since an answer to the consent
            // screen can start the service.
            system(activity);
        }
        // Stops the core in case the last line left it running.
        Xraylib.stop();
    }

    /**
     * Prints the activities that the app started and runs the services that it started.
     */
    private void system(MainActivity activity) {
        // Drains every activity started since the last line; the last one printed becomes
        // consentScreen.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  activity: " + started.getAction() + " " + started.getData() + " "
                    + (started.getComponent() == null ? "" : started.getComponent().flattenToShortString()));
            consentScreen = started;
        }
        for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; ) {
            System.out.println("  service: " + started.getComponent().getShortClassName() + " " + started.getAction()
                    + " " + started.getExtras());
            if (service == null) {
                service = Robolectric.buildService(GridenVpnService.class, started).create();
            }
            // Delivers the intent to onStartCommand as the system would.
            service.withIntent(started).startCommand(0, 1);
            // A service that called stopSelf, after a stop or a failed start, is destroyed and
            // forgotten, so the next start builds a fresh one.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
                System.out.println("  service stopped");
            }
        }
    }
}
