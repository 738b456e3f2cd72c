/*
 * Lets messages route through a connection-level dispatcher's shared channel callback.
 */
package com.elrorio.inet.ssh.connection.messages;

public interface ConnectionDispatchable {

    void accept(ConnectionMessageDispatcher visitor);

}
