/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge).
 * The real one hands the call to the Lua VM; this one records and prints it, so the Host and the
 * tests can read what Lua would get.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

	/** every call, as "functionName arg" */
	public static final List<String> calls = new ArrayList<String>();

	public static int callLuaGlobalFunctionWithString(String functionName, String arg) {
		synchronized (calls) {
			calls.add(functionName + " " + arg);
		}
		System.out.println("lua " + functionName + " " + arg);
		return 0;
	}
}
