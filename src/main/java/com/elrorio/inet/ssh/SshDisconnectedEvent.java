/*
 * Event carrying the host and port of an SSH connection that was closed, with the event source
 * taken from EventObject. toString joins a fixed leading string, the host, a fixed separator
 * string and the port number, both fixed strings coming from a static table filled once when the
 * class loads.
 */
package com.elrorio.inet.ssh;

import java.util.EventObject;

public class SshDisconnectedEvent extends EventObject
{
    private String host = null;
    private int port = 0;

    public SshDisconnectedEvent(Object source, String host, int port)
    {
        super(source);
        this.host = host;
        this.port = port;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    /**
     * The parts are appended in a fixed order, e.g. host h and port 22 give stringTable[0] + h +
     * stringTable[1] + "22".
     */
    public String toString()
    {
        StringBuffer sb;
        (sb = new StringBuffer(stringTable[0])).append(host);
        sb.append(stringTable[1]);
        sb.append(port);
        return sb.toString();
    }

    /**
     * Filled once by the static initializer below and shared by all instances.
     */
    private static String stringTable[];

    /**
     * Builds both entries with the same five-key XOR cycle, chosen by index modulo 5, using a char
     * array for entry 0 and per-character substring rebuilding for entry 1. Both results are
     * interned.
     */
    static 
    {
        char charArray0[];
        int j = (charArray0 = "".toCharArray()).length;
        for (int i = 0; i < j; i++)
        {
            char c = charArray0[i];
            switch (i % 5)
            {
                case 0: // '\0'
                    c ^= 6;
                    break;

                case 1: // '\001'
                    c ^= 0x19;
                    break;

                case 2: // '\002'
                    c ^= 0x23;
                    break;

                case 3: // '\003'
                    c ^= 0x29;
                    break;

                default:
                    c ^= 0x32;
                    break;
            }
            charArray0[i] = c;
        }

        String s = (new String(charArray0)).intern();
        String s1;
        int k = (s1 = "").length();
        for (int l = 0; l < k; l++)
        {
            char c1 = s1.charAt(l);
            switch (l % 5)
            {
                case 0: // '\0'
                    c1 = (char)(c1 ^ 6);
                    break;

                case 1: // '\001'
                    c1 = (char)(c1 ^ 0x19);
                    break;

                case 2: // '\002'
                    c1 = (char)(c1 ^ '#');
                    break;

                case 3: // '\003'
                    c1 = (char)(c1 ^ ')');
                    break;

                default:
                    c1 = (char)(c1 ^ '2');
                    break;
            }
            s1 = s1.substring(0, l) + c1 + s1.substring(l + 1);
        }

        s1 = s1.intern();
        stringTable = new String[] { s, s1 };
    }
}
