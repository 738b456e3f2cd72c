/*
 * Checks the utility classes with small worked inputs: countdown timing and cancellation, a
 * cycling range, a growing byte queue, an editable byte buffer, marker-bounded stream reads and
 * logger level filtering. Each test builds its own objects, so no state passes between tests.
 */
package com.elrorio.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

public class UtilTest {

    @Test
    public void countdownWaitsItsDurationOrUntilCancelled() throws Exception {
        long start = System.currentTimeMillis();
        new Countdown(100).await();
        // await blocks for at least the full duration when nothing cancels it.
        assertTrue(System.currentTimeMillis() - start >= 100);

        final Countdown countdown = new Countdown(10000);
        // A second thread cancels after about 100 ms, so await returns long before 10000 ms and
        // the countdown reports that it did not expire.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                countdown.cancel();
            }
        }.start();
        countdown.await();
        assertFalse(countdown.isExpired());
        Countdown over = new Countdown(0);
        // Cancelling a countdown that has already run out must not leave the test thread's
        // interrupt flag set; Thread.interrupted reads and clears that flag.
        over.await();
        over.cancel();
        assertFalse(Thread.interrupted());
        try {
            // A negative duration is rejected when the countdown is built.
            new Countdown(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rangeConsumesFromItsStartAndWraps() {
        Range range = new Range(3, 5);
        // On Range(3, 5), consumeStart yields 3, 4, 5; consumeEnd then yields 3 and then 5.
        assertEquals(3, range.consumeStart());
        assertEquals(4, range.consumeStart());
        assertEquals(5, range.consumeStart());
        assertEquals(3, range.consumeEnd());
        assertEquals(5, range.consumeEnd());
        // The copy equals a fresh Range(3, 5) and has the same hash, but the consumed original
        // does not equal it, so consumption state takes part in equality.
        Range copy = new Range(range);
        assertEquals(new Range(3, 5), copy);
        assertEquals(new Range(3, 5).hashCode(), copy.hashCode());
        assertFalse(range.equals(copy));
    }

    @Test
    public void byteQueueGrowsAndReadsInOrder() {
        // Capacity 2 with four bytes written forces growth; an empty queue reads as EOF.
        ByteQueue queue = new ByteQueue(2);
        assertEquals(ByteQueue.EOF, queue.read());
        queue.write(new byte[] {1, 2, 3});
        queue.write(200);
        assertEquals(1, queue.read());
        byte[] out = new byte[10];
        // Five bytes are asked for but only 2, 3 and 200 remain, so the count is 3 and they land
        // in out[1] to out[3].
        assertEquals(3, queue.read(out, 1, 5));
        // The byte is signed in Java, so masking with 0xff turns the stored value back into 200.
        assertEquals(200, out[3] & 0xff);
        assertEquals(ByteQueue.EOF, queue.read(out));
        try {
            // Offset 8 plus length 5 runs past the 10-byte array, which is rejected even though
            // the queue is empty.
            queue.read(out, 8, 5);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void growableByteBufferEditsInPlace() {
        // Capacity 1 forces growth on the first append; append returns the buffer, which allows
        // chaining.
        GrowableByteBuffer buffer = new GrowableByteBuffer(1);
        buffer.append("hello".getBytes()).append((byte) '!');
        // Inserting " you" at index 5 puts it between "hello" and "!".
        buffer.insert(5, " you".getBytes(), 0, 4);
        assertEquals("hello you!", new String(buffer.toByteArray()));
        // Removing the first six bytes drops "hello " and leaves "you!".
        buffer.delete(0, 6);
        assertTrue(buffer.startsWith("you".getBytes()));
        assertTrue(buffer.endsWith("u!".getBytes()));
        buffer.insert((byte) '?', 3);
        buffer.insert((byte) '.', 4);
        assertEquals("you?.", new String(buffer.toByteArray()));
        // truncate(3) keeps "you", and reverse changes the buffer itself to "uoy".
        buffer.truncate(3);
        assertEquals("uoy", new String(buffer.reverse().toByteArray()));
        // writeAt overwrites the middle byte, so the length stays at 3.
        buffer.writeAt("X".getBytes(), 0, 1, 1);
        assertEquals("uXy", new String(buffer.toByteArray()));
        try {
            // Index 3 is one past the last byte of the three-byte buffer.
            buffer.get(3);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void streamUtilsReadsUntilAMarkerAndFully() throws Exception {
        GrowableByteBuffer buffer = new GrowableByteBuffer(4);
        ByteArrayInputStream in = new ByteArrayInputStream("login: user".getBytes());
        // With false the marker is left out of the buffer and the count, but it is consumed, so
        // the later copy starts at "user".
        assertEquals(5, StreamUtils.readUntil(in, buffer, ": ".getBytes(), false));
        assertEquals("login", new String(buffer.toByteArray()));
        StringBuffer text = new StringBuffer();
        // With true the marker is kept, so the count 3 covers "a$ ".
        assertEquals(3, StreamUtils.readUntil(new StringReader("a$ b"), text, "$ ", true));
        assertEquals("a$ ", text.toString());

        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // copy returns the number of bytes moved: the four bytes of "user" left after the marker.
        assertEquals(4, StreamUtils.copy(in, copy));
        assertEquals("user", copy.toString());
        byte[] block = new byte[3];
        StreamUtils.readFully(block, new ByteArrayInputStream("abc".getBytes()));
        assertEquals("abc", new String(block));
        try {
            // Four bytes are demanded from a three-byte stream, so the stream ends before the
            // array is full.
            StreamUtils.readFully(new byte[4], new ByteArrayInputStream("abc".getBytes()));
            fail();
        } catch (EOFException expected) {
        }
    }

    @Test
    public void readUntilRetriesTheDataAfterAPartialMatchAndStopsAtTheEnd() throws Exception {
        GrowableByteBuffer buffer = new GrowableByteBuffer(4);
        // "aa" partly matches "aab" from index 1, then fails on the third a; matching restarts
        // inside the data already read and finds the marker at index 2, giving "xa".
        assertEquals(2, StreamUtils.readUntil(new ByteArrayInputStream("xaaabz".getBytes()), buffer,
                "aab".getBytes(), false));
        assertEquals("xa", new String(buffer.toByteArray()));
        buffer.clear();
        // The input ends on a partial match "a", and both bytes read are still returned.
        assertEquals(2, StreamUtils.readUntil(new ByteArrayInputStream("xa".getBytes()), buffer,
                "ab".getBytes(), true));
        assertEquals("xa", new String(buffer.toByteArray()));

        StringBuffer text = new StringBuffer();
        // The first $ starts a match that the second $ breaks; retrying finds "$ " at index 2, so
        // four characters come back.
        assertEquals(4, StreamUtils.readUntil(new StringReader("a$$ b"), text, "$ ", true));
        assertEquals("a$$ ", text.toString());
        text.setLength(0);
        // At the end of input the partial marker "$" stays in the text and in the count.
        assertEquals(2, StreamUtils.readUntil(new StringReader("a$"), text, "$ ", true));
        assertEquals("a$", text.toString());
    }

    @Test
    public void listingAPathWithoutEntriesFindsNothing() throws Exception {
        File file = File.createTempFile("util", ".txt");
        try {
            // A plain file has no entries, so both listings are empty.
            assertTrue(StreamUtils.listFilePaths(file).isEmpty());
            assertTrue(StreamUtils.listAllFilePaths(file).isEmpty());
        } finally {
            file.delete();
        }
    }

    @Test
    public void loggerWritesOnlyMessagesAtOrAboveItsLevel() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Logger logger = new Logger(LogLevel.INFO, new PrintStream(bytes, true));
        // Without timestamp and level prefixes each line is just the message, which allows an
        // exact comparison.
        logger.setShowTimestamp(false);
        logger.setShowLevel(false);
        logger.debug("d");
        logger.info("i");
        logger.warning("w");
        logger.log(Level.OFF, "o");
        // Debug lies below INFO and the OFF message is dropped too; "\r" is removed because the
        // platform line separator may be CRLF.
        assertEquals("i\nw\n", bytes.toString().replace("\r", ""));

        ByteArrayOutputStream silent = new ByteArrayOutputStream();
        // A logger built without a level writes nothing, even for a warning.
        Logger off = new Logger(new PrintStream(silent, true));
        off.warning("w");
        assertEquals(0, silent.size());
    }
}
