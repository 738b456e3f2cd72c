/*
 * Callbacks for SSH connect, data received and disconnect events.
 */
package com.elrorio.inet.ssh;

public interface SshListener
{
    void connected(SshConnectedEvent event);

    void dataReceived(SshDataReceivedEvent event);

    void disconnected(SshDisconnectedEvent event);
}
