/*
 * Stand-in for the Flutter activity (the Flutter engine is a host that is not served here): an
 * Activity that makes its engine binding in onCreate, switches to the NormalTheme that the
 * manifest names, and hands the binding to configureFlutterEngine.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FlutterActivityBase extends Activity {
    private FlutterPluginBinding flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getInt("io.flutter.embedding.android.NormalTheme") != 0) {
                setTheme(metaData.getInt("io.flutter.embedding.android.NormalTheme"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No activity info: the launch theme stays.
        }
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterPluginBinding();
        configureFlutterEngine(flutterEngine);
    }

    public FlutterPluginBinding getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterPluginBinding flutterEngine) {
    }
}
