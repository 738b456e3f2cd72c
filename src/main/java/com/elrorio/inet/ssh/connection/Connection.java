/*
 * Multiplexes SSH channels and global requests over one Transport. The constructor registers
 * fourteen channel and request message classes with the transport, and start launches a daemon
 * thread. run loops reading messages and hands each one to the dispatcher. Incoming channel-open
 * and global requests are answered by handlers looked up by name. Outgoing requests that need an
 * answer go through sendAndReceive, which sends while holding the connection's lock and then takes
 * its reply from the queue that enqueueMessage fills. Open channels sit in a synchronized map
 * keyed by local number, and close tears down channels, queue and transport in that order.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.SshLogger;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.util.Queue;
import com.elrorio.inet.ssh.util.Sequence;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses must give dispatcher a value before run is reached, and they choose when to call the
 * protected start and run.
 */
public abstract class Connection {

    /**
     * Assigned exactly once, in the static initializer, by the same character routine that builds
     * the message-class names, then interned.
     */
    public static final String NAME;

    /**
     * The single transport that every send and receive of this connection goes through; close
     * shuts it down last.
     */
    protected final Transport       transport;
    /**
     * Taken from the configuration at construction; run uses it to report the exception that ended
     * the read loop.
     */
    protected final SshLogger       logger;

    /**
     * Starts null, and run calls dispatch on it for every message read, so it must be set before
     * run starts looping.
     */
    protected Dispatcher            dispatcher  = null;
    /**
     * Maps a channel's local number, boxed as a Long, to the Channel. Each single put, get or
     * remove locks the map, but iteration must hold the map's own lock, as close does.
     */
    protected final Map             channels;
    /**
     * Source of the numbers handed out by getNextChannelId.
     */
    protected final Sequence        channelSequence;
    /**
     * Holds replies for sendAndReceive, which takes the next entry as the answer to the request it
     * just sent; enqueueMessage is the only method here that fills it.
     */
    protected final Queue           queue;
    /**
     * Volatile so the reader thread in run sees a close made on another thread at its next loop
     * check.
     */
    protected volatile boolean      closed;
    /**
     * Request name to GlobalRequestHandler; one handler per name, and adding under an existing
     * name replaces the old handler.
     */
    protected final Map             globalHandlers;
    /**
     * Channel type to ChannelRequestHandler; one handler per type, and a later add under the same
     * type replaces the earlier one.
     */
    protected final Map             channelHandlers;

    /**
     * The collections are built before the null checks, and setupMessages runs last. Because it
     * runs inside this constructor, a subclass override of setupMessages executes before that
     * subclass's own field initializers and constructor body.
     */
    protected Connection(Transport transport, ConnectionConfiguration configuration) {
        channels = Collections.synchronizedMap(new HashMap());
        channelSequence = new Sequence();
        queue = new Queue();
        closed = false;
        globalHandlers = Collections.synchronizedMap(new HashMap());
        channelHandlers = Collections.synchronizedMap(new HashMap());
        Validator.checkNotNull(transport);
        Validator.checkNotNull(configuration);
        this.transport = transport;
        logger =  configuration.createLogger();
        // Registration happens per instance, but the Class objects it passes are cached in static
        // fields, so only the first connection pays for the lookups.
        setupMessages();
    }

    public void addChannel(Channel channel) {
        // A second channel with the same local number replaces the first; removeChannel must build
        // the same Long key to find it.
        channels.put(new Long(channel.getLocalNo()), channel);
    }

    public void addChannelHandler(String name, ChannelRequestHandler handler) {
        Validator.checkNotNull(name);
        Validator.checkNotNull(handler);
        channelHandlers.put(name, handler);
    }

    public void addGlobalHandler(String name, GlobalRequestHandler handler) {
        Validator.checkNotNull(name);
        Validator.checkNotNull(handler);
        globalHandlers.put(name, handler);
    }

    /**
     * A channel-open failure reply becomes an OpenFailureException that carries the reply itself;
     * every other message type passes without effect.
     */
    protected void assertIsNotFailure(Message message) throws ConnectionException {
        if(message instanceof SshMsgChannelOpenFailure)
            throw new OpenFailureException((SshMsgChannelOpenFailure)message);
        else
            return;
    }

    protected void assertIsOpenConfirmation(Message message) throws ConnectionException {
        // Any reply other than an open confirmation raises ConnectionException, with
        // decodedStrings[15] as its text followed by the message's string form.
        if(!(message instanceof SshMsgChannelOpenConfirmation))
            throw new ConnectionException(new StringBuffer(
                    decodedStrings[15]).append(message).toString());
        else
            return;
    }

