package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.transport.TransportClient;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.util.ConnectionParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The client side of a connection (RFC 4254) over an authenticated transport; its reader runs
 * from construction on.
 */
public class ConnectionClient extends Connection {

    public ConnectionClient(TransportClient transport, ConnectionConfiguration configuration) {
        super(transport, configuration);
        // Set before start(), so the reader never runs without a dispatcher.
        dispatcher = new Dispatcher(this);
        start();
    }

    /**
     * Opens a "direct-tcpip" channel (RFC 4254 section 7.2) to the target, from the local end of
     * the transport's socket.
     */
    public Channel openRemoteConnection(int initialWindowSize, int maxPacketSize, ConnectionParameters target)
        throws IOException {
        Socket socket = transport.getSocket();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        SshString.writeStringTo(target.getHost(), data);
        SshUint32.writeLongTo(target.getPort(), data);
        // The originator is the local end of the transport's socket.
        SshString.writeStringTo(socket.getLocalAddress().getHostAddress(), data);
        SshUint32.writeLongTo(socket.getLocalPort(), data);
        return openChannel("direct-tcpip", initialWindowSize, maxPacketSize, data.toByteArray());
    }

    /**
     * Opens a "session" channel and starts a shell in a pseudo terminal (RFC 4254 sections 6.2
     * and 6.5).
     *
     * @param terminalModes the encoded terminal modes (section 8), ending with TTY_OP_END
     * @throws ConnectionException if the server refuses the channel, the terminal or the shell
     */
    public Channel openSession(int initialWindowSize, int maxPacketSize, String terminal, int columns, int rows,
                               byte[] terminalModes) throws IOException {
        Channel channel = openChannel("session", initialWindowSize, maxPacketSize, new byte[0]);
        ByteArrayOutputStream pty = new ByteArrayOutputStream();
        SshString.writeStringTo(terminal, pty);
        SshUint32.writeLongTo(columns, pty);
        SshUint32.writeLongTo(rows, pty);
        // Pixel width and height 0: the character size applies.
        SshUint32.writeLongTo(0, pty);
        SshUint32.writeLongTo(0, pty);
        SshString.writeByteArrayTo(terminalModes, pty);
        // The shell is requested only if the pty was granted; either refusal closes the channel.
        if (!channel.request("pty-req", pty.toByteArray()) || !channel.request("shell", new byte[0])) {
            channel.close();
            throw new ConnectionException("session refused");
        }
        return channel;
    }

    private Channel openChannel(String type, int initialWindowSize, int maxPacketSize, byte[] data)
        throws IOException {
        Channel channel = new Channel(this, getNextChannelId(), initialWindowSize);
        // added first, so data following the confirmation finds the channel
        addChannel(channel);
        try {
            channel.opened(requestChannel(
                new SshMsgChannelOpen(type, channel.getLocalNo(), initialWindowSize, maxPacketSize, data)));
        } catch (IOException e) {
            // Removed again, so a refused open leaves no channel registered under its id.
            removeChannel(channel);
            throw e;
        }
        return channel;
    }
}
