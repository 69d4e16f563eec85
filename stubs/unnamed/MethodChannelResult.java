/*
 * Stand-in for Flutter's MethodChannel.Result (a host that is not served here): the answer to one
 * channel call.
 */
package unnamed;

public interface MethodChannelResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
