/*
 * Connects a socket on its own thread so that a caller can poll for the result instead of blocking
 * in the Socket constructor. The caller builds the thread with the remote address, an optional
 * local binding and optional buffer sizes, then starts it. While the caller polls isConnected and
 * isError, run keeps trying to connect, and the caller can end those retries from outside with
 * setRunning(false). The socket and any failure come back only through fields. The static
 * ConnectionParameters strict flag is read in the constructor, in run and in applyBufferSizes, and
 * it changes which steps run.
 */
package com.elrorio.inet.util;

import com.elrorio.util.Validator;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

class TimedSocket$SocketThread
        extends Thread {

  /**
   * This is written once, after the retry loop ends, from the last socket that was built. It is
   * volatile so that the polling thread sees the write.
   */
  private volatile Socket m_socket = null;
  private InetAddress m_address = null;
  private int m_port = 0;
  /**
   * This holds an IOException other than ConnectException from run. Once it is set, the loop has
   * stopped and isError reports true.
   */
  private IOException m_exception = null;
  private int m_timeout = 0;
  private InetAddress m_localAddress = null;
  private int m_localPort = 0;
  /**
   * Both this thread and the caller write this flag. The loop ends when an attempt completes, when
   * an IOException other than ConnectException occurs, or when another thread clears the flag.
   */
  private volatile boolean m_running = false;
    /**
     * On the non-strict path of applyBufferSizes, a value of zero or less, such as the default -1,
     * leaves the socket's own buffer size untouched.
     */
    private int m_sendBufferSize = -1;
    private int m_receiveBufferSize = -1;

    /**
     * Both buffer sizes stay at -1 and the local address stays null, so run uses the two-argument
     * Socket constructor and sets no buffer sizes.
     */
    public TimedSocket$SocketThread(InetAddress address, int port, int timeout) {
        super();
        m_address = address;
        m_port = port;
        m_timeout = timeout;
    }

    public TimedSocket$SocketThread(InetAddress address, int port, int timeout, int sendBufferSize, int receiveBufferSize) {
        super();
        m_address = address;
        m_port = port;
        m_timeout = timeout;
        m_sendBufferSize = sendBufferSize;
        m_receiveBufferSize = receiveBufferSize;
    }

    /**
     * With a null localAddress, run falls back to the unbound constructor. A localPort of 0 lets
     * the system choose the port.
     */
    public TimedSocket$SocketThread(InetAddress address, int port, InetAddress localAddress, int localPort, int timeout) {
        super();
        m_address = address;
        m_port = port;
        m_localAddress = localAddress;
        m_localPort = localPort;
        m_timeout = timeout;
    }

    public TimedSocket$SocketThread(InetAddress address, int port, InetAddress localAddress, int localPort, int timeout,
                                    int sendBufferSize, int receiveBufferSize) {
    super();
        boolean strict = ConnectionParameters.s_strictMode;
        m_address = address;
        m_port = port;
        m_localAddress = localAddress;
        m_localPort = localPort;
        m_timeout = timeout;
        m_sendBufferSize = sendBufferSize;
        m_receiveBufferSize = receiveBufferSize;
        if (strict) {
            Validator.counter++;
        }
    }

    public IOException getException() {
        return m_exception;
    }

    public Socket getSocket() {
        return m_socket;
    }

    public boolean isConnected() {
        return m_socket != null;
    }

    public boolean isError() {
        return m_exception != null;
    }

    public boolean isRunning() {
        return m_running;
    }

    /**
     * On each pass the non-strict path builds a new Socket. It picks the bound or the unbound
     * constructor by whether m_localAddress is null, and it applies the buffer sizes before the
     * socket is published.
     */
    public void run() {
        boolean strict = ConnectionParameters.s_strictMode;
        Socket localSocket = null;
        m_running = true;
        // a refused connection is retried until the caller stops this thread
        while (m_running) {
            try {
                if (!strict) {
                    if (m_localAddress == null) {
                        localSocket = new Socket(m_address, m_port);
                        applyBufferSizes(localSocket);
                    } else {
                        localSocket = new Socket(m_address, m_port, m_localAddress, m_localPort);
                        applyBufferSizes(localSocket);
                    }
                }
                // This is reached only when the pass threw nothing, so one successful attempt ends
                // the loop.
                m_running = false;
            } catch (ConnectException ex) {
                // Here localSocket stays null and m_exception stays unset. The caller therefore
                // sees neither a connection nor an error and keeps polling until its own timeout.
                continue;
            } catch (IOException ex) {
                // The exception is recorded before the loop is stopped. The caller detects this
                // case through isError, not through isRunning.
                m_exception = ex;
                m_running = false;
            }
        }
        // The socket is published only after the loop, so the caller's isConnected check cannot
        // see it before its buffer sizes are set. When no constructor call succeeded, this writes
        // null.
        do {
            m_socket = localSocket;
        } while (strict);
    }

    /**
     * On the non-strict path each size is applied only when it is positive. For example, send
     * 65536 and receive -1 sets only the send buffer. A SocketException from either setter goes to
     * run's IOException handler.
     */
    private void applyBufferSizes(Socket socket) throws SocketException {
        int bufSize = m_sendBufferSize;
        if (!ConnectionParameters.s_strictMode) {
            if (bufSize > 0) {
                socket.setSendBufferSize(m_sendBufferSize);
            }
            bufSize = m_receiveBufferSize;
        }
        if (bufSize > 0) {
            socket.setReceiveBufferSize(m_receiveBufferSize);
        }
    }

    /**
     * The polling thread calls this on timeout or error to stop further retries. It does not
     * interrupt a connect that is already under way.
     */
    public void setRunning(boolean running) {
    m_running = running;
  }
}
