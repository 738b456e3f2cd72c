/*
 * Runs the shared part of an SSH transport over one socket. A MessageReader and MessageWriter
 * start with null compression, cipher and MAC, and initProtocol swaps version lines. exchangeKeys
 * trades KEXINIT messages, lets a subclass pick the AlgorithmSuite and run the key exchange,
 * trades NEWKEYS, then has the subclass install keyed algorithms on each side. receiveMessage
 * offers each incoming message to the current dispatcher and returns the first one it declines.
 * The reader and writer objects double as locks, and where both are held the reader is taken
 * first. Failures close the transport, and protocol failures first send a best-effort disconnect
 * with a reason code.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.CompressionException;
import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.mac.MacException;
import com.elrorio.inet.ssh.transport.mac.NullMac;
import com.elrorio.inet.ssh.transport.messages.SshMsgDebug;
import com.elrorio.inet.ssh.transport.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.transport.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.transport.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.transport.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;

public abstract class Transport
{
    /**
     * Table of ten strings built by the static block. Entries 1 to 8 name the message classes
     * registered in setupMessages, and entries 0 and 9 prefix exception messages.
     */
    private static String[] strings;

    /**
     * Both directions start with null compression, cipher and MAC, so the version exchange and the
     * first key exchange travel unprotected until setReaderAlgorithms and setWriterAlgorithms
     * replace them.
     */
    protected Transport(Socket socket, TransportConfiguration config) throws IOException
    {
        Validator.checkNotNull(socket);
        Validator.checkNotNull(config);

        factory = config.getAlgorithmFactory();

        localVersion = config.createProtocolVersion();
        this.socket = socket;

        logger = config.createLogger();

        reader = new MessageReader(this.socket.getInputStream(),
                                   new NullCompression(),
                                   new NullCipher(),
                                   new NullMac());
        // MAC checking follows the configuration and is set on the reader only.
        reader.setMacCheckAllowed(config.checkMac());

        // Registration only touches the reader, so it must come after the reader is built.
        setupMessages();

        writer = new MessageWriter(this.socket.getOutputStream(),
                                   new NullCompression(),
                                   new NullCipher(),
                                   new NullMac());
        hostKeyVerifier = config.getHostKeyVerifier();
    }

    /**
     * Called on the peer's reply in exchangeKeys(). A failure here reaches that method's caller
     * without the disconnect handling of the three-argument exchangeKeys.
     */
    protected void assertIsKexInit(Message message) throws TransportException
    {
        if (!(message instanceof SshMsgKexInit))
            throw new TransportException(strings[0] + message);
    }

    /**
     * Called inside the three-argument exchangeKeys, so a wrong message type is caught there as an
     * IOException and ends the connection with disconnect reason 3.
     */
    protected void assertIsNewKeys(Message message) throws TransportException
    {
        if (!(message instanceof SshMsgNewKeys))
            throw new TransportException(strings[0] + message);
    }

    /**
     * Needs remoteVersion, which only initProtocol sets. On a mismatch it sends disconnect reason
     * 8 and closes the transport before throwing, so the caller gets the exception on an already
     * closed transport.
     */
    protected void assertVersionsCompatible() throws IOException
    {
        if (!localVersion.isCompatible(remoteVersion))
        {
            String message = strings[9] + localVersion.getVersion() + "" + remoteVersion.getVersion();
            TransportException e = new TransportException(message);
            unrecoverableTransportError(e, 8);
            throw e;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
     * setupMessages needs no throws clause and a bad name surfaces as an Error while the
     * constructor runs.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Can be called repeatedly because the flag is set before anything is closed, so a call made
     * while closing returns at once. Exceptions from closing are swallowed, and logger.closed
     * still runs.
     */
    public void close()
    {
        if (isClosed())
            return;
        closed = true;
        try
        {
            reader.close();
            writer.close();
            socket.close();
        }
        catch (Exception ignore)
        {
        }
        finally
        {
            logger.closed();
        }
    }

    /**
     * Starts a key exchange from this side: it sends our KEXINIT, waits for the peer's, then
     * completes the exchange. Holding both locks keeps other threads from reading or writing
     * mid-exchange. The dispatcher is swapped for a plain TransportDispatcher first, so the
     * KexDispatcher's re-exchange on KEXINIT does not fire and the peer's KEXINIT can reach
     * assertIsKexInit.
     */
    public void exchangeKeys() throws IOException
    {
        SshMsgKexInit local = factory.createInitMessage();

        synchronized (reader)
        {
            synchronized (writer)
            {
                dispatcher = new Transport$TransportDispatcher(this);

                sendMessage(local);

                Message response = receiveMessage();

                assertIsKexInit(response);

                SshMsgKexInit remote = (SshMsgKexInit)response;
                exchangeKeys(local, remote);
            }
        }
    }

    /**
     * Answers a KEXINIT the peer sent first. It is reached through KexDispatcher from inside
     * receiveMessage, which already holds the reader lock; Java monitors are reentrant, so taking
     * it again does not block. Only our own KEXINIT is sent, since the peer's is already in hand.
     */
    protected void exchangeKeys(SshMsgKexInit remote) throws IOException
    {
        SshMsgKexInit local = factory.createInitMessage();
        synchronized (reader)
        {
            synchronized (writer)
            {
                dispatcher = new Transport$TransportDispatcher(this);
                sendMessage(local);
                exchangeKeys(local, remote);
            }
        }
    }

    /**
     * Both KEXINIT messages must already have been sent or received. NEWKEYS is sent before the
     * peer's is awaited. The new algorithms are installed only after the peer's NEWKEYS arrives,
     * reader first and then writer. Any IOException sends disconnect reason 3, closes the
     * transport and is rethrown.
     */
    protected void exchangeKeys(SshMsgKexInit local, SshMsgKexInit remote) throws IOException
    {
        try
        {
            logger.kexStarted();

            currentSuite = getSuite(local, remote);

            logger.suite(currentSuite);

            KeyCreator keys = runKeyExchange();

            // sessionId stays null until the first exchange gets here; every later exchange reuses
            // that first hash.
            if (sessionId == null)
                sessionId = keys.getExchangeHash();

            keys.setSessionId(sessionId);

            sendMessage(new SshMsgNewKeys());

            assertIsNewKeys(receiveMessage());

            setReaderAlgorithms(keys);

            setWriterAlgorithms(keys);

            // The KexDispatcher comes in only after a finished exchange, so from now on a peer
            // KEXINIT read by receiveMessage starts a re-exchange.
            dispatcher = new Transport$KexDispatcher(this);

            logger.kexFinished();
        }
        catch (IOException e)
        {
            // unrecoverableTransportError does not rethrow e itself, so this rethrow is what
            // reaches the caller.
            unrecoverableTransportError(e, 3);
            throw e;
        }
    }

    /**
     * Key and IV lengths come from the factory for the cipher the suite names. For example, a
     * cipher with key length 16 and block length 8 gets a 16-byte key and an 8-byte IV from the
     * KeyCreator. currentSuite is set before setReaderAlgorithms and setWriterAlgorithms run, and
     * opMode is passed straight to the factory.
     */
    protected Cipher getClientServerCipher(KeyCreator keys, int opMode) throws TransportException
    {
        String cipher = currentSuite.getClientServerCipher();

        byte[] key = keys.createClientServerCipherKey(factory.getCipherKeyLength(cipher));
        byte[] iv = keys.createClientServerIV(factory.getCipherBlockLength(cipher));

        return factory.getCipher(cipher, key, iv, opMode);
    }

    /**
     * The MAC key length is looked up by the suite's client-to-server MAC name; no IV is involved.
     */
    protected Mac getClientServerMac(KeyCreator keys) throws TransportException
    {
        String clientServerMac = currentSuite.getClientServerMac();
        byte[] key = keys.createClientServerMacKey(factory.getMacKeyLength(clientServerMac));

        return factory.getMac(clientServerMac, key);
    }

    public abstract ProtocolVersion getClientVersion();

    public AlgorithmSuite getCurrentSuite()
    {
        return currentSuite;
    }

    public HostKeyVerifier getHostKeyVerifier()
    {
        return hostKeyVerifier;
    }

    public long getReceivedBytesCount()
    {
        return reader.getBytesCount();
    }

    public long getSentBytesCount()
    {
        return writer.getBytesCount();
    }

    /**
     * Mirror of getClientServerCipher for the server-to-client direction, with its own key and IV
     * from the KeyCreator.
     */
    protected Cipher getServerClientCipher(KeyCreator keys, int opMode) throws TransportException
    {
        String cipher = currentSuite.getServerClientCipher();

        byte[] key = keys.createServerClientCipherKey(factory.getCipherKeyLength(cipher));
        byte[] iv = keys.createServerClientIV(factory.getCipherBlockLength(cipher));

        return factory.getCipher(cipher, key, iv, opMode);
    }

    /**
     * Mirror of getClientServerMac for server-to-client traffic.
     */
    protected Mac getServerClientMac(KeyCreator keys) throws TransportException
    {
        String serverClientMac = currentSuite.getServerClientMac();
        byte[] key = keys.createServerClientMacKey(factory.getMacKeyLength(serverClientMac));

        return factory.getMac(serverClientMac, key);
    }

    public abstract ProtocolVersion getServerVersion();

    /**
     * Returns session identifier for the current connection
     *
     * @return binary array containing session identifier
     */
    public byte[] getSessionId()
    {
        // Null until the first key exchange reaches its exchange hash; re-exchanges leave it
        // unchanged.
        return sessionId;
    }

    public Socket getSocket()
    {
        return socket;
    }

    /**
     * Chooses algorithms from both KEXINIT messages. A TransportException here aborts the exchange
     * with disconnect reason 3.
     */
    protected abstract AlgorithmSuite getSuite(SshMsgKexInit local, SshMsgKexInit remote) throws TransportException;

    /**
     * Swaps version lines under initTimeout, then puts back the socket's former timeout. A read or
     * write failure closes the transport without a disconnect message, and an incompatible version
     * is handled by assertVersionsCompatible.
     */
    protected void initProtocol() throws IOException
    {
        try
        {
            int timeout = socket.getSoTimeout();
            // Socket.setSoTimeout treats 0 as no limit, and initTimeout holds 0 unless it is
            // assigned elsewhere.
            socket.setSoTimeout(initTimeout);

            localVersion.writeTo(socket.getOutputStream());
            logger.localVersion(localVersion);
            remoteVersion = ProtocolVersion.readFrom(socket.getInputStream());

            socket.setSoTimeout(timeout);
        }
        catch (IOException e)
        {
            unrecoverableError(e);
            throw e;
        }

        logger.remoteVersion(remoteVersion);

        assertVersionsCompatible();
    }

    public boolean isClosed()
    {
        return closed;
    }

    public boolean knowsMessage(int id)
    {
        return reader.knowsMessage(id);
    }

    /**
     * Each message read is logged and offered to the dispatcher. A consumed message is dropped and
     * the next one read, and the first declined message is returned. A null from readMessage is
     * returned as is. Holding the reader lock keeps concurrent callers from interleaving reads.
     */
    public Message receiveMessage() throws IOException
    {
        Message message = null;
        try
        {
            synchronized (reader)
            {
                message = reader.readMessage();
                while(message != null)
                {
                    logger.messageReceived(message);
                    if (!dispatcher.dispatch(message))
                        return message;
                    message = reader.readMessage();
                }
                return message;
            }
        }
        catch (CompressionException e)
        {
            // CompressionException and MacException are passed as IOException, so they are
            // subclasses and must be caught first to send their own disconnect reasons, 6 and 5.
            // Any other IOException closes the transport without a disconnect.
            unrecoverableTransportError(e, 6);
            throw e;
        }
        catch (MacException e)
        {
            unrecoverableTransportError(e, 5);
            throw e;
        }
        catch (IOException e)
        {
            // Also reached by failures in a re-exchange the dispatcher started. If that already
            // closed the transport, unrecoverableError returns at once.
            unrecoverableError(e);
            throw e;
        }
    }

    /**
     * Delegates to the reader, the same object knowsMessage and unregisterMessage consult.
     */
    public void registerMessage(int messageNumber, Class cls)
    {
        reader.registerMessage(messageNumber, cls);
    }

    /**
     * Runs the algorithm-specific exchange after the suite is chosen. It returns the KeyCreator
     * from which the session id, keys and IVs are taken.
     */
    protected abstract KeyCreator runKeyExchange() throws IOException;

    /**
     * Holding the writer lock writes messages from different threads whole. A failure closes the
     * transport without a disconnect, which would have to go through the same failed writer.
     */
    public void sendMessage(Message message) throws IOException
    {
        try
        {
            synchronized (writer)
            {
                writer.writeMessage(message);
                logger.messageSent(message);
            }
        }
        catch (IOException e)
        {
            unrecoverableError(e);
            throw e;
        }
    }

    /**
     * Called after the peer's NEWKEYS, the reader before the writer, each with the KeyCreator of
     * the finished exchange.
     */
    protected abstract void setReaderAlgorithms(KeyCreator keys) throws TransportException;

    protected abstract void setWriterAlgorithms(KeyCreator keys) throws TransportException;

    /**
     * Registers eight transport message types on the reader. Each class name comes from the
     * strings table, so a missing class fails with NoClassDefFoundError from loadClass.
     */
    protected void setupMessages()
    {
        // message classes are loaded by name once and cached
        if (message1Class == null)
            message1Class = loadClass(strings[6]);
        registerMessage(SshMsgDisconnect.TYPE, message1Class);

        if (message4Class == null)
            message4Class = loadClass(strings[5]);
        registerMessage(SshMsgDebug.TYPE, message4Class);

        if (message2Class == null)
            message2Class = loadClass(strings[8]);
        registerMessage(SshMsgIgnore.TYPE, message2Class);

        if (message3Class == null)
            message3Class = loadClass(strings[1]);
        registerMessage(SshMsgUnimplemented.TYPE, message3Class);

        if (message20Class == null)
            message20Class = loadClass(strings[7]);
        registerMessage(SshMsgKexInit.TYPE, message20Class);

        if (message21Class == null)
            message21Class = loadClass(strings[4]);
        registerMessage(SshMsgNewKeys.TYPE, message21Class);

        if (message6Class == null)
            message6Class = loadClass(strings[2]);
        registerMessage(SshMsgServiceAccept.TYPE, message6Class);

        if (message5Class == null)
            message5Class = loadClass(strings[3]);
        registerMessage(SshMsgServiceRequest.TYPE, message5Class);
    }

    /**
     * Does nothing if already closed, so a failure after close is not logged again.
     */
    protected void unrecoverableError(Exception e)
    {
        if (isClosed())
            return;
        logger.error(e.getMessage());
        close();
    }

    /**
     * Sends a disconnect with the given reason and the exception's message, ignores any failure to
     * send, then closes. It returns quietly when already closed and does not rethrow e, so callers
     * rethrow it.
     */
    protected void unrecoverableTransportError(IOException e, int disconnectReason) throws IOException
    {
        if (isClosed())
            return;

        try
        {
            // If sending fails, sendMessage has already closed the transport, so the call in
            // finally returns at once.
            sendMessage(new SshMsgDisconnect(disconnectReason, e.getMessage(), ""));
        }
        catch (Exception ignore)
        {
        }
        finally
        {
            unrecoverableError(e);
        }
    }

    public void unregisterMessage(int id)
    {
        reader.unregisterMessage(id);
    }

    /**
     * Builds the strings table. Every character of each string literal is XORed with a key picked
     * by its index mod 5 from 125, 2, 49, 82 and 44; for example, index 7 gives 7 mod 5 = 2, so
     * key 49. Each result is interned, and the table is assigned to strings only after all ten
     * entries are built.
     */
    static
    {
        String mix[] = new String[10];
        int j = 0;
        char ac[];
        int k = (ac = "".toCharArray()).length;
        char c;
        for (int i = 0; k > i; i++)
        {
            c = ac[i];
            switch (i % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[i] = (char)(c ^ j);
        }

        mix[0] = (new String(ac)).intern();
        j = 0;
        k = (ac = "".toCharArray()).length;
        for (int l = 0; k > l; l++)
        {
            c = ac[l];
            switch (l % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[l] = (char)(c ^ j);
        }

        mix[1] = (new String(ac)).intern();
        j = 0;
        k = (ac = "".toCharArray()).length;
        for (int i1 = 0; k > i1; i1++)
        {
            c = ac[i1];
            switch (i1 % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[i1] = (char)(c ^ j);
        }

        mix[2] = (new String(ac)).intern();
        j = 0;
        k = (ac = "".toCharArray()).length;
        for (int j1 = 0; k > j1; j1++)
        {
            c = ac[j1];
            switch (j1 % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[j1] = (char)(c ^ j);
        }

        mix[3] = (new String(ac)).intern();
        j = 0;
        k = (ac = "".toCharArray()).length;
        for (int k1 = 0; k > k1; k1++)
        {
            c = ac[k1];
            switch (k1 % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[k1] = (char)(c ^ j);
        }

        mix[4] = (new String(ac)).intern();
        j = 0;
        k = (ac = "".toCharArray()).length;
        for (int l1 = 0; k > l1; l1++)
        {
            c = ac[l1];
            switch (l1 % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[l1] = (char)(c ^ j);
        }

        mix[5] = (new String(ac)).intern();
        j = 0;
        k = (ac = "".toCharArray()).length;
        for (int i2 = 0; k > i2; i2++)
        {
            c = ac[i2];
            switch (i2 % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[i2] = (char)(c ^ j);
        }

        mix[6] = (new String(ac)).intern();
        j = 0;
        k = (ac = "".toCharArray()).length;
        for (int j2 = 0; k > j2; j2++)
        {
            c = ac[j2];
            switch (j2 % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[j2] = (char)(c ^ j);
        }

        mix[7] = (new String(ac)).intern();
        j = 0;
        k = (ac = "".toCharArray()).length;
        for (int k2 = 0; k > k2; k2++)
        {
            c = ac[k2];
            switch (k2 % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[k2] = (char)(c ^ j);
        }

        mix[8] = (new String(ac)).intern();
        j = 0;
        k = (ac = "".toCharArray()).length;
        for (int l2 = 0; k > l2; l2++)
        {
            c = ac[l2];
            switch (l2 % 5)
            {
            case 0: // '\0'
                j = 125;
                break;

            case 1: // '\001'
                j = 2;
                break;

            case 2: // '\002'
                j = 49;
                break;

            case 3: // '\003'
                j = 82;
                break;

            default:
                j = 44;
                break;
            }
            ac[l2] = (char)(c ^ j);
        }

        mix[9] = (new String(ac)).intern();
        strings = mix;
    }

    /**
     * Socket timeout used only during initProtocol's version exchange. It is not assigned in this
     * class, so it is 0 unless set elsewhere.
     */
    protected int initTimeout;

    protected final ProtocolVersion localVersion;

    /**
     * Set by initProtocol and null before it runs.
     */
    protected ProtocolVersion remoteVersion;

    protected final Socket socket;

    protected final MessageReader reader;

    protected final MessageWriter writer;

    /**
     * Volatile so threads calling getSessionId see the value once the first exchange sets it.
     */
    protected volatile byte[] sessionId;

    /**
     * Replaced by a fresh dispatcher at each exchange start and by KexDispatcher at its end;
     * receiveMessage uses whichever is current.
     */
    protected Transport$TransportDispatcher dispatcher = new Transport$TransportDispatcher(this);

    protected final SshLogger logger;

    /**
     * Volatile so a close on one thread is seen by isClosed on others.
     */
    protected volatile boolean closed = false;

    protected final AlgorithmFactory factory;

    /**
     * Null until the first exchange picks a suite, and replaced at each re-exchange.
     */
    protected AlgorithmSuite currentSuite;

    protected HostKeyVerifier hostKeyVerifier;

    /**
     * Class cache shared by all instances and filled lazily by setupMessages, so later transports
     * skip the lookup.
     */
    static Class message1Class;

    static Class message4Class;

    static Class message2Class;

    static Class message3Class;

    static Class message20Class;

    static Class message21Class;

    static Class message6Class;

    static Class message5Class;

}
