package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.util.ConnectionParameters;

import java.io.IOException;

import javax.crypto.Cipher;

/**
 * The client side of the transport: connects, exchanges versions and runs the first key
 * exchange, so it is keyed when constructed.
 */
public class TransportClient extends Transport {

    public TransportClient(ConnectionParameters parameters, TransportConfiguration config) throws IOException {
        // Versions have to be exchanged before keys. On return, both directions use the algorithms
        // from the first key exchange.
        super(parameters.createSocket(), config);
        initProtocol();
        exchangeKeys();
    }

    public ProtocolVersion getClientVersion() {
        return localVersion;
    }

    public ProtocolVersion getServerVersion() {
        return remoteVersion;
    }

    protected AlgorithmSuite getSuite(SshMsgKexInit local, SshMsgKexInit remote) throws TransportException {
        // local is this client's KEXINIT and remote is the server's.
        return new AlgorithmSuite(local, remote);
    }

    /** The factory offers one key exchange and one host key format. */
    protected KeyCreator runKeyExchange() throws IOException {
        return new DHKeyExchange(this).runClient(true, new DSSKeyFormat());
    }

    /** The factory offers no compression but "none". */
    protected void setReaderAlgorithms(KeyCreator keys) throws TransportException {
        // What the server sends is read with the server-to-client keys, in DECRYPT_MODE.
        reader.setAlgorithms(new NullCompression(), getServerClientCipher(keys, Cipher.DECRYPT_MODE),
                             getServerClientMac(keys));
    }

    protected void setWriterAlgorithms(KeyCreator keys) throws TransportException {
        // The client-to-server keys encrypt and authenticate what this side writes.
        writer.setAlgorithms(new NullCompression(), getClientServerCipher(keys, Cipher.ENCRYPT_MODE),
                             getClientServerMac(keys));
    }
}
