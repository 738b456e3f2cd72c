/*
 * Models the channel failure message, which carries just the recipient channel number as an SSH
 * uint32. A connection-level visitor gets the channel number with the message so it can route by
 * channel. A channel-level visitor gets the failure-specific callback.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelFailure extends Message implements ConnectionDispatchable, ChannelDispatchable
{
   public static final int TYPE = 100;
   
   
   /**
    * A long so the full uint32 range up to 4294967295 fits without turning negative.
    */
   private final long recipientChannel;

   public SshMsgChannelFailure(long recipientChannel) 
   {
      super(TYPE);
      this.recipientChannel = recipientChannel;
   }
   

   public void accept(ChannelMessageDispatcher visitor) {
      Validator.checkNotNull(visitor);
      visitor.onSshMsgChannelFailure(this);
   }
   

   public void accept(ConnectionMessageDispatcher visitor) {
      Validator.checkNotNull(visitor);
      visitor.onSshMsgChannel(recipientChannel, this);
   }


   public long getRecipientChannel() 
   {
      return recipientChannel;
   }

   /**
    * Begins at the channel number, so the stream must already be past the message type.
    */
   public static SshMsgChannelFailure readFrom(InputStream in) 
   throws IOException
   {
      Validator.checkNotNull(in);
      long recipientChannel = SshUint32.readLongFrom(in);

      return new SshMsgChannelFailure(recipientChannel);
   }

   public String toString() 
   {
      StringBuffer buf = new StringBuffer();

      buf.append("".intern() );
      buf.append("".intern() + recipientChannel);

      return buf.toString();
   }

   public void writeTo(OutputStream out) throws IOException
   {
       // The base Message part is written first, then the channel number that readFrom expects to
       // read back.
       super.writeTo(out);
      SshUint32.writeLongTo(recipientChannel, out);
  }
  
}
