/*
 * Stand-in for Flutter's StandardMethodCodec (a host that is not served here): INSTANCE is the
 * shared instance. Calls and replies are encoded with plain Java serialization: a call as {method,
 * arguments}, a success as {value}, an error as {code, message, details}.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(new Object[]{call.method, call.arguments});
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object[] call = decodeEnvelope(message);
        return new MethodCall((String) call[0], call[1]);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new Object[]{result});
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new Object[]{errorCode, errorMessage, errorDetails});
    }

    public Object[] decodeEnvelope(ByteBuffer envelope) {
        byte[] bytes = new byte[envelope.remaining()];
        envelope.get(bytes);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Object[]) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    private static ByteBuffer encode(Object[] values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(values);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unsupported value", e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