    protected void assertIsRequestSuccess(Message message) throws ConnectionException {
        // Anything but a request success raises ConnectionException, with decodedStrings[14] as
        // its text followed by the message's string form.
        if(!(message instanceof SshMsgRequestSuccess))
            throw new ConnectionException(new StringBuffer(
                    decodedStrings[14]).append(message).toString());
        else
            return;
    }

    /**
     * Class.forName resolves the name through this class's loader. A missing class turns the
     * checked ClassNotFoundException into NoClassDefFoundError, so setupMessages need not declare
     * it, and constructing a Connection then fails with an Error.
     */
    static Class loadMessageClass(String name) {
        try {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void close() {
        // A repeated call returns here at once, so channels, queue and transport are closed once
        // per normal shutdown.
        if(isClosed())
            return;
        // closed is set before anything is torn down, so an exception that the transport shutdown
        // causes in run's read is treated as expected and is not logged.
        closed = true;
        // Iterating a synchronized map needs an explicit lock on the map. Without it, a concurrent
        // addChannel or removeChannel could break the iteration.
        synchronized(channels) {
            Channel c;
            // c.close() sits in the loop's update clause, so each channel is closed right after it
            // is fetched by key. With keys A and B the loop fetches A, closes A, fetches B, closes
            // B, and then exits.
            for(Iterator iterator = channels.keySet().iterator(); iterator.hasNext(); c.close()) {
                c = (Channel)channels.get(iterator.next());
            }

            // The map is emptied only after every channel's close has returned. If one of them
            // throws, the clear, queue close and transport close below are all skipped.
            channels.clear();
        }
        // The queue is closed before the transport, so it is shut down before the connection's
        // transport goes away.
        queue.close();
        transport.close();
    }

    public boolean containsChannelHandler(String name) {
        Validator.checkNotNull(name);
        return channelHandlers.containsKey(name);
    }

    public boolean containsGlobalHandler(String name) {
        Validator.checkNotNull(name);
        return globalHandlers.containsKey(name);
    }

    protected void enqueueMessage(Message message) {
        // Whatever is put here is what a thread waiting in sendAndReceive receives as its reply,
        // in the order of arrival.
        queue.put(message);
    }

    public long getNextChannelId() {
        // Each call takes a new value from the shared channelSequence.
        return channelSequence.nextValue();
    }

    public Transport getTransport() {
        return transport;
    }

    /** @return the peer's reply, or null without waiting when no reply is wanted */
    public SshMsgRequestSuccess globalRequest(String requestName, boolean wantReply, byte requestData[])
        throws IOException, ConnectionException {
        // Without a wanted reply the request only goes out through sendMessage, and nothing is
        // taken from the queue. With one, any queued message other than a request success becomes
        // a ConnectionException.
        SshMsgGlobalRequest request = new SshMsgGlobalRequest(requestName, wantReply, requestData);
        if(!wantReply) {
            sendMessage(request);
            return null;
        }
        Message message = sendAndReceive(request);
        assertIsRequestSuccess(message);
        return (SshMsgRequestSuccess)message;
    }

    protected void handleChannelRequest(SshMsgChannelOpen message) {
        // Handler is chosen by the channel type in the incoming open message, and whatever message
        // it returns is sent back unchanged.
        ChannelRequestHandler handler = (ChannelRequestHandler)channelHandlers.get(message.getChannelType());
        try {
            sendMessage(
                    handler != null
                            ? handler.handle(message, this)
                            : new SshMsgChannelOpenFailure(message.getSenderChannel(), 3L, "", ""));
        }
        catch(IOException ioexception) { }
    }

    protected void handleGlobalRequest(SshMsgGlobalRequest message) {
        // Unknown request names get an SshMsgRequestFailure. The handler runs even when no reply
        // is wanted, so its side effects still happen, but its reply is then discarded.
        GlobalRequestHandler handler = (GlobalRequestHandler)globalHandlers.get(message.getName());
        try {
            Message reply = handler != null ? handler.handle(message, this) : new SshMsgRequestFailure();
            if(message.wantReply())
                sendMessage(reply);
        }
        catch(IOException ioexception) { }
    }

    public boolean isClosed() {
        return closed;
    }

    protected Message receiveMessage() throws IOException {
        // The one read hook: run reads every incoming message through it.
        return transport.receiveMessage();
    }

    public void removeChannel(Channel channel) {
        // Uses the same boxed local-number key as addChannel; a channel that was never added
        // leaves the map unchanged.
        channels.remove(new Long(channel.getLocalNo()));
    }

    public void removeChannelHandler(String name) {
        Validator.checkNotNull(name);
        channelHandlers.remove(name);
    }

    public void removeGlobalHandler(String name) {
        Validator.checkNotNull(name);
        globalHandlers.remove(name);
    }

    public SshMsgChannelOpenConfirmation requestChannel(SshMsgChannelOpen message) throws IOException,ConnectionException {
        // The failure check comes first, so a refusal by the peer surfaces as OpenFailureException
        // with its details. Only afterwards is any other reply type reported as unexpected.
        Message reply = sendAndReceive(message);
        assertIsNotFailure(reply);
        assertIsOpenConfirmation(reply);
        return (SshMsgChannelOpenConfirmation)reply;
    }

    protected void run() {
        try {
            // The loop stops when the transport returns null or closed is set. closed is checked
            // after each receive, so a message read after close is not dispatched.
            for(Message message = receiveMessage(); message != null && !isClosed(); message = receiveMessage()) {
                dispatcher.dispatch(message);
            }
        }
        catch(Exception exception) {
            // When close already ran, the exception is the expected result of the transport
            // closing under the read. Returning here skips both the log entry and a second close.
            if(isClosed())
                return;
            // Only the exception's message text is logged, without its stack trace.
            logger.error(exception.getMessage());
        }
        // Reached both on a normal end of the loop and after a logged failure, so a stopped reader
        // always closes the connection.
        close();
    }

    /**
     * Synchronized on the connection so that sends from different threads reach the transport one
     * at a time. This is the same monitor sendAndReceive holds.
     */
    public synchronized void sendMessage(Message message) throws IOException {
        transport.sendMessage(message);
    }

    /**
     * Holds the connection lock across both the send and queue.get. No other sendMessage or
     * sendAndReceive can run until the reply is taken, so one request is outstanding at a time and
     * the next queued message counts as its reply. Java monitors are reentrant, which lets it call
     * the synchronized sendMessage.
     */
    private synchronized Message sendAndReceive(Message message) throws IOException {
        sendMessage(message);
        return (Message)queue.get();
    }

    /**
     * Each of the fourteen message types is registered under its TYPE constant. On the first call
     * a type's class is loaded by name and stored in its static field, and later calls reuse the
     * stored Class. The table index is not the registration order: data uses entry 11 and eof uses
     * entry 4, so each index must stay matched to its type.
     */
    protected void setupMessages() {
        transport.registerMessage(SshMsgChannelClose.TYPE,
                channelCloseClass != null
                        ? channelCloseClass
                        : (channelCloseClass = loadMessageClass(decodedStrings[0])));
        // Entry 11, not 1; entry 1 belongs to extended data below.
        transport.registerMessage(SshMsgChannelData.TYPE, 
                channelDataClass != null
                        ? channelDataClass
                        : (channelDataClass = loadMessageClass(decodedStrings[11])));
        transport.registerMessage(SshMsgChannelEof.TYPE, 
                channelEofClass != null
                        ? channelEofClass
                        : (channelEofClass = loadMessageClass(decodedStrings[4])));
        transport.registerMessage(SshMsgChannelExtendedData.TYPE, 
                channelExtendedDataClass != null
                        ? channelExtendedDataClass
                        : (channelExtendedDataClass = loadMessageClass(decodedStrings[1])));
        transport.registerMessage(SshMsgChannelFailure.TYPE, 
                channelFailureClass != null
                        ? channelFailureClass
                        : (channelFailureClass = loadMessageClass(decodedStrings[12])));
        transport.registerMessage(SshMsgChannelOpen.TYPE, 
                channelOpenClass != null
                        ? channelOpenClass
                        : (channelOpenClass = loadMessageClass(decodedStrings[6])));
        transport.registerMessage(SshMsgChannelOpenConfirmation.TYPE, 
                channelOpenConfirmationClass != null
                        ? channelOpenConfirmationClass
                        : (channelOpenConfirmationClass = loadMessageClass(decodedStrings[3])));
        transport.registerMessage(SshMsgChannelOpenFailure.TYPE, 
                channelOpenFailureClass != null
                        ? channelOpenFailureClass
                        : (channelOpenFailureClass = loadMessageClass(decodedStrings[5])));
        transport.registerMessage(SshMsgChannelRequest.TYPE, 
                channelRequestClass != null
                        ? channelRequestClass
                        : (channelRequestClass = loadMessageClass(decodedStrings[7])));
        transport.registerMessage(SshMsgChannelSuccess.TYPE, 
                channelSuccessClass != null
                        ? channelSuccessClass
                        : (channelSuccessClass = loadMessageClass(decodedStrings[2])));
        transport.registerMessage(SshMsgChannelWindowAdjust.TYPE, 
                channelWindowAdjustClass != null
                        ? channelWindowAdjustClass
                        : (channelWindowAdjustClass = loadMessageClass(decodedStrings[10])));
        transport.registerMessage(SshMsgGlobalRequest.TYPE, 
                globalRequestClass != null
                        ? globalRequestClass
                        : (globalRequestClass = loadMessageClass(decodedStrings[8])));
        transport.registerMessage(SshMsgRequestFailure.TYPE, 
                requestFailureClass != null
                        ? requestFailureClass
                        : (requestFailureClass = loadMessageClass(decodedStrings[9])));
        // Entry 13 is the last class name; entries 14 and 15 are message prefixes used by the
        // assert methods.
        transport.registerMessage(SshMsgRequestSuccess.TYPE, 
                requestSuccessClass != null
                        ? requestSuccessClass
                        : (requestSuccessClass = loadMessageClass(decodedStrings[13])));
    }

    protected void start() {
        // ConnectionClosure is built around this connection. dispatcher should already be set
        // before the thread starts.
        Thread thread = new Thread(new ConnectionClosure(this));
        // A daemon thread does not keep the JVM alive once all non-daemon threads have ended.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Class cache for setupMessages, null until the first registration loads it.
     */
    static Class channelCloseClass;
    static Class channelDataClass;
    static Class channelEofClass;
    static Class channelExtendedDataClass;
    static Class channelFailureClass;
    static Class channelOpenClass;
    static Class channelOpenConfirmationClass;
    static Class channelOpenFailureClass;
    static Class channelRequestClass;
    static Class channelSuccessClass;
    static Class channelWindowAdjustClass;
    static Class globalRequestClass;
    static Class requestFailureClass;
    static Class requestSuccessClass;
    /**
     * Public static flag that no method in this class reads or sets.
     */
    public static boolean setupDone;

    //Translation routine.
    static
    {
        // Builds NAME and a sixteen-entry string table. Each block turns its literal into a char
        // array, XORs every char with a key picked by its position, then interns the result. cc,
        // len and i are shared by all blocks and reset at the start of each one.
        int len, i;
        char c;
        char cc[];
        String[] strings = new String[16];
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                // Key by position mod 5: 0 gives 0x70, 1 gives 0x32, 2 gives 0x5f, 3 gives 0x2f, 4
                // gives 0x1f. Index 7 uses 0x5f because 7 mod 5 is 2, and index 5 wraps back to
                // 0x70. XOR with the same key twice restores a char, so the routine maps in both
                // directions.
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                // The changed char is written back in place, so new String(cc) below sees every
                // position already transformed.
                cc[i] = c;
                i++;
            }
            // Being static final, NAME must be assigned exactly once here; interning yields the
            // shared canonical String instance.
            NAME = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            // Entries 0 to 13 are only ever passed to loadMessageClass as class names.
            strings[0] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            // Entry 1 names the extended-data message class.
            strings[1] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[2] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[3] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[4] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[5] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[6] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            // Entry 7 names the channel-request message class.
            strings[7] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[8] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[9] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[10] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[11] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[12] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            strings[13] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            // Entry 14 is the text prefix used by assertIsRequestSuccess.
            strings[14] = (new String(cc)).intern();
        }
        {
            String s = "";
            cc = s.toCharArray();

            len = cc.length;
            i = 0;
            while (len > i)
            {
                c = cc[i];
                switch (i % 5)
                {
                    case 0: // '\0'
                        c ^= 0x70;
                        break;

                    case 1: // '\001'
                        c ^= 0x32;
                        break;

                    case 2: // '\002'
                        c ^= 0x5f;
                        break;

                    case 3: // '\003'
                        c ^= 0x2f;
                        break;

                    default:
                        c ^= 0x1f;
                        break;
                }
                cc[i] = c;
                i++;
            }
            // Entry 15 is the text prefix used by assertIsOpenConfirmation.
            strings[15] = (new String(cc)).intern();
        }
        // The table is published only after all sixteen entries are filled, so setupMessages never
        // sees a partly built array.
        decodedStrings = strings;
    }

    /**
     * Declared after the static block with no initializer, so the value assigned in the block
     * stays. Adding "= null" here would reset it, because static initializers run in textual
     * order.
     */
    private static String[] decodedStrings;


}
