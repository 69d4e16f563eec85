/*
 * Stand-in for Flutter's MethodChannel (a host that is not served here): setMethodCallHandler
 * sets the handler that gets each call decoded from the messenger; a RuntimeException thrown by
 * the handler becomes an error reply, as the engine makes it.
 */
package unnamed;

public final class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, ResultWrapper result);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name, StandardMethodCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, (message, reply) -> {
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), new ResultWrapper(reply, codec));
            } catch (RuntimeException e) {
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }
}
