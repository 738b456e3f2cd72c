package com.elrorio.inet.ssh.authentication;

import com.elrorio.inet.ssh.transport.TransportClient;
import com.elrorio.inet.ssh.util.User;

/**
 * A user authentication (RFC 4252) run on a transport. <code>run()</code> throws nothing;
 * a failure is kept as the error.
 */
public interface AuthenticationRequest extends Runnable {

    /**
     * The requests shown return a new request of their own class built by the copy constructor.
     */
    Object clone();

    void setUser(User user);

    void setServiceName(String serviceName);

    void setTransportSession(TransportClient session);

    /** @return the error of the last run, or null if the user was authenticated */
    Throwable getError();
}
