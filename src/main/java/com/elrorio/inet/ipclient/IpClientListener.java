/*
 * Callbacks a listener implements to hear of an IP client's connects and disconnects.
 */
package com.elrorio.inet.ipclient;

import java.util.EventListener;

public interface IpClientListener extends EventListener
{
    void connected(IpClientConnectedEvent event);

    void disconnected(IpClientDisconnectedEvent event);
}
