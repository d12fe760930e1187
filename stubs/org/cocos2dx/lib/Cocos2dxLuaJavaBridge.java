// Stand-in for the Cocos2d-x engine: the Java-to-Lua bridge. There is no Lua here: each call is printed and
// kept in calls as "fn:<id>:<arg>", "global:<name>:<arg>" or "release:<id>".
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * In Cocos2d-x these bridge methods are native and return an int; here they return nothing and
     * only record the call.
     */
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        record("fn:" + luaFunctionId + ":" + value);
    }

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        record("global:" + luaFunctionName + ":" + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        record("release:" + luaFunctionId);
    }

    private static void record(String call) {
        System.out.println("[lua] " + call);
        calls.add(call);
    }
}
