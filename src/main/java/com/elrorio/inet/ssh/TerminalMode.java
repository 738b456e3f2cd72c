package com.elrorio.inet.ssh;

/**
 * A terminal mode of a pty request (RFC 4254 section 8).
 */
public interface TerminalMode
{
}
