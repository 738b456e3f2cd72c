package com.elrorio.sscl;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Runs a script file: java com.elrorio.sscl.ScriptRunner script
 */
public class ScriptRunner {

	public static void main(String[] args) {
		System.exit(run(args));
	}

	/**
	 * Parses the script and runs its commands in order through one SessionHandler, up to the first error.
	 *
	 * @return the exit status: 0 when every command ran, 1 on a command error, 2 on a usage or syntax error
	 */
	static int run(String[] args) {
		if(args.length != 1) {
			System.err.println("usage: java " + ScriptRunner.class.getName() + " script");
			return 2;
		}
		RuntimeFlags root;
		try {
			// Script files are always read as UTF-8.
			Reader in = new InputStreamReader(new FileInputStream(args[0]), "UTF-8");
			try {
				root = new ScriptParser().parse(in);
			} finally {
				in.close();
			}
		} catch(Exception e) {
			System.err.println(args[0] + ": " + e.getMessage());
			// Read errors and syntax errors both give status 2.
			return 2;
		}
		SessionHandler handler = new SessionHandler();
		int status = 0;
		RuntimeFlags node = root;
		try {
			for(int i = 0; i < root.childCount(); i++) {
				// The node is set before accept, so an error reports the failing command's line.
				node = (RuntimeFlags)root.childAt(i);
				node.accept(handler, null);
			}
		} catch(Exception e) {
			System.err.println(args[0] + ": line " + node.line + ": "
				+ (e instanceof SSCLException ? e.getMessage() : e.toString()));
			status = 1;
		}
		// The output is flushed and closed even after a command error.
		handler.getOutput().flush();
		handler.closeOutput();
		return status;
	}
}
