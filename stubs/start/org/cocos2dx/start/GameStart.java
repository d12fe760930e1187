/*
 * The start of the game under Robolectric, Android's host here (not a test: stubs/start is only compiled with
 * the test class path). It starts the local server stand-in on a free port, points the setting sdk.server at it,
 * boots AppActivity and runs the main looper until init has reached Lua. Then it reads Lua's calls from standard
 * input, one a line: a class, a static method and its arguments, as Lua's bridge calls Java, e.g.
 *     org.cocos2dx.lua.AppActivity login 1 2
 *     org.cocos2dx.lua.AppActivity pay {"money":"6","order_no":"A1","order_name":"60 gems","order_ext":"{}"} 3
 * (an argument with spaces is written as a JSON string: "two words"). Each call runs on the main thread; its
 * return value, if any, is printed; then the main looper runs until the answers stop coming. The bridge
 * stand-in prints what comes back to Lua ("[lua] ..."), each toast is printed as "[toast] ...", each activity started
 * as "[intent] ...", the app's log lines as they come and the local server each request it receives.
 * When the game calls System.exit (exitGame does, with 1), the looper is drained and the start exits with the
 * game's status; at the end of the input it exits with 0, and with 2 when the start itself failed.
 * Run it with stubs/start/run.sh.
 */
