/*
 * Keeps a set of accepted fingerprint strings for each InetAddress, so one host may have several
 * known keys; every method synchronizes on the instance.
 */
package com.elrorio.inet.ssh.util;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The known host key fingerprints of each host address.
 */
public class SshHostKeys implements Cloneable {

    /**
     * Maps each InetAddress to a Set of fingerprint strings; an address gets a set only on its
     * first addKey.
     */
    private final Hashtable keys = new Hashtable();

    public synchronized boolean containsKey(InetAddress address, String fingerprint) {
        Set fingerprints = (Set)keys.get(address);
        return fingerprints != null && fingerprints.contains(fingerprint);
    }

    public synchronized void addKey(InetAddress address, String fingerprint) {
        Set fingerprints = (Set)keys.get(address);
        if (fingerprints == null) {
            fingerprints = new HashSet();
            keys.put(address, fingerprints);
        }
        fingerprints.add(fingerprint);
    }

    /**
     * A copy that shares no state with this one.
     */
    public synchronized Object clone() {
        SshHostKeys copy = new SshHostKeys();
        Iterator it = keys.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            // Each set is copied, so adding keys to the clone leaves this instance unchanged; the
            // addresses and fingerprint strings themselves are shared.
            copy.keys.put(entry.getKey(), new HashSet((Set)entry.getValue()));
        }
        return copy;
    }
}
