/*
 * Event carrying the host and port of an SSH connection that was made, with the event source taken
 * from EventObject. toString joins a fixed leading string, the host, a fixed separator string and
 * the port number, both fixed strings coming from a static table filled once when the class loads.
 */
package com.elrorio.inet.ssh;

import java.util.EventObject;

public class SshConnectedEvent extends EventObject
{
    private String host = null;
    private int port = 0;

    public SshConnectedEvent(Object source, String host, int port)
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
     * Entry 0 is built by XORing a char array in place, and entry 1 by rebuilding the string one
     * character at a time with substring. Both use the same five keys chosen by index modulo 5,
     * and both results are interned.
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
                    c ^= 0x6f;
                    break;

                case 1: // '\001'
                    c ^= 0x46;
                    break;

                case 2: // '\002'
                    c ^= 0x54;
                    break;

                case 3: // '\003'
                    c ^= 0xc;
                    break;

                default:
                    c ^= 2;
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
                    c1 = (char)(c1 ^ 'o');
                    break;

                case 1: // '\001'
                    c1 = (char)(c1 ^ 'F');
                    break;

                case 2: // '\002'
                    c1 = (char)(c1 ^ 'T');
                    break;

                case 3: // '\003'
                    c1 = (char)(c1 ^ '\f');
                    break;

                default:
                    c1 = (char)(c1 ^ '\002');
                    break;
            }
            s1 = s1.substring(0, l) + c1 + s1.substring(l + 1);
        }

        s1 = s1.intern();
        stringTable = new String[] { s, s1 };
    }
}
