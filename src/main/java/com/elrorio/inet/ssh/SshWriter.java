/*
 * Holds one package-wide static debug switch, false unless assigned.
 */
package com.elrorio.inet.ssh;

class SshWriter
{
    static boolean debugEnabled;
}
