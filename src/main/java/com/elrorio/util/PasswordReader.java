package com.elrorio.util;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Reads a password typed at a prompt without showing it.
 */
public class PasswordReader
{

    public PasswordReader()
    {
    }

    /**
     *  @return the line typed, without its line end; empty for an empty line
     */
    public static char[] readPassword(InputStream in, String prompt) throws IOException
    {
        char[] line = LineReader.readLine(in, prompt);
        // A null line becomes an empty array, so a caller never gets null and sees it as an empty
        // line.
        return line != null ? line : new char[0];
    }
}
