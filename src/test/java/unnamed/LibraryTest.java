/*
 * Robolectric tests that pin down several app helpers: a data stream that reads in a settable byte
 * order and counts its position, a background tint helper, two continuation classes and a list
 * factory. Each test builds its object directly, drives it through a short sequence of calls and
 * checks the visible state after each one. The later assertions in a test depend on the state the
 * earlier calls left. The only shared state is the BYTES array, which no test modifies.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Ten bytes: the first eight read as one long, and the last two give 0xFFFE or 0xFEFF
     * depending on the byte order.
     */
    private static final byte[] BYTES = {1, 2, 3, 4, 5, 6, 7, 8, (byte) 0xFF, (byte) 0xFE};

    @Test
    public void readsInEitherByteOrderAndCountsPosition() throws Exception {
        OrderedDataInputStream in = new OrderedDataInputStream(BYTES);
        // No order has been set yet, so bytes 1, 2, 3, 4 read big-endian as 0x01020304.
        assertEquals(0x01020304, in.readInt());
        // Changing the order mid-stream affects only later reads, so bytes 5 and 6 then give
        // 0x0605.
        in.byteOrder = ByteOrder.LITTLE_ENDIAN;
        assertEquals(0x0605, in.readShort());
        assertEquals(7, in.readByte());
        assertEquals(8, in.read());
        // Bytes 0xFF and 0xFE read little-endian as an unsigned 0xFEFF (65279), not as a negative
        // value.
        assertEquals(0xFEFF, in.readUnsignedShort());
        // The position counts the bytes taken by every read method, read() included: 4 + 2 + 1 + 1
        // + 2 = 10.
        assertEquals(10, in.position);
        assertThrows(EOFException.class, in::readByte);

        in = new OrderedDataInputStream(BYTES);
        // Read big-endian, the eight bytes form one long.
        assertEquals(0x0102030405060708L, in.readLong());
        // Read big-endian and signed, 0xFF and 0xFE give (short) 0xFFFE, which is -2.
        assertEquals((short) 0xFFFE, in.readShort());
        in = new OrderedDataInputStream(BYTES);
        in.byteOrder = ByteOrder.LITTLE_ENDIAN;
        assertEquals(0x0807060504030201L, in.readLong());
        // After the long only two bytes remain, so a four-byte read throws EOFException.
        assertThrows(EOFException.class, in::readInt);
        in = new OrderedDataInputStream(BYTES);
        // A null order is only rejected when a read needs it, with a message that names the order.
        in.byteOrder = null;
        assertEquals("Invalid byte order: null", assertThrows(IllegalArgumentException.class, in::readUnsignedShort).getMessage());
    }

    @Test
    public void skipFullyReadsWhenSkipMakesNoProgress() throws Exception {
        // skip always reports 0 bytes skipped, so skipFully can make progress only by reading.
        OrderedDataInputStream in = new OrderedDataInputStream(new ByteArrayInputStream(new byte[10000]) {
            @Override
            public synchronized long skip(long n) {
                return 0;
            }
        });
        // All 9999 bytes are consumed, and the position grows by exactly that count.
        in.skipFully(9999);
        assertEquals(9999, in.position);
        // The one remaining byte is still there, and it is zero.
        assertEquals(0, in.read());
        // At the end of the data, even a one-byte skip throws.
        assertThrows(EOFException.class, () -> in.skipFully(1));
    }

    @Test
    public void backgroundTintTakesTheViewsOwnThenInternalThenExplicit() {
        ThemedView view = new ThemedView(RuntimeEnvironment.getApplication());
        BackgroundTintHelper helper = new BackgroundTintHelper(view);
        // The explicit tint is red. It is the fallback that the later steps override.
        helper.setBackgroundTintList(ColorStateList.valueOf(Color.RED));

        view.setBackground(new ColorDrawable(Color.WHITE));
        // An internal tint with hasTintList set takes precedence over the explicit one, so green
        // is applied in TintManager.DEFAULT_MODE.
        helper.internalBackgroundTint = new TintInfo();
        helper.internalBackgroundTint.tintList = ColorStateList.valueOf(Color.GREEN);
        helper.internalBackgroundTint.hasTintList = true;
        helper.applySupportBackgroundTint();
        assertEquals(new PorterDuffColorFilter(Color.GREEN, TintManager.DEFAULT_MODE), view.getBackground().getColorFilter());

        // With no internal tint, the explicit red is applied.
        helper.internalBackgroundTint = null;
        helper.applySupportBackgroundTint();
        assertEquals(new PorterDuffColorFilter(Color.RED, TintManager.DEFAULT_MODE), view.getBackground().getColorFilter());

        // A tint list and mode set on the view itself take precedence over both of the others.
        view.setBackgroundTintList(ColorStateList.valueOf(Color.BLUE));
        view.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
        helper.applySupportBackgroundTint();
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY), view.getBackground().getColorFilter());
    }

    @Test
    public void callbackContinuationStoresTheResultAndRunsItsCallback() {
        List<Object> completed = new ArrayList<>();
        // The completion records every result it is resumed with.
        BaseContinuation completion = new BaseContinuation(null) {
            @Override
            public Object invokeSuspend(Object result) {
                completed.add(result);
                return result;
            }
        };
        List<Object> suspend = new ArrayList<>();
        // While suspend is empty, the block returns the stored result plus "!". Otherwise it
        // returns the suspended marker.
        CallbackContinuation continuation = new CallbackContinuation(
                c -> suspend.isEmpty() ? c.result + "!" : IntrinsicsKt.getCOROUTINE_SUSPENDED(), completion);
        // Resuming stores "a", sets label to Integer.MIN_VALUE and passes "a!" on to the
        // completion.
        continuation.resumeWith("a");
        assertEquals("a", continuation.result);
        assertEquals(Integer.MIN_VALUE, continuation.label);
        assertEquals(List.of("a!"), completed);
        suspend.add(true);
        // When the block suspends, the result is still stored but the completion is not called.
        continuation.resumeWith("b");
        assertEquals("b", continuation.result);
        assertEquals(List.of("a!"), completed);
    }

    @Test
    public void resumeDecisionHandsOverOrDispatches() {
        List<Object> resumed = new ArrayList<>();
        Continuation<Object> delegate = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                resumed.add(result);
            }
        };
        ResumeDecisionCoroutine early = new ResumeDecisionCoroutine(null, delegate);
        // Completing before any resume sets the decision to 2 without resuming the delegate. A
        // later tryResume then fails with "Already resumed".
        early.onCompletion("x");
        assertEquals(2, UnsafeHolder.unsafe.getIntVolatile(early, ResumeDecisionCoroutine.decisionOffset));
        assertEquals(List.of(), resumed);
        assertEquals("Already resumed", assertThrows(IllegalStateException.class, () -> early.tryResume("y")).getMessage());

        ResumeDecisionCoroutine late = new ResumeDecisionCoroutine(null, delegate);
        // Setting the decision to 1 directly through Unsafe makes tryResume hand the result to the
        // delegate.
        UnsafeHolder.unsafe.putIntVolatile(late, ResumeDecisionCoroutine.decisionOffset, 1);
        late.tryResume("x");
        assertEquals(List.of("x"), resumed);
    }

    @Test
    public void asListIsFixedSizeOverTheArrayOrTheSharedEmptyList() {
        // With no arguments, the shared EmptyList instance is returned, and it rejects add.
        assertSame(EmptyList.INSTANCE, ListUtils.asList());
        assertThrows(UnsupportedOperationException.class, () -> EmptyList.INSTANCE.add("a"));
        String[] array = {"a", "b"};
        // The list writes through to the array, so set(0, "c") changes array[0]. Its size is
        // fixed, so add is rejected.
        List list = ListUtils.asList((Object[]) array);
        list.set(0, "c");
        assertEquals("c", array[0]);
        assertThrows(UnsupportedOperationException.class, () -> list.add("d"));
    }
}
