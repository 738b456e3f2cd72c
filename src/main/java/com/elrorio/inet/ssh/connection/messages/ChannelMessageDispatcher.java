/*
 * A visitor for the messages of one channel. Each ChannelDispatchable's accept calls the single
 * method here that matches its type, and Channel implements it to handle each kind without
 * instanceof checks.
 */
package com.elrorio.inet.ssh.connection.messages;

/**
 * Receives the messages for one channel (RFC 4254 section 5).
 */
public interface ChannelMessageDispatcher {

    void onSshMsgChannelClose(SshMsgChannelClose message);

    void onSshMsgChannelData(SshMsgChannelData message);

    void onSshMsgChannelEof(SshMsgChannelEof message);

    void onSshMsgChannelExtendedData(SshMsgChannelExtendedData message);

    void onSshMsgChannelFailure(SshMsgChannelFailure message);

    void onSshMsgChannelRequest(SshMsgChannelRequest message);

    void onSshMsgChannelSuccess(SshMsgChannelSuccess message);

    void onSshMsgChannelWindowAdjust(SshMsgChannelWindowAdjust message);
}
