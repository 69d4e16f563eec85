/*
 * Reads primitive values from a wrapped stream in a selectable byte order while keeping a running
 * byte position. Each read method advances position by the size it consumes and reads
 * through the inner DataInputStream. Multi-byte integers are assembled by hand so byteOrder
 * decides their layout; the remaining reads use DataInputStream's own order. Mark, reset,
 * skipBytes and readLine are not supported.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class OrderedDataInputStream extends InputStream implements DataInput {
    public final DataInputStream input;
    /**
     * Total length in bytes when known, otherwise -1.
     */
    public int length;
    /**
     * Count of bytes consumed so far, kept by every read and skip method.
     */
    public int position;
    public byte[] skipBuffer;
    /**
     * Byte order for readShort, readUnsignedShort, readInt, readLong and the float and double
     * reads built on them; it starts as big-endian.
     */
    public ByteOrder byteOrder;

    public OrderedDataInputStream(InputStream inputStream) {
        this(inputStream, 0);
    }

    public OrderedDataInputStream(byte[] buffer) {
        this(new ByteArrayInputStream(buffer), 0);
        // A byte array gives an exact length, unlike a plain stream.
        this.length = buffer.length;
    }

    public OrderedDataInputStream(InputStream inputStream, int flags) {
        super();
        this.input = new DataInputStream(inputStream);
        this.input.mark(0);
        this.position = 0;
        this.byteOrder = ByteOrder.BIG_ENDIAN;
        // The length is copied only when wrapping another instance of this class; any other stream
        // leaves it at -1.
        this.length = inputStream instanceof OrderedDataInputStream ? ((OrderedDataInputStream) inputStream).length : -1;
    }

    /**
     * Skips exactly count bytes or throws EOFException. When skip makes no progress, it reads into
     * a shared 8192-byte buffer instead, e.g. 10000 bytes take reads of 8192 and then 1808.
     */
    public final void skipFully(int count) throws IOException {
        int skipped = 0;
        while (skipped < count) {
            int remaining = count - skipped;
            int skip = (int) this.input.skip(remaining);
            if (skip <= 0) {
                if (this.skipBuffer == null) {
                    this.skipBuffer = new byte[8192];
                }
                // Caps each fallback read at the buffer size and at the bytes still needed.
                int min = Math.min(8192, remaining);
                skip = this.input.read(this.skipBuffer, 0, min);
                if (skip == -1) {
                    throw new EOFException("Reached EOF while skipping " + count + " bytes.");
                }
            }
            skipped += skip;
        }
        // Position is advanced once, by the total actually skipped.
        this.position += skipped;
    }

    @Override // java.io.InputStream
    public final int available() throws IOException {
        return this.input.available();
    }

    @Override // java.io.InputStream
    public final void mark(int readLimit) {
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        int read = this.input.read();
        if (read >= 0) {
            this.position++;
        }
        return read;
    }

    @Override // java.io.DataInput
    public final boolean readBoolean() throws IOException {
        this.position++;
        return this.input.readBoolean();
    }

    @Override // java.io.DataInput
    public final byte readByte() throws IOException {
        this.position++;
        int read = this.input.read();
        // A negative read means end of stream, so it throws rather than returning a byte.
        if (read < 0) {
            throw new EOFException();
        }
        return (byte) read;
    }

    @Override // java.io.DataInput
    public final char readChar() throws IOException {
        this.position += 2;
        return this.input.readChar();
    }

    @Override // java.io.DataInput
    public final double readDouble() throws IOException {
        // Reuses readLong, so the byte order and position count apply here as well.
        return Double.longBitsToDouble(readLong());
    }

    @Override // java.io.DataInput
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override // java.io.DataInput
    public final void readFully(byte[] buffer) throws IOException {
        this.position += buffer.length;
        this.input.readFully(buffer);
    }

    @Override // java.io.DataInput
    public final int readInt() throws IOException {
        this.position += 4;
        InputStream inputStream = this.input;
        int read = inputStream.read();
        int read2 = inputStream.read();
        int read3 = inputStream.read();
        int read4 = inputStream.read();
        // Each failed read returns -1, which sets the sign bit, so OR-ing the four values is
        // negative if any read hit the end of the stream.
        if ((read | read2 | read3 | read4) < 0) {
            throw new EOFException();
        }
        ByteOrder byteOrder = this.byteOrder;
        // Bytes 01 02 03 04 give 0x04030201 in little-endian order and 0x01020304 in big-endian
        // order.
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            return (read4 << 24) + (read3 << 16) + (read2 << 8) + read;
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (read << 24) + (read2 << 16) + (read3 << 8) + read4;
        }
        // Reached only when byteOrder is neither of the two orders; the value 0 is then returned.
        Logger.invalidValue(this.byteOrder, "Invalid byte order: ");
        return 0;
    }

    @Override // java.io.DataInput
    public final String readLine() {
        Log.d("ExifInterface", "Currently unsupported");
        return null;
    }

    @Override // java.io.DataInput
    public final long readLong() throws IOException {
        this.position += 8;
        InputStream inputStream = this.input;
        int read = inputStream.read();
        int read2 = inputStream.read();
        int read3 = inputStream.read();
        int read4 = inputStream.read();
        int read5 = inputStream.read();
        int read6 = inputStream.read();
        int read7 = inputStream.read();
        int read8 = inputStream.read();
        if ((read | read2 | read3 | read4 | read5 | read6 | read7 | read8) < 0) {
            throw new EOFException();
        }
        ByteOrder byteOrder = this.byteOrder;
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Same layout rule as readInt over eight bytes; each byte is widened to long before
            // shifting so high bytes are not lost past bit 31.
            return ((long) read8 << 56) + ((long) read7 << 48) + ((long) read6 << 40) + ((long) read5 << 32) + ((long) read4 << 24) + ((long) read3 << 16) + ((long) read2 << 8) + read;
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return ((long) read << 56) + ((long) read2 << 48) + ((long) read3 << 40) + ((long) read4 << 32) + ((long) read5 << 24) + ((long) read6 << 16) + ((long) read7 << 8) + read8;
        }
        Logger.invalidValue(this.byteOrder, "Invalid byte order: ");
        return 0L;
    }

    @Override // java.io.DataInput
    public final short readShort() throws IOException {
        this.position += 2;
        InputStream inputStream = this.input;
        int read = inputStream.read();
        int read2 = inputStream.read();
        if ((read | read2) < 0) {
            throw new EOFException();
        }
        ByteOrder byteOrder = this.byteOrder;
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Bytes 0x34 0x12 give 0x1234 in little-endian order; the cast to short keeps the sign
            // of the top bit.
            return (short) ((read2 << 8) + read);
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (short) ((read << 8) + read2);
        }
        Logger.invalidValue(this.byteOrder, "Invalid byte order: ");
        return (short) 0;
    }

    @Override // java.io.DataInput
    public final String readUTF() throws IOException {
        this.position += 2;
        String string = this.input.readUTF();
        // Modified UTF-8 takes one byte for chars 1 to 0x7f, three above 0x7ff and two otherwise.
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            this.position += (c >= 1 && c <= 0x7f) ? 1 : (c > 0x7ff ? 3 : 2);
        }
        return string;
    }

    @Override // java.io.DataInput
    public final int readUnsignedByte() throws IOException {
        this.position++;
        return this.input.readUnsignedByte();
    }

    @Override // java.io.DataInput
    public final int readUnsignedShort() throws IOException {
        this.position += 2;
        InputStream inputStream = this.input;
        int read = inputStream.read();
        int read2 = inputStream.read();
        if ((read | read2) < 0) {
            throw new EOFException();
        }
        ByteOrder byteOrder = this.byteOrder;
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            // Unlike readShort there is no cast, so the result stays in 0 to 65535.
            return (read2 << 8) + read;
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (read << 8) + read2;
        }
        Logger.invalidValue(this.byteOrder, "Invalid byte order: ");
        return 0;
    }

    @Override // java.io.InputStream
    public final void reset() {
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }

    @Override // java.io.DataInput
    public final int skipBytes(int n) {
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }

    @Override // java.io.DataInput
    public final void readFully(byte[] buffer, int offset, int len) throws IOException {
        // The position is advanced by the full length, since readFully either fills all of it or
        // throws.
        this.position += len;
        this.input.readFully(buffer, offset, len);
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer, int offset, int len) throws IOException {
        // The position is advanced by the bytes read; -1 at end of stream leaves it.
        int read = this.input.read(buffer, offset, len);
        if (read > 0) {
            this.position += read;
        }
        return read;
    }
}
