/*
 * Stand-in for the Flutter engine's binding (a host that is not served here): dartExecutor is
 * its Dart executor, whose messenger carries channel messages between Dart and Java.
 */
package unnamed;

public final class FlutterPluginBinding {
    public final DartExecutor dartExecutor = new DartExecutor();

    public static final class DartExecutor {
        public final BinaryMessenger messenger = new BinaryMessenger();
    }
}
