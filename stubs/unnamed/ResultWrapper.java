/*
 * Stand-in for the reply object that Flutter hands a method call handler (a host that is not
 * served here): encodes each answer and sends it back through the messenger's reply; not
 * implemented is an empty reply.
 */
package unnamed;

public final class ResultWrapper implements MethodChannelResult {
    private final BinaryMessenger.Reply reply;
    private final StandardMethodCodec codec;

    public ResultWrapper(BinaryMessenger.Reply reply, StandardMethodCodec codec) {
        this.reply = reply;
        this.codec = codec;
    }

    @Override
    public void success(Object result) {
        reply.reply(codec.encodeSuccessEnvelope(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        reply.reply(null);
    }
}
