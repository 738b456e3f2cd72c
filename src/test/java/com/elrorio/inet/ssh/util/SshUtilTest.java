/*
 * Checks that SshHostKeys stores keys per address and that a clone's changes stay apart from the
 * original's. Also checks that Sequence hands out no value twice when four threads draw from it at
 * once.
 */
package com.elrorio.inet.ssh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class SshUtilTest {

    @Test
    public void hostKeysArePerAddressAndClonesShareNothing() throws Exception {
        InetAddress a = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        InetAddress b = InetAddress.getByAddress(new byte[] {127, 0, 0, 2});
        SshHostKeys keys = new SshHostKeys();
        keys.addKey(a, "aa");
        // The lookup uses a separately built equal address, so keys are found by address equality,
        // not identity.
        assertTrue(keys.containsKey(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), "aa"));
        assertFalse(keys.containsKey(a, "bb"));
        assertFalse(keys.containsKey(b, "aa"));
        // Additions made after the clone, on either side, must not show on the other side. The
        // per-address key sets must therefore not be shared.
        SshHostKeys copy = (SshHostKeys) keys.clone();
        copy.addKey(a, "bb");
        keys.addKey(b, "cc");
        assertTrue(copy.containsKey(a, "aa"));
        assertFalse(keys.containsKey(a, "bb"));
        assertFalse(copy.containsKey(b, "cc"));
    }

    @Test
    public void sequenceValuesAreDistinctAcrossThreads() throws Exception {
        final Sequence sequence = new Sequence();
        // The set is synchronized because four threads add to it at once.
        final Set values = Collections.synchronizedSet(new HashSet());
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                // 4 threads times 20000 draws make 80000 values, and any duplicate would shrink
                // the set below that.
                for (int j = 0; j < 20000; j++) {
                    values.add(sequence.nextValue());
                }
            });
            threads[i].start();
        }
        // Every thread is joined before the set is counted.
        for (int i = 0; i < threads.length; i++) {
            threads[i].join();
        }
        assertEquals(80000, values.size());
    }
}
