/*
 * Checks that ScriptParser turns each script line into its command node under one root and that
 * each node dispatches to its own visit method. A dynamic proxy stands in for CommandHandler and
 * records which overload each accept call reaches. A table of bad scripts checks that each syntax
 * error names its line.
 */
package com.elrorio.sscl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class ScriptParserTest {

	private static RuntimeFlags parse(String script) throws Exception {
		// Parsing returns the root node, and every script line becomes one of its children.
		return new ScriptParser().parse(new StringReader(script));
	}

	/** Every line becomes its node under the root, in order, with its values, and dispatches to its own visit. */
	@Test
	public void eachKeywordBecomesItsNode() throws Exception {
		// The script holds a comment, a line of only blanks and tabs, and every keyword, with
		// quoted, escaped and plain values.
		RuntimeFlags root = parse("# note\n \t\nconnect\ndisconnect\nexec \"ls -l\"\n"
			+ "  print \"a \\\"b\\\" c\"\nsend \"x\"\nsendnowait \"y\"\nsendraw \"z\"\npause 250\n"
			+ "prompt user \"User: \"\npasswordprompt password \"Pass:\"\nsendwait \"cmd\"  \"$ \"\n"
			+ "setvariable name \"v 1\"\nstorevariable name2 word\nsetsetting port 23\nassignvalue host \"h\"\n");
		// Each row gives the node class, then its first and second values. Values keep their
		// quotes and backslash escapes as written.
		Object[][] expected = {{CommentCommand.class}, {BlankCommand.class}, {ConnectCommand.class},
			{DisconnectCommand.class}, {ExecCommand.class, "\"ls -l\""},
			{PrintCommand.class, "\"a \\\"b\\\" c\""}, {SendCommand.class, "\"x\""},
			{SendNoWaitCommand.class, "\"y\""}, {SendRawCommand.class, "\"z\""}, {PauseCommand.class},
			{PromptCommand.class, "user", "\"User: \""}, {PasswordPromptCommand.class, "password", "\"Pass:\""},
			{SendWaitCommand.class, "\"cmd\"", "\"$ \""}, {SetVariableCommand.class, "name", "\"v 1\""},
			{StoreVariableCommand.class, "name2", "word"}, {SetSettingCommand.class, "port", "23"},
			{AssignValueCommand.class, "host", "\"h\""}};
		// A one-element array lets the anonymous handler hand the visited type back to this
		// method.
		final Class[] visited = new Class[1];
		// Every visit overload takes the node as its first argument, so the recorded parameter
		// type names the overload that was called.
		CommandHandler handler = (CommandHandler)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {CommandHandler.class}, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					visited[0] = method.getParameterTypes()[0];
					return null;
				}
			});
		assertEquals(expected.length, root.childCount());
		for(int i = 0; i < expected.length; i++) {
			RuntimeFlags node = (RuntimeFlags)root.childAt(i);
			assertSame(expected[i][0], node.getClass());
			assertSame(root, node.parent());
			// Nodes without values are checked only for class, parent and dispatch.
			if(node instanceof ValueNode) {
				assertEquals(expected[i][1], ((ValueNode)node).getValue());
				// A row with a single value expects a null second value.
				assertEquals(expected[i].length > 2 ? expected[i][2] : null, ((ValueNode)node).getSecondValue());
			}
			node.accept(handler, null);
			assertSame(node.getClass(), visited[0]);
		}
		// Child 9 is the pause line, counting from the comment at 0; its value is the number 250,
		// not the text.
		assertEquals(250, ((PauseCommand)root.childAt(9)).getValue());
		// The root dispatches to the overload for RuntimeFlags itself.
		root.accept(handler, null);
		assertSame(RuntimeFlags.class, visited[0]);
	}

	/** Unknown keyword, wrong value count, unterminated string and a non-numeric pause each name their line. */
	@Test
	public void syntaxErrorNamesItsLine() throws Exception {
		String[][] bad = {{"connect\nConnect", "line 2: "}, {"\nconnect now", "line 2: "},
			{"#\n\nsend \"a \\\"", "line 3: "}, {"print\n", "line 1: "}, {"pause 5\npause soon", "line 2: "},
			{"setvariable a", "line 1: "}};
		for(int i = 0; i < bad.length; i++) {
			try {
				parse(bad[i][0]);
				fail(bad[i][0]);
			} catch(SSCLException e) {
				// Line numbers count from 1 and include comment and blank lines.
				assertTrue(e.getMessage(), e.getMessage().startsWith(bad[i][1]));
			}
		}
	}
}
