/*
 * Value object holding whether terminal echo is on.
 */
package com.elrorio.inet.ssh;

public final class EchoMode implements TerminalMode
{
    private boolean enabled;

    public EchoMode(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
