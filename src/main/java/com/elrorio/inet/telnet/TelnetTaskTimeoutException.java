/*
 * Exception for a TelnetTask that ran past its timeout. It keeps the task and builds its message
 * from the task's timeout placed between two strings that the static initializer prepares once.
 */
package com.elrorio.inet.telnet;

public class TelnetTaskTimeoutException extends TelnetException
{
	private TelnetTask task;

    public TelnetTaskTimeoutException(TelnetTask task)
    {
        // The message is strings[1], then getTimeout(), then strings[0]. The task must be
        // non-null, because getTimeout is called before the field is set.
        super((new StringBuffer(strings[1])).append(task.getTimeout()).append(strings[0]).toString());
        this.task = task;
    }

    public TelnetTask getTask()
    {
        return task;
    }

    private static String strings[];

    static 
    {
        String encoded[] = { "", "" };
        strings = new String[encoded.length];
        // Each character is XORed with a key that cycles through five values by position, so
        // position 5 reuses the key of position 0. Each result is interned.
        for(int n = 0; n < encoded.length; n++)
        {
            char chars[] = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                int key;
                switch(i % 5)
                {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 11;
                    break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
