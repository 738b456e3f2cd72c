package com.elrorio.inet.ssh.connection;

/**
 * Runs the reader loop of a connection on its own thread.
 */
class ConnectionClosure implements Runnable {

    private final Connection connection;

    ConnectionClosure(Connection connection) {
        this.connection = connection;
    }

    /**
     * Any exception thrown from connection.run() ends this thread uncaught.
     */
    public void run() {
        connection.run();
    }
}
