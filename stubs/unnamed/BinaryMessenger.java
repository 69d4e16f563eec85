/*
 * Stand-in for the Flutter engine's binary messenger (a host that is not served here): delivers a
 * message sent on a channel name to the handler set on that name and hands its reply back; with no
 * handler the reply is null, as for an unknown channel.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class BinaryMessenger {
    public interface Handler {
        void onMessage(ByteBuffer message, Reply reply);
    }

    public interface Reply {
        void reply(ByteBuffer reply);
    }

    private final Map<String, Handler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, Handler handler) {
        handlers.put(channel, handler);
    }

    public void send(String channel, ByteBuffer message, Reply callback) {
        Handler handler = handlers.get(channel);
        if (handler == null) {
            callback.reply(null);
        } else {
            handler.onMessage(message, callback);
        }
    }
}
