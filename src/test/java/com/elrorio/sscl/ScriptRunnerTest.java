/*
 * Tests for the script runner, checked through its exit status and captured console text. The run
 * helper writes a script to a temporary file, sends System.out and System.err into the two
 * buffers, calls ScriptRunner.run with the file path as the only argument, and then restores the
 * real streams. The output-file test uses SessionHandler directly instead.
 */
package com.elrorio.sscl;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

/** Scripts run through the start; with no host set, connect reaches the telnet host on this machine's port 23. */
public class ScriptRunnerTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so these buffers start empty in
     * every test.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    private String run(String script, int status) throws Exception {
        File file = File.createTempFile("script", ".sscl");
        // The file outlives this method, so the returned path still names it when a test matches
        // it against an error message.
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write(script);
        writer.close();
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        // Auto-flushing streams make each println reach the buffer at once.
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
        // Status 0 and an empty stderr show that every line, including the comment and the blank
        // line, was accepted.
        run("# a run\nsetvariable greeting \"hello\"\nstorevariable name word\n\nconnect\npause 1500\ndisconnect\n", 0);
        assertTrue(out.toString(), out.toString().contains("login: "));
        assertEquals("", err.toString());
    }

    /** An output file in a directory not made yet gets its parent made and receives the output. */
    @Test
    public void outputFileInANewDirectoryIsOpened() throws Exception {
        // Deleting the new temporary file leaves a unique path with nothing at it, so neither dir
        // nor its sub directory exists.
        File dir = File.createTempFile("out", "");
        dir.delete();
        File file = new File(new File(dir, "sub"), "out.txt");
        SessionHandler handler = new SessionHandler();
        handler.setOutputFile(file.getPath());
        handler.printLine("written");
        handler.closeOutput();
        assertTrue(file.isFile());
        BufferedReader reader = new BufferedReader(new FileReader(file));
        assertEquals("written", reader.readLine());
        reader.close();
        // Deletion runs innermost first because File.delete removes only empty directories.
        file.delete();
        file.getParentFile().delete();
        dir.delete();
    }

    @Test
    public void syntaxErrorIsReportedWithItsLineAndNothingRuns() throws Exception {
        // The second line is rejected and the status is 2, yet stdout stays empty, so the valid
        // connect on the first line never ran.
        String path = run("connect\nconnect now\n", 2);
        assertTrue(err.toString().startsWith(path + ": line 2: "));
        assertEquals("", out.toString());
    }
}
