/*
 * Listener whose three SshListener callbacks do nothing, so a subclass overrides only the events
 * it needs.
 */
package com.elrorio.inet.ssh;

/**
 * Empty implementation of {@link SshListener}.
 */
public class SshAdapter implements SshListener
{
    public void connected(SshConnectedEvent event)
    {
    }

    public void dataReceived(SshDataReceivedEvent event)
    {
    }

    public void disconnected(SshDisconnectedEvent event)
    {
    }
}
