/*
 * Models the channel extended-data message: recipient channel, a data type code, and a byte
 * payload, encoded as two SSH uint32 values and an SSH string in that order. readFrom and writeTo
 * must keep the same field order. Dispatch passes the channel number to a connection-level visitor
 * and calls an extended-data callback on a channel-level visitor.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelExtendedData extends Message implements ConnectionDispatchable, ChannelDispatchable
{
   public static final int TYPE = 95;
      
   /**
    * Data type code marking the payload as standard error output.
    */
   public static final int SSH_EXTENDED_DATA_STDERR = 1;
   

   private final long recipientChannel;
   /**
    * Kept as a long, like the channel, because it is carried as an SSH uint32; its value is not
    * checked against the known codes.
    */
   private final long dataTypeCode;
   /**
    * The given array is stored as is, not copied; getData returns that same reference.
    */
   private final byte[] data;

   public SshMsgChannelExtendedData(long recipientChannel,
                                    long dataTypeCode,
                                    byte[] data) 
   {
      super(TYPE);
      this.recipientChannel = recipientChannel;
      this.dataTypeCode = dataTypeCode;
      this.data = data;
   }
   

   public void accept(ChannelMessageDispatcher visitor) {
      Validator.checkNotNull(visitor);
      visitor.onSshMsgChannelExtendedData(this);
   }
   

   public void accept(ConnectionMessageDispatcher visitor) {
      Validator.checkNotNull(visitor);
      visitor.onSshMsgChannel(recipientChannel, this);
   }


   public byte[] getData() 
   {
      return data;
   }

   public long getDataTypeCode() 
   {
      return dataTypeCode;
   }

   public long getRecipientChannel() 
   {
      return recipientChannel;
   }

   /**
    * Expects the stream past the message type. For standard error bytes on channel 3, it reads 3,
    * then 1, then the length-prefixed payload.
    */
   public static SshMsgChannelExtendedData readFrom(InputStream in) 
   throws IOException
   {
      Validator.checkNotNull(in);
      
      long recipientChannel = SshUint32.readLongFrom(in);
      
      long dataTypeCode = SshUint32.readLongFrom(in);
      
      byte[] data = SshString.readByteArrayFrom(in);
      return new SshMsgChannelExtendedData(recipientChannel, dataTypeCode, data);
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("".intern() );
      buf.append("".intern() + recipientChannel);
      buf.append("".intern() + dataTypeCode);
      return buf.toString();
   }

   public void writeTo(OutputStream out) throws IOException
   {
      // Writes base part, channel, type code, then payload; e.g. channel 3 with
      // SSH_EXTENDED_DATA_STDERR emits 3, then 1, then the bytes as an SSH string.
      super.writeTo(out);
      SshUint32.writeLongTo(recipientChannel, out);
      SshUint32.writeLongTo(dataTypeCode, out);
      SshString.writeByteArrayTo(data, out);
   }
  
}