package org.cocos2dx.start;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * JUnitCore runs the single test, run, inside Robolectric's sandbox; main around it turns a
 * System.exit of the game into an exception and then into this process's own exit status.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Robolectric loads this class again in its sandbox, so the game's exit status goes from the security
     * manager to the sandbox through the system property game.exit.status.
     */
    private static volatile boolean exitArmed = false;

    /**
     * getShownToasts lists every toast since the start, so this count carries over from one settle
     * call to the next and keeps old toasts from being printed again.
     */
    private int toastsSeen = 0;

    public static void main(String[] args) {
        // The empty checkPermission methods let every other operation through, so only exit
        // behaves differently once armed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // exitArmed is cleared before main's own System.exit calls, so those really end
                // the process.
                if (exitArmed) {
                    // The property is set before throwing because the sandboxed copy of this class
                    // cannot see exitArmed but reads the same system properties through exited().
                    System.setProperty("game.exit.status", String.valueOf(status));
                    throw new SecurityException("the game called System.exit(" + status + ")");
                }
            }
        });
        exitArmed = true;
        Result result = new JUnitCore().run(GameStart.class);
        exitArmed = false;
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // A failed test gives 2 even if the game had already called System.exit.
        if (!result.wasSuccessful()) {
            System.exit(2);
        }
        String status = System.getProperty("game.exit.status");
        System.exit(status == null ? 0 : Integer.parseInt(status));
    }

    @Test
    public void run() throws Exception {
        // Port 0 lets the server take a free port, which url() then reports.
        LocalServer server = LocalServer.start(0);
        // Set before the activity is built, so the setting is already in place during the
        // activity's init.
        System.setProperty("sdk.server", server.url());
        ShadowLog.stream = System.out;
        System.out.println("[start] local server at " + server.url());
        System.out.println("[start] booting AppActivity");
        // setup() drives the activity through create, start and resume before the first settle.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A false result only means the 20 s ran out; input is still read after it.
        if (!settle("global:gf_afterSdkInit:")) {
            System.out.println("[start] init did not reach Lua");
        }
        System.out.println("[start] ready for Lua's calls");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // exited() is checked first, so no line is read once the game has called System.exit.
        while (!exited() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // A SecurityException here is the game's System.exit during the call itself; any
                // other failure is printed too, and the loop goes on to settle and the next line.
                call(split(line));
            } catch (SecurityException e) {
                System.out.println("[start] " + e.getMessage());
            } catch (Exception e) {
                System.out.println("[start] " + e);
            }
            settle(null);
        }
        if (exited()) {
            System.out.println("[start] AppActivity finishing: " + activity.isFinishing());
        }
        server.stop();
        System.out.println("[start] done");
    }

    private static boolean exited() {
        return System.getProperty("game.exit.status") != null;
    }

    /** Runs the named static method with the arguments converted to its parameter types. */
    private static void call(List<String> words) throws Exception {
        if (words.size() < 2) {
            throw new IllegalArgumentException("a line is: class method [arguments]");
        }
        Class<?> owner = Class.forName(words.get(0));
        List<String> args = words.subList(2, words.size());
        Method method = null;
        // getMethods includes inherited public methods; the match is by name, static and argument
        // count only, so of two such overloads the later one in getMethods' order is taken.
        for (Method m : owner.getMethods()) {
            if (m.getName().equals(words.get(1)) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterTypes().length == args.size()) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(words.get(0) + "." + words.get(1) + " with " + args.size() + " argument(s)");
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // For "AppActivity login 1 2" with two int parameters, the values are Integer 1 and
            // Integer 2; a word that is not a number gives NumberFormatException, which run
            // prints.
            values[i] = convert(args.get(i), types[i]);
        }
        Object ret;
        try {
            ret = method.invoke(null, values);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
        // Only non-void methods print, so a null return shows as "< null".
        if (method.getReturnType() != void.class) {
            System.out.println("< " + ret);
        }
    }

    /** Lua hands Java ints and strings. */
    private static Object convert(String arg, Class<?> type) {
        return type == int.class ? (Object) Integer.valueOf(arg) : arg;
    }

    /** Splits at spaces outside JSON; a word written as a JSON string is unquoted. */
    private static List<String> split(String line) throws Exception {
        List<String> words = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                // The backslash and the character after it are both kept, so an escaped quote does
                // not end the string; JSONTokener decodes the pair later in unquote.
                if (c == '\\' && i + 1 < line.length()) {
                    word.append(c);
                    c = line.charAt(++i);
                } else if (c == '"') {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (Character.isWhitespace(c) && depth == 0) {
                if (word.length() > 0) {
                    words.add(unquote(word.toString()));
                    word.setLength(0);
                }
                continue;
            }
            // Quote characters are appended as well, so a JSON argument keeps its quotes and only
            // a whole quoted word is unquoted.
            word.append(c);
        }
        if (word.length() > 0) {
            words.add(unquote(word.toString()));
        }
        return words;
    }

    private static String unquote(String word) throws Exception {
        // The length check keeps a lone quote from being taken as a JSON string; "two words"
        // becomes two words.
        if (word.length() > 1 && word.startsWith("\"") && word.endsWith("\"")) {
            return (String) new JSONTokener(word).nextValue();
        }
        return word;
    }

    /**
     * Runs the main looper, its clock moving 100 ms a step, while background threads (HTTP, the SDK's own)
     * answer: until the awaited Lua call has come (when one is given), else until nothing has happened for
     * 1.5 s; 20 s at most. After a System.exit of the game it drains what is left and stops.
     */
    private boolean settle(String awaited) throws InterruptedException {
        // idleFor moves the looper's clock and runs the tasks falling due, while the 50 ms sleep
        // below gives background threads real time to post their answers.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        // The count at entry is the baseline, so only calls made during this settle count as
        // activity.
        int seen = Cocos2dxLuaJavaBridge.calls.size();
        while (System.currentTimeMillis() < end) {
            try {
                looper.idleFor(Duration.ofMillis(100));
            } catch (SecurityException e) {
                System.out.println("[start] " + e.getMessage());
                quietSince = System.currentTimeMillis();
                continue;
            }
            Intent intent;
            // getNextStartedActivity removes each intent it returns, so every started activity is
            // printed once.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("[intent] " + intent.getAction() + " " + intent.getDataString());
            }
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            while (toasts.size() > toastsSeen) {
                // The shadow keeps the toast's text in its field "text", read here by reflection.
                System.out.println("[toast] " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen++)), "text"));
                quietSince = System.currentTimeMillis();
            }
            if (Cocos2dxLuaJavaBridge.calls.size() > seen) {
                seen = Cocos2dxLuaJavaBridge.calls.size();
                quietSince = System.currentTimeMillis();
            }
            // contains searches the whole history, so a call that came before this settle also
            // ends the wait; idle() then runs the tasks already due.
            if (awaited != null && Cocos2dxLuaJavaBridge.calls.contains(awaited)) {
                looper.idle();
                return true;
            }
            if (awaited == null && exited() && looper.isIdle()) {
                return true;
            }
            // With nothing new since some time t, this returns at the first step after t + 1500 ms
            // of wall time.
            if (awaited == null && System.currentTimeMillis() - quietSince > 1500) {
                return true;
            }
            Thread.sleep(50);
        }
        // Reached only after 20 s, when the awaited call never came or activity kept arriving less
        // than 1.5 s apart.
        return false;
    }
}
