/*
 * Offers one fixed set of algorithms in the KEXINIT and turns negotiated cipher and MAC names into
 * JCE objects. The constructor fills two tables that map each SSH name to an entry with a JCE
 * transformation and a length. The getters look the name up and throw TransportException, with the
 * name as its message, when the name is missing. The entry classes reach the provider through the
 * static getProvider.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;

import java.security.SecureRandom;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * The algorithms this side offers, in order of preference, and the JCE ciphers and MACs
 * behind their SSH names.
 */
public class AlgorithmFactory {

    /**
     * Names are comma-separated in order of preference. Each name here needs a table entry in the
     * constructor, or the getters throw once negotiation picks it.
     */
    private static final String CIPHERS = "aes128-cbc,3des-cbc";
    private static final String MACS = "hmac-sha1";
    private static final String COMPRESSIONS = "none";

    private final String provider;
    private final Hashtable ciphers = new Hashtable();
    private final Hashtable macs = new Hashtable();
    /**
     * Fills the 16-byte cookie of each KEXINIT, so two offers never repeat a cookie by design.
     */
    private final SecureRandom random = new SecureRandom();

    /** Uses the default JCE providers. */
    public AlgorithmFactory() {
        // A null provider leaves the choice to the default JCE providers.
        this(null);
    }

    /**
     * @param provider the name of the JCE provider of the ciphers and MACs, or null
     */
    public AlgorithmFactory(String provider) {
        this.provider = provider;
        // NoPadding is used because SSH pads each packet to the block size itself before
        // encryption.
        ciphers.put("aes128-cbc", new AlgorithmFactory$CipherEntry(this, "AES/CBC/NoPadding", 16));
        ciphers.put("3des-cbc", new AlgorithmFactory$CipherEntry(this, "DESede/CBC/NoPadding", 24));
        macs.put("hmac-sha1", new AlgorithmFactory$MacEntry(this, "HmacSHA1", 20));
    }

    static String getProvider(AlgorithmFactory factory) {
        return factory.provider;
    }

    /** Builds this side's KEXINIT (RFC 4253 section 7.1). */
    public SshMsgKexInit createInitMessage() {
        byte[] cookie = new byte[16];
        random.nextBytes(cookie);
        SshNameList cipherList = new SshNameList(CIPHERS);
        SshNameList macList = new SshNameList(MACS);
        SshNameList compressionList = new SshNameList(COMPRESSIONS);
        // An empty name list offers no languages.
        SshNameList languageList = new SshNameList("");
        // The ten lists follow the order of RFC 4253 section 7.1: key exchange, host key, then
        // client-to-server and server-to-client pairs for ciphers, MACs, compression and
        // languages. Each pair uses one list for both directions.
        return new SshMsgKexInit(cookie, new SshNameList[] {new SshNameList(DHKeyExchange.ALGORITHM),
            new SshNameList(DSSKeyFormat.ALGORITHM), cipherList, cipherList, macList, macList,
            compressionList, compressionList, languageList, languageList}, false, 0);
    }

    /**
     * This lookup is shared by every cipher getter. A name not in the table, such as "aes256-ctr",
     * fails here before any JCE call.
     */
    private AlgorithmFactory$CipherEntry getCipherEntry(String name) throws TransportException {
        AlgorithmFactory$CipherEntry entry = (AlgorithmFactory$CipherEntry) ciphers.get(name);
        if (entry == null)
            throw new TransportException(name);
        return entry;
    }

    private AlgorithmFactory$MacEntry getMacEntry(String name) throws TransportException {
        AlgorithmFactory$MacEntry entry = (AlgorithmFactory$MacEntry) macs.get(name);
        if (entry == null)
            throw new TransportException(name);
        return entry;
    }

    public int getCipherKeyLength(String name) throws TransportException {
        return getCipherEntry(name).keyLength;
    }

    public int getCipherBlockLength(String name) throws TransportException {
        return getCipherEntry(name).blockLength;
    }

    public Cipher getCipher(String name, byte[] key, byte[] iv, int opMode) throws TransportException {
        return getCipherEntry(name).createCipher(key, iv, opMode);
    }

    public int getMacKeyLength(String name) throws TransportException {
        return getMacEntry(name).keyLength;
    }

    public Mac getMac(String name, byte[] key) throws TransportException {
        return getMacEntry(name).createMac(key);
    }
}
