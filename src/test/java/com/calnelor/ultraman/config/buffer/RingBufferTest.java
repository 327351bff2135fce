/*
 * Checks that a ring of three slots yields 1, 2 and 3 from a counting supplier on successive
 * moveNext calls, wraps back to its root on the fourth move, and rejects size zero with a
 * RuntimeException.
 */
package com.calnelor.ultraman.config.buffer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

public class RingBufferTest {

    @Test
    public void movesRoundTheRingAndRefusesSizeZero() {
        AtomicInteger counter = new AtomicInteger();
        // The counter supplies the slot objects, so the values seen show how many times and in
        // what order it was called.
        RingBuffer<Integer> ring = new RingBuffer<>(3, counter::incrementAndGet);
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ring.moveNext();
            seen.add(ring.getCurrent().getObject());
        }
        assertEquals(Arrays.asList(1, 2, 3), seen);
        ring.moveNext();
        assertSame(ring.getRoot(), ring.getCurrent());

        assertThrows(RuntimeException.class, () -> new RingBuffer<>(0, () -> 1));
    }
}
