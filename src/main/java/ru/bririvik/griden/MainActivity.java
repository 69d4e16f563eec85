/*
 * Exposes the VPN core and a few device helpers to the Flutter side through the "griden/core"
 * method channel, answering each call by its method name in handleMethodCall. A "start" call
 * either launches GridenVpnService at once, when VPN consent is already held, or parks its result
 * and config in pendingResult and pendingConfig and opens the system consent screen;
 * onActivityResult later finishes that call. Other calls read or change the shared state kept in
 * GridenVpnService.Companion, report device details, check allow-listed apps, open an APK
 * installer or open battery settings. configureFlutterEngine must run before any call can arrive.
 */
package ru.bririvik.griden;

import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import unnamed.CollectionsUtil;
import unnamed.FileProviderConfig;
import unnamed.FlutterActivityBase;
import unnamed.FlutterPluginBinding;
import unnamed.IterableUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.MethodCall;
import unnamed.MethodCallHandlerWrapper;
import unnamed.MethodChannel;
import unnamed.MethodChannelResult;
import unnamed.ResultWrapper;
import unnamed.ServiceStarter;
import unnamed.StandardMethodCodec;
import unnamed.StringUtils;

public final class MainActivity extends FlutterActivityBase {

    /**
     * Request code for the VPN consent screen; onActivityResult acts only on this code, and
     * "start" passes the same code when it opens the screen.
     */
    private static final int REQ_VPN = 7001;
    public static final Companion Companion = new Companion(null);
    /**
     * Allow-list for "appInstalled" and "appSettings": a package outside this set is answered with
     * false even when it is installed.
     */
    private static final Set<String> AI_APPS = CollectionsUtil.setOf(new String[]{
            "com.google.android.apps.bard",
            "com.google.android.googlequicksearchbox",
            "com.openai.chatgpt",
            "com.anthropic.claude",
            "com.microsoft.copilot",
            "ai.perplexity.app.android",
            "ai.x.grok"});
    /**
     * Channel result of a "start" call that is waiting for VPN consent; non-null only while the
     * consent screen is outstanding, and cleared before it is answered so each result is answered
     * once.
     */
    private MethodChannelResult pendingResult;
    /**
     * Config belonging to pendingResult, kept so the service can be started with it once consent
     * arrives.
     */
    private String pendingConfig;

    /**
     * Public entry for the channel handler; it forwards the call and its reply object to
     * handleMethodCall.
     */
    public static void onMethodCall(final MainActivity activity, final MethodCall call, final ResultWrapper wrapper) {
        handleMethodCall(activity, call, wrapper);
    }

