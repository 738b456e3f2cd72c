/*
 * Lets messages invoke their own callback on a channel dispatcher.
 */
package com.elrorio.inet.ssh.connection.messages;

public interface ChannelDispatchable {

    void accept(ChannelMessageDispatcher visitor);

}
