/*
 * The handler of the "griden/core" channel: forwards each call and its reply object to
 * MainActivity.onMethodCall.
 */
package unnamed;

import ru.bririvik.griden.MainActivity;

public final class MethodCallHandlerWrapper implements MethodChannel.MethodCallHandler {
    private final MainActivity activity;

    public MethodCallHandlerWrapper(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, ResultWrapper result) {
        MainActivity.onMethodCall(activity, call, result);
    }
}
