package com.elrorio.sscl;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

/** Scripts run through the start; with no host set, connect reaches the telnet host on this machine's port 23. */
public class ScriptRunnerTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    private String run(String script, int status) throws Exception {
        File file = File.createTempFile("script", ".sscl");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write(script);
        writer.close();
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            assertEquals(status, ScriptRunner.run(new String[] {file.getPath()}));
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        return file.getPath();
    }

    @Test
    public void runsAScriptAndShowsTheServersText() throws Exception {
        run("# a run\nsetvariable greeting \"hello\"\nstorevariable name word\n\nconnect\npause 1500\ndisconnect\n", 0);
        assertTrue(out.toString(), out.toString().contains("login: "));
        assertEquals("", err.toString());
    }

    @Test
    public void syntaxErrorIsReportedWithItsLineAndNothingRuns() throws Exception {
        String path = run("connect\nconnect now\n", 2);
        assertTrue(err.toString().startsWith(path + ": line 2: "));
        assertEquals("", out.toString());
    }
}
