/*
 * Converts EchoMode to and from its encoded form. storeMode writes mode code 53 as one byte and
 * then the flag as an SshUint32 of 1 or 0. restoreMode reads only that integer back. getModeClass
 * resolves the handled class by name once and caches it in a static field shared by all instances.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EchoModeAssembler extends TerminalModeAssembler
{
    /**
     * Resolves the class lazily from stringTable through loadClass and reuses the cached modeClass
     * on later calls.
     */
    public Class getModeClass()
    {
        Class cls = modeClass;
        if (!SshWriter.debugEnabled)
        {
            if (cls != null)
            {
                return modeClass;
            }
            cls = loadClass(stringTable);
        }
        modeClass = cls;
        return cls;
    }

    public int getModeCode()
    {
        return modeCode;
    }

    public TerminalMode restoreMode(InputStream inputStream)
            throws IOException
    {
        // Reads only the value, so the code byte must already have been consumed. Any nonzero
        // value means enabled, e.g. a stored 2 restores as enabled.
        return new EchoMode(SshUint32.readIntFrom(inputStream) != 0);
    }

    public void storeMode(TerminalMode terminalMode, OutputStream outputStream)
            throws IOException
    {
        // Checks the mode before the cast on the next line.
        assertIsSupported(terminalMode);
        boolean enabled = ((EchoMode)terminalMode).isEnabled();
        int value = (enabled ? 1 : 0);
        // OutputStream.write(int) keeps only the low 8 bits, so the code goes out as a single
        // byte.
        outputStream.write(modeCode);
        SshUint32.writeIntTo(value, outputStream);
    }

    private static final int modeCode = 53;
    static Class modeClass = null;
    private static String stringTable;

    /**
     * A missing class turns into NoClassDefFoundError, an unchecked Error, so callers of
     * getModeClass need no catch.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Builds the class name once at class load by XORing each character with one of five keys,
     * chosen by the index modulo 5, and interns the result.
     */
    static 
    {
        char charArray0[];
        int j = (charArray0 = "".toCharArray()).length;
        for (int i = 0; i < j; i++)
        {
            char c;
            char c1 = (c = charArray0[i]);
            switch (i % 5)
            {
                case 0: // '\0'
                    c1 = (char)(c ^ 0x57);
                    break;

                case 1: // '\001'
                    c1 = (char)(c ^ 0x42);
                    break;

                case 2: // '\002'
                    c1 = (char)(c ^ 0x48);
                    break;

                case 3: // '\003'
                    c1 = (char)(c ^ 0x65);
                    break;

                default:
                    c1 = (char)(c ^ 0x56);
                    break;
            }
            charArray0[i] = c1;
        }

        stringTable = new String(charArray0).intern();
    }
}
