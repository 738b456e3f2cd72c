/*
 * A first-in, first-out byte queue backed by a growable array: writes append at writeIndex and
 * reads consume from readIndex, so the unread bytes are those between the two indexes. Writes call
 * ensureCapacity first, which may move the unread bytes to the front of a larger array. The
 * array-only read and write overloads delegate to the synchronized offset-and-length versions.
 */
package com.elrorio.util;

public class ByteQueue {

  /**
   * Reads return this when nothing is unread; single-byte reads otherwise give 0 to 255, so it
   * never clashes with data.
   */
  public static final int EOF = -1;


  private static final int DEFAULT_CAPACITY = 10;

  private byte[] buffer = null;

  private int readIndex = 0;

  private int writeIndex = 0;


  public ByteQueue() {
    this(DEFAULT_CAPACITY);
  }

  public ByteQueue(int capacity) {
    this.buffer = new byte[capacity];
  }

  /**
   * The queue starts with every byte of the clone unread.
   */
  public ByteQueue(byte[] buffer) {
    Validator.checkNotNull(buffer);
    this.buffer = (byte[]) buffer.clone();
    this.writeIndex = this.buffer.length;
  }


  /**
   * When Logger.verbose is false, it returns if the tail has room; otherwise it sizes for unread
   * plus requested bytes by doubling. E.g. length 10, 4 unread, 8 requested: target 12, so 10
   * becomes 20.
   */
  private void ensureCapacity(int capacity) {
    int freeSpace = buffer.length - writeIndex;
    if (!Logger.verbose) {
      if (freeSpace >= capacity) {
        return;
      }
      freeSpace = available(); //number of unread bytes that move to the new buffer
    }
    capacity = freeSpace + capacity; //readjust capacity to allow for bytes already in the buffer

    int newCapacity = buffer.length;
    if (!Logger.verbose)
      newCapacity = newCapacity > 0 ? buffer.length : DEFAULT_CAPACITY;
    for (; newCapacity < capacity; newCapacity *= 2) ;

    byte[] newBuffer = new byte[newCapacity];

    System.arraycopy(buffer, readIndex, newBuffer, 0, available()); //copy available() elements starting at readIndex over to the new buffer

    int available = available();
    if (!Logger.verbose) {
      buffer = newBuffer;
      readIndex = 0; //reset readIndex (1st byte in buffer)
      writeIndex = available; //new writeIndex
    }
  }


  public synchronized int available() {
    return writeIndex - readIndex;
  }

  public synchronized int read() {
    int i = available();
    if (!Logger.verbose) {
      if (i == 0)
        return EOF;
      // Masking with 0xff turns the signed byte into 0 to 255, so a stored 0xFF byte is not read
      // as EOF.
      i = buffer[readIndex++] & 0xff;
    }
    return i;
  }

  public int read(byte[] buffer) {
    return this.read(buffer, 0, buffer.length);
  }

  public synchronized int read(byte[] buffer, int offset, int length) {
    int amountToRead;
    Validator.checkBounds(buffer, offset, length);

    int i = available();
    if (!Logger.verbose)
      if (i == 0)
        return EOF;
    // Copies at most length bytes and returns how many were taken.
    if (i > length)
      amountToRead = length;
    else
      amountToRead = available();

    System.arraycopy(this.buffer, readIndex, buffer, offset, amountToRead);
    readIndex += amountToRead;

    return amountToRead;
  }

  public synchronized void write(int b) {
    ensureCapacity(1);
    buffer[writeIndex++] = (byte) (b & 0xff);
  }

  public void write(byte[] buffer) {
    this.write(buffer, 0, buffer.length);
  }

  public synchronized void write(byte[] buffer, int offset, int length) {
    Validator.checkBounds(buffer, offset, length);
    ensureCapacity(length);

    System.arraycopy(buffer, offset, this.buffer, writeIndex, length);
    writeIndex += length;
  }
}