    /**
     * Switches on the method name in call.method; every recognised case answers and returns, so
     * only unknown names reach notImplemented at the end.
     */
    private static final void handleMethodCall(final MainActivity activity, final MethodCall call, final MethodChannelResult result) {
        switch (call.method) {
            case "start": {
                String argument = (String) call.argument("config");
                // A missing "config" argument is treated as empty and rejected with the "config"
                // error before any permission work.
                String config = argument != null ? argument : "";
                if (config.length() == 0) {
                    result.error("config", "Пустой конфиг", null);
                    return;
                }

                // VpnService.prepare returns null when this app already holds VPN consent,
                // otherwise the intent for the system consent screen.
                final Intent intent = VpnService.prepare(activity);
                if (intent == null) {
                    // Разрешение уже выдано — стартуем сразу.
                    activity.startCore(config);
                    result.success(null);
                } else {
                    // A second "start" while consent is still pending fails the earlier caller
                    // with "busy" before replacing it, so that caller is not left waiting.
                    MethodChannelResult pending = activity.pendingResult;
                    if (pending != null) {
                        pending.error("busy", "Повторный запрос", null);
                    }
                    activity.pendingResult = result;
                    activity.pendingConfig = config;
                    activity.startActivityForResult(intent, REQ_VPN);
                }
                return;
            }
            case "traffic":
                // Traffic is looked up by this app's own uid.
                result.success(GridenVpnService.Companion.traffic(activity.getApplicationInfo().uid));
                return;
            case "log":
                result.success(GridenVpnService.Companion.log());
                return;
            case "stop":
                // The stop request goes to the service as an intent action, and the call is
                // answered at once without waiting for the service to stop.
                activity.startService(new Intent(activity, GridenVpnService.class).setAction("ru.bririvik.griden.STOP"));
                result.success(null);
                return;
            case "state":
                result.success(GridenVpnService.Companion.getState());
                return;
            case "error":
                result.success(GridenVpnService.Companion.getError());
                return;
            case "deviceName": {
                // Builds "manufacturer model" from the non-blank parts with duplicates removed,
                // e.g. "Google" and "Pixel 7" give "Google Pixel 7", while "Xiaomi" and "Xiaomi"
                // give just "Xiaomi".
                ArrayList<String> parts = new ArrayList<>();
                for (Object part : ListUtils.asList(new String[]{Build.MANUFACTURER, Build.MODEL})) {
                    if (!StringUtils.isBlank((String) part)) {
                        parts.add((String) part);
                    }
                }
                String deviceName = IterableUtils.joinToString(IterableUtils.distinct(parts), " ", null, null, null, 62);
                // Cuts the name to at most 30 characters; Math.min keeps substring in range for
                // shorter names.
                result.success(deviceName.substring(0, Math.min(30, deviceName.length())));
                return;
            }
            case "deviceId": {
                String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                // A null Android ID is answered as an empty string.
                result.success((androidId != null) ? androidId : "");
                return;
            }
            case "appInstalled": {
                String package_ = (String) call.argument("package");
                package_ = (package_ != null) ? package_ : "";

                // Answers true only when the package is on the allow-list and the package manager
                // knows it.
                if (!AI_APPS.contains(package_) || !activity.installed(package_)) {
                    result.success(false);
                    return;
                }
                result.success(true);
                return;
            }
            case "appSettings": {
                String package_ = (String) call.argument("package");
                package_ = (package_ != null) ? package_ : "";

                if (AI_APPS.contains(package_)) {
                    if (activity.installed(package_)) {
                        // Opens the system app-details screen for the package and answers true; an
                        // unlisted or missing package gets false with no screen opened.
                        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + package_)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(settingsIntent);
                        result.success(true);
                        return;
                    }
                }
                result.success(false);
                return;
            }
            case "install": {
                // The update APK is expected at cache/update/griden.apk; when it is absent the
                // call fails with the "file" error.
                File desiredFile = new File(new File(activity.getCacheDir(), "update"), "griden.apk");
                if (desiredFile.exists()) {
                    // The provider authority is the package name plus ".files".
                    FileProviderConfig fileProviderConfig = FileProvider.getPathStrategy(activity, activity.getPackageName() + ".files", 0);
                    String canonicalPath;
                    try {
                        canonicalPath = desiredFile.getCanonicalPath();
                    } catch (IOException e) {
                        Logger.invalidArgument(desiredFile, "Failed to resolve canonical path for ");
                        return;
                    }
                    // Pick the longest configured root that contains the file.
                    Map.Entry<String, File> bestEntry = null;
                    // A root matches only if the file path starts with the root plus "/", so a
                    // root ".../cache" does not claim ".../cache2/x"; among matches the longest
                    // root path wins.
                    for (Map.Entry<String, File> candidate : fileProviderConfig.roots.entrySet()) {
                        String rootPath = candidate.getValue().getPath();
                        if (FileProvider.removeTrailingSlash(canonicalPath).startsWith(FileProvider.removeTrailingSlash(rootPath).concat("/"))
                                && (bestEntry == null || rootPath.length() > bestEntry.getValue().getPath().length())) {
                            bestEntry = candidate;
                        }
                    }
                    if (bestEntry != null) {
                        String path = bestEntry.getValue().getPath();
                        String destination;
                        // Strips the root and its separator to get the path relative to that root,
                        // e.g. root "/a/cache" and file "/a/cache/update/griden.apk" give
                        // "update/griden.apk".
                        if (path.endsWith("/")) {
                            destination = canonicalPath.substring(path.length());
                        } else {
                            destination = canonicalPath.substring(path.length() + 1);
                        }
                        // The root's key is fully encoded while the relative path keeps its "/"
                        // separators, giving a content URI path such as "key/update/griden.apk".
                        String encodedPath = Uri.encode(bestEntry.getKey()) + "/" + Uri.encode(destination, "/");
                        Uri contentUri = new Uri.Builder().scheme("content").authority(fileProviderConfig.authority).encodedPath(encodedPath).build();
                        // Hands the content URI to a VIEW intent typed as an Android package
                        // archive so the system installer can open it.
                        activity.startActivity(new Intent("android.intent.action.VIEW").setDataAndType(contentUri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        result.success(null);
                        return;
                    }
                    // Reached when no configured root contains the APK path.
                    Logger.invalidArgument(canonicalPath, "Failed to find configured root that contains ");
                } else {
                    result.error("file", "Файл не скачан", null);
                }
                return;
            }
            case "batteryFree": {
                // Answers whether the app is already exempt from battery optimizations.
                PowerManager powerManager = activity.getSystemService(PowerManager.class);
                result.success(powerManager.isIgnoringBatteryOptimizations(activity.getPackageName()));
                return;
            }
            case "batteryAsk": {
                Object outcome;
                try {
                    // First tries the per-app exemption request for this package; any throwable is
                    // kept in outcome instead of escaping.
                    activity.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + activity.getPackageName())));
                    outcome = Result.constructor_impl(Unit.INSTANCE);
                } catch (Throwable it) {
                    outcome = Result.constructor_impl(new Result.Failure(it));
                }
                // Fall back to the general battery optimization settings screen.
                if (Result.exceptionOrNull_impl(outcome) != null) {
                    try {
                        activity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                        outcome = Result.constructor_impl(Unit.INSTANCE);
                    } catch (Throwable it) {
                        outcome = Result.constructor_impl(new Result.Failure(it));
                    }
                }
                // Answers true if either screen opened and false only when both attempts threw.
                result.success(Result.isSuccess_impl(outcome));
                return;
            }
            default:
                break;
        }
        result.notImplemented();
    }

    /**
     * Probes the package manager; any throwable, such as an unknown package name, makes the answer
     * false.
     */
    private final boolean installed(String package_name) {
        try {
            this.getPackageManager().getApplicationInfo(package_name, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private final void startCore(String config) {
        // Sets the shared state to "starting" and clears the error before launching, so "state"
        // and "error" calls do not report values left from an earlier run.
        GridenVpnService.Companion.setState("starting");
        GridenVpnService.Companion.setError("");

        final Intent intent = new Intent(this, GridenVpnService.class).putExtra("config", config);

        // From API level 26 the service is launched through the foreground-service path; older
        // releases use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceStarter.startForegroundService(this, intent);
        } else {
            this.startService(intent);
        }
    }

    @Override
    public void configureFlutterEngine(FlutterPluginBinding flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // Only messages sent to the "griden/core" channel on this engine's messenger reach the
        // handler wrapped around this activity.
        MethodChannel methodChannel = new MethodChannel(flutterEngine.dartExecutor.messenger, "griden/core", StandardMethodCodec.INSTANCE, null);
        methodChannel.setMethodCallHandler(new MethodCallHandlerWrapper(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and a consent result with no pending call, are ignored here.
        if (requestCode == REQ_VPN) {
            MethodChannelResult result = this.pendingResult;
            if (result != null) {
                String config = this.pendingConfig;
                // Both fields are cleared before answering so a new "start" can park its own
                // result.
                this.pendingResult = null;
                this.pendingConfig = null;
                // A cancel or any other code, or a missing config, fails
                // the call with "denied".
                if (resultCode == RESULT_OK && config != null) {
                    startCore(config);
                    result.success(null);
                } else {
                    result.error("denied", "Без разрешения на VPN подключиться нельзя", null);
                }
                return;
            }
        }
    }

    /**
     * Holds no members; it only provides the two constructors.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
