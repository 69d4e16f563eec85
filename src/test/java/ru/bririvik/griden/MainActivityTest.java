/*
 * Drives MainActivity's griden/core channel under Robolectric by sending encoded method calls
 * through the Flutter engine's messenger and decoding the reply envelopes. Each test first sets up
 * the shadowed system (VPN consent, installed packages, build fields, battery settings, files) and
 * then checks the reply and the activities or services the activity started. call returns a
 * one-slot box that the reply fills whenever it comes, so a test can hold it while a reply is
 * pending, as the consent test does; success asserts a one-element success envelope and returns
 * its value.
 */
package ru.bririvik.griden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.TrafficStats;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import unnamed.MethodCall;
import unnamed.StandardMethodCodec;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A minimal config; this string is what a started service must carry as its config extra.
     */
    private static final Map<String, Object> CONFIG = Collections.singletonMap("config", "{\"outbounds\":[]}");
    private MainActivity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Sends a call through the engine's messenger as the Dart side does. The box holds the decoded
     * reply once it comes: {value}, {code, message, details}, or {} for not implemented.
     */
    private Object[][] call(String method, Object arguments) {
        Object[][] box = new Object[1][];
        activity.getFlutterEngine().dartExecutor.messenger.send("griden/core",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> box[0] = reply == null ? new Object[0] : StandardMethodCodec.INSTANCE.decodeEnvelope(reply));
        return box;
    }

    private Object success(String method, Object... keyAndValue) {
        // No extra arguments sends null, otherwise the first pair becomes a one-entry map; reading
        // slot 0 at once needs the reply to arrive during send.
        Object[] reply = call(method, keyAndValue.length == 0 ? null : Collections.singletonMap(keyAndValue[0], keyAndValue[1]))[0];
        assertEquals(1, reply.length);
        return reply[0];
    }

    @Test
    public void resourceIdsResolveToTheirResources() {
        assertEquals("ru.bririvik.griden:drawable/ic_stat_griden", activity.getResources().getResourceName(R.drawable.ic_stat_griden));
        assertEquals("ru.bririvik.griden:xml/files", activity.getResources().getResourceName(R.xml.files));
    }

    @Test
    public void startWithConsentHeldStartsTheService() {
        ShadowVpnService.setPrepareResult(null);
        // With prepare giving null consent is held, so start replies at once with null and sets
        // the state to starting before the service runs.
        assertNull(success("start", "config", "{}"));
        assertEquals("starting", GridenVpnService.Companion.getState());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(GridenVpnService.class.getName(), service.getComponent().getClassName());
        assertEquals("{}", service.getStringExtra("config"));
        // A start without a config is answered with the error code config.
        assertEquals("config", call("start", Collections.emptyMap())[0][0]);
    }

    @Test
    public void consentAllowedDeniedAndBusy() {
        Intent consent = new Intent("android.net.vpn.PREPARE");
        ShadowVpnService.setPrepareResult(consent);
        Object[][] first = call("start", CONFIG);
        Object[][] second = call("start", CONFIG);
        // The second start takes over the wait for consent, and the first is answered at once with
        // the error code busy, so only one start is pending at a time.
        assertEquals("busy", first[0][0]);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7001, screen.requestCode);
        // Until the consent screen answers, the held start has no reply and no service is started.
        assertNull(second[0]);
        assertNull(shadowOf(activity).getNextStartedService());
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        // Allowing answers the held start with null and starts the service with that start's
        // config.
        assertArrayEquals(new Object[]{null}, second[0]);
        assertEquals(CONFIG.get("config"), shadowOf(activity).getNextStartedService().getStringExtra("config"));

        Object[][] third = call("start", CONFIG);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        // Cancelling answers the pending start with the error code denied and starts no service.
        assertEquals("denied", third[0][0]);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void stopSendsTheStopAction() {
        assertNull(success("stop"));
        // stop does not stop the service directly; it starts it with the STOP action, which
        // onStartCommand handles.
        assertEquals("ru.bririvik.griden.STOP", shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void stateErrorLogAndTrafficReadTheService() {
        // A config of one bracket makes the core's start fail, leaving state error, the error text
        // and a failure log line in the shared Companion.
        Robolectric.buildService(GridenVpnService.class, new Intent().putExtra("config", "[")).create().startCommand(0, 1);
        assertEquals("error", success("state"));
        assertEquals(GridenVpnService.Companion.getError(), success("error"));
        String log = (String) success("log");
        // The last log line is the failure line, built from its prefix and the same error text.
        assertEquals("Ошибка запуска: " + GridenVpnService.Companion.getError(), log.substring(log.lastIndexOf('\n') + 1));
        int uid = activity.getApplicationInfo().uid;
        Map<?, ?> traffic = (Map<?, ?>) success("traffic");
        // The channel reports the counters of the app's own uid.
        assertEquals(TrafficStats.getUidRxBytes(uid), traffic.get("rx"));
        assertEquals(TrafficStats.getUidTxBytes(uid), traffic.get("tx"));
    }

    @Test
    public void deviceNameJoinsDistinctNonBlankPartsCutTo30() {
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 7");
        assertEquals("Google Pixel 7", success("deviceName"));
        // Manufacturer and model are equal, so distinct keeps one part.
        ShadowBuild.setModel("Google");
        assertEquals("Google", success("deviceName"));
        // A blank manufacturer is dropped, and the 35-character model is cut to its first 30
        // characters.
        ShadowBuild.setManufacturer(" ");
        ShadowBuild.setModel("A very long model name that goes on");
        assertEquals("A very long model name that go", success("deviceName"));
    }

    @Test
    public void deviceIdIsTheAndroidId() {
        // The value stored as android_id is returned unchanged.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2");
        assertEquals("a1b2", success("deviceId"));
    }

    @Test
    public void appsOnlyForAllowListedInstalledPackages() {
        // appInstalled and appSettings answer true only for a package that is both installed and
        // allowed: com.example.other is installed but refused, com.anthropic.claude is not
        // installed.
        for (String name : new String[]{"com.openai.chatgpt", "com.example.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        assertEquals(true, success("appInstalled", "package", "com.openai.chatgpt"));
        assertEquals(false, success("appInstalled", "package", "com.example.other"));
        assertEquals(false, success("appInstalled", "package", "com.anthropic.claude"));
        assertEquals(false, success("appSettings", "package", "com.example.other"));
        assertEquals(false, success("appSettings", "package", "com.anthropic.claude"));
        // Refused packages open no settings screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(true, success("appSettings", "package", "com.openai.chatgpt"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.openai.chatgpt", settings.getDataString());
    }

    @Test
    public void installOpensTheDownloadedApk() throws Exception {
        // Before the download exists, install fails with the error code file.
        assertEquals("file", call("install", null)[0][0]);
        File apk = new File(activity.getCacheDir(), "update/griden.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        assertNull(success("install"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The apk is handed out as a content URI of the ru.bririvik.griden.files authority under
        // cache/update, not as a file path.
        assertEquals("content://ru.bririvik.griden.files/cache/update/griden.apk", view.getDataString());
        assertEquals("application/vnd.android.package-archive", view.getType());
    }

    @Test
    public void batteryFreeAndAsk() {
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(true, success("batteryFree"));
        assertEquals(true, success("batteryAsk"));
        // With the app already exempt, batteryFree is true and batteryAsk still opens the request
        // screen.
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Starting an intent that no activity resolves now fails, so batteryAsk answers false
        // while neither screen resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, success("batteryAsk"));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        Intent general = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(general, settings);
        assertEquals(true, success("batteryAsk"));
        // Once the general settings screen resolves, batteryAsk opens it instead and answers true.
        assertEquals(general.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // An unknown method gets no envelope; the empty array marks a not-implemented reply.
        assertArrayEquals(new Object[0], call("unknownCall", null)[0]);
    }
}
