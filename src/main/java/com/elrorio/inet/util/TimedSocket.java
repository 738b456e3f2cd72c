/*
 * Puts a millisecond bound on opening a Socket by running the connect on a
 * TimedSocket$SocketThread and polling it from the calling thread. The String-host overloads
 * resolve the name with InetAddress.getByName and delegate to an InetAddress overload. The
 * InetAddress overloads each build a thread with the matching constructor and start it. Each then
 * loops: it throws if the thread reports an error, otherwise sleeps POLL_DELAY and checks the
 * elapsed time. When the timeout passes, the loop tells the thread to stop retrying and throws
 * InterruptedIOException; when the thread publishes a socket, that socket is returned.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * <p>
 * Description: opens a socket on a background thread and waits for it, polling once per
 * POLL_DELAY milliseconds until the connect timeout runs out.
 * </p>
 */
public class TimedSocket {

  /**
   * This is the sleep between polls in milliseconds. With a value of 1, a 3000 ms timeout wakes
   * the caller up to about 3000 times.
   */
  protected static final int POLL_DELAY = 1;

  /**
   * These pieces of the timeout message are decoded once, when the class loads. Index 1 goes
   * before the timeout value and index 0 goes after it.
   */
  private static String[] MESSAGES = {decode(""), decode("")};

  // Reverses the XOR masking applied to the message literals.
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      // The key repeats every five characters, so characters 0 and 5 share a key. XOR with the
      // same key undoes itself, so each character is restored on its own.
      switch (index % 5) {
        case 0:
          key = 26;
          break;
        case 1:
          key = 52;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 18;
          break;
        default:
          key = 8;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning makes decodes of equal text return the same String instance.
    return new String(chars).intern();
  }

  /**
   * The host is resolved first, so an unknown name fails with UnknownHostException before any
   * thread starts.
   */
  public static Socket getSocket(String host, int port, int connectTimeout) throws IOException {
    return getSocket(InetAddress.getByName(host), port, connectTimeout);
  }

  public static Socket getSocket(String host, int port, int connectTimeout, int sendBufferSize, int receiveBufferSize) throws IOException {
    return getSocket(InetAddress.getByName(host), port, connectTimeout, sendBufferSize, receiveBufferSize);
  }

  /**
   * This polls until the thread publishes a socket. A connectTimeout of zero or less turns off the
   * deadline, so a host that keeps refusing is retried until some other IOException occurs.
   */
  public static Socket getSocket(InetAddress inetAddress, int port, int connectTimeout) throws IOException {
    boolean strict = ConnectionParameters.s_strictMode;
    TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inetAddress, port, connectTimeout);
    long startTime = System.currentTimeMillis(), elapsed = 0;
    thread.start();
    while (!thread.isConnected()) {
      // Outside strict mode, this checks the recorded error on each pass, stops the thread and
      // rethrows that exception unchanged.
      if (strict || thread.isError()) {
        if (!strict) {
          thread.setRunning(false);
        }
        throw thread.getException();
      }
      try {
        Thread.sleep(POLL_DELAY);
      } catch (InterruptedException ex) {
        // ignore
      }
      // For example, take connectTimeout 500 and a host that keeps refusing. Once about 501 ms
      // have passed since the start, this test is true and the caller gets InterruptedIOException.
      elapsed = System.currentTimeMillis() - startTime;
      if (connectTimeout > 0 && elapsed > connectTimeout) {
        // Stopping the thread first ends the retries of refused connections. A connect already
        // blocked inside the Socket constructor still runs on the thread until it returns or
        // fails.
        thread.setRunning(false);
        throw new InterruptedIOException(MESSAGES[1] + connectTimeout + MESSAGES[0]);
      }
    }
    return thread.getSocket();
  }

  /**
   * The polling loop is the same as in the three-argument InetAddress overload. The sizes only
   * reach the thread, which applies them before it publishes the socket.
   */
  public static Socket getSocket(InetAddress inetAddress, int port, int connectTimeout, int sendBufferSize,
                                 int receiveBufferSize) throws IOException {
    boolean strict = ConnectionParameters.s_strictMode;
        TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inetAddress, port, connectTimeout, sendBufferSize, receiveBufferSize);
        long startTime = System.currentTimeMillis(), elapsed = 0;
        thread.start();
    while (!thread.isConnected()) {
      if (strict || thread.isError()) {
        if (!strict) {
          thread.setRunning(false);
        }
        throw thread.getException();
      }
      try {
        Thread.sleep(POLL_DELAY);
      } catch (InterruptedException ex) {
        // ignore
      }
      elapsed = System.currentTimeMillis() - startTime;
      if (connectTimeout > 0 && elapsed > connectTimeout) {
        thread.setRunning(false);
        throw new InterruptedIOException(MESSAGES[1] + connectTimeout + MESSAGES[0]);
      }
    }
    return thread.getSocket();
  }

  /**
   * The thread binds the outgoing socket to localAddress and localPort.
   */
  public static Socket getSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort, int connectTimeout)
          throws IOException {
    boolean strict = ConnectionParameters.s_strictMode;
    TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inetAddress, port, localAddress, localPort, connectTimeout);
    long startTime = System.currentTimeMillis(), elapsed = 0;
    thread.start();
    while (!thread.isConnected()) {
      if (strict || thread.isError()) {
        // The exception is read before the thread is stopped. Unlike the overloads without a local
        // address, this one also stops the thread in strict mode.
        IOException exception = thread.getException();
        thread.setRunning(false);
        throw exception;
      }
      try {
        Thread.sleep(POLL_DELAY);
      } catch (InterruptedException ex) {
        // ignore interrupt...
      }
      elapsed = System.currentTimeMillis() - startTime;
      if (connectTimeout > 0 && elapsed > connectTimeout) {
        thread.setRunning(false);
        throw new InterruptedIOException(MESSAGES[1] + connectTimeout + MESSAGES[0]);
      }
    }
    // This is reached only once isConnected is true, so the returned socket is the one the thread
    // published.
    return thread.getSocket();
  }

  /**
   * This combines local binding with buffer sizes. Its polling and error handling match the
   * five-argument local-address overload.
   */
  public static Socket getSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort, int connectTimeout,
                                 int sendBufferSize, int receiveBufferSize) throws IOException {
    boolean strict = ConnectionParameters.s_strictMode;
        TimedSocket$SocketThread thread = new TimedSocket$SocketThread(inetAddress, port, localAddress, localPort, connectTimeout,
                                               sendBufferSize, receiveBufferSize);
        long startTime = System.currentTimeMillis(), elapsed = 0;
        thread.start();
    while (!thread.isConnected()) {
      if (strict || thread.isError()) {
        IOException exception = thread.getException();
            thread.setRunning(false);
            throw exception;
      }
      try {
        Thread.sleep(POLL_DELAY);
      } catch (InterruptedException ex) {
        // ignore
      }
      elapsed = System.currentTimeMillis() - startTime;
      if (connectTimeout > 0 && elapsed > connectTimeout) {
        thread.setRunning(false);
        throw new InterruptedIOException(MESSAGES[1] + connectTimeout + MESSAGES[0]);
      }
    }
    // This returns the published socket after a successful poll, with the buffer sizes already
    // applied by the thread.
    return thread.getSocket();
  }
}
