package com.elrorio.inet.ssh;

import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one kind of terminal mode as its opcode and uint32 value.
 */
public abstract class TerminalModeAssembler
{
    public abstract Class getModeClass();

    public abstract void storeMode(TerminalMode terminalMode, OutputStream outputStream)
            throws IOException;

    /**
     * Rejects a mode this assembler does not write.
     */
    protected void assertIsSupported(TerminalMode terminalMode)
    {
        // isInstance is false for null, so a null mode is rejected too; its text is then "null".
        Validator.checkArgument(getModeClass().isInstance(terminalMode), String.valueOf(terminalMode));
    }
}
