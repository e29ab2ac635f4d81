/*
 * Exercises the com.ut.mini library under Robolectric. The tests cover plugin registration and
 * dispatch on the calling thread or a library thread, the log plugin's field order and escaping in
 * LogStore, the log filter's config switch and listener, the group strategy's stream names, and
 * the StringUtils and ReflectUtils helpers. The tests share the library's singletons, and each
 * test that registers a plugin unregisters it in finally.
 */
package com.ut.mini;

import static com.ut.mini.util.StringUtils.convertObjectToString;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;

import android.app.Application;

import com.ut.mini.core.LogStore;
import com.ut.mini.core.log.LogAssembler;
import com.ut.mini.core.stream.LogFilterManager;
import com.ut.mini.core.stream.rule.GroupStrategy;
import com.ut.mini.plugin.LogPlugin;
import com.ut.mini.plugin.UTMCPlugin;
import com.ut.mini.util.ReflectUtils;
import com.ut.mini.util.StringUtils;
import com.ut.mini.plugin.PluginManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tracking library (com.ut.mini) through its public calls; configs use its "" keys as they are. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingTest {

    /** A plugin noting "id obj thread" of each message it gets. */
    private static class Rec extends UTMCPlugin {
        final int[] ids;
        /**
         * A blocking queue, because the async plugin is fed from another thread while the test
         * thread reads.
         */
        final BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Rec(int... ids) { this.ids = ids; }
        @Override public int[] returnRequiredMsgIds() { return ids; }
        @Override public void onPluginMsgArrivedFromSDK(int id, Object obj) {
            got.add(id + " " + obj + " " + Thread.currentThread().getName());
        }
        /**
         * Waits up to five seconds for deliveries on the library's async thread; synchronous
         * deliveries are read with a plain poll.
         */
        String next() throws InterruptedException { return got.poll(5, TimeUnit.SECONDS); }
    }

    /** ' stands for " in a JSON text. */
    private static String q(String json) { return json.replace('\'', '"'); }

    /**
     * Turns alternating key and value arguments into an insertion-ordered map, keeping null
     * values. An odd count throws ArrayIndexOutOfBoundsException at kv[i + 1].
     */
    private static Map<String, String> log(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Both plugins ask for ids 7 and 1. The one registered async gets 7 on the UT-PLUGIN-ASYNC
     * thread, while id 1 reaches both on the caller's thread. dispatchPluginMsg returns true only
     * when some registered plugin asked for the id: 9 has none, and neither has 7 once both
     * plugins are unregistered.
     */
    @Test
    public void pluginsGetTheirIdsDirectlyOrOnTheAsyncThread() throws Exception {
        PluginManager plugins = PluginManager.getInstance();
        Rec sync = new Rec(1, 7), async = new Rec(1, 7);
        String me = Thread.currentThread().getName();
        plugins.registerPlugin(sync, false);
        plugins.registerPlugin(async, true);
        plugins.registerPlugin(async, false); // already registered: stays async
        try {
            assertTrue(plugins.dispatchPluginMsg(7, "x"));
            assertEquals("7 x " + me, sync.got.poll());
            assertEquals("7 x UT-PLUGIN-ASYNC", async.next());
            assertTrue(plugins.dispatchPluginMsg(1, "y")); // id 1 goes directly to every plugin
            assertEquals("1 y " + me, sync.got.poll());
            assertEquals("1 y " + me, async.got.poll());
            assertFalse(plugins.dispatchPluginMsg(9, "z"));
        } finally {
            plugins.unregisterPlugin(async);
            plugins.unregisterPlugin(sync);
        }
        assertFalse(plugins.dispatchPluginMsg(7, "w"));
        assertNull(sync.got.poll());
    }

    /**
     * The map is filled out of order to show that the stored line follows EVENTID, PAGE, ARG1,
     * ARG2, ARG3, ARGS. A "|" inside a value is written as \| and a backslash is doubled, so c:\
     * is stored as c:\\, and the absent ARG2 is empty. A payload that is not a map is accepted but
     * adds no entry, hence before + 1.
     */
    @Test
    public void logPluginStoresEveryFieldInOrder() {
        LogPlugin logPlugin = new LogPlugin();
        PluginManager.getInstance().registerPlugin(logPlugin, false);
        try {
            int before = LogStore.getInstance().getLogs().size();
            Map<String, String> sent = log("ARGS", "end\\", "ARG3", "c:\\", "ARG1", "a|b", "PAGE", "Home", "EVENTID", "2101");
            assertTrue(PluginManager.getInstance().dispatchPluginMsg(65536, sent));
            assertTrue(PluginManager.getInstance().dispatchPluginMsg(65536, "not a map"));
            List<LogStore.Entry> logs = LogStore.getInstance().getLogs();
            assertEquals(before + 1, logs.size());
            LogStore.Entry e = logs.get(before);
            assertEquals("2101|Home|a\\|b||c:\\\\|end\\\\", e.log);
            assertEquals("3", e.priority);
            Map<String, String> back = new HashMap<>(sent);
            back.put("ARG2", "");
            assertEquals(back, LogAssembler.disassemble(e.log));
        } finally {
            PluginManager.getInstance().unregisterPlugin(logPlugin);
        }
    }

    /**
     * After {} the filter is off and the listener has not been told. The number 1 turns it on with
     * a strategy and tells the listener once. An empty, non-JSON or non-number config changes
     * nothing, while the text '0' counts as a number, turning the filter off with a second notice.
     */
    @Test
    public void logFilterTakesItsConfigAndNamesStreams() {
        LogFilterManager m = LogFilterManager.getInstance();
        // without a strategy (or with the empty one the "" keys allow) every event id has the one "" stream
        for (String id : new String[] {"1", "61006", "1500", "2150", "6699", "19999", "42", "x"}) {
            assertEquals(id, singletonList(""), m.getStreamNames(log("EVENTID", id)));
        }
        assertNull(m.getStreamNames((String) null));
        AtomicInteger told = new AtomicInteger();
        m.addListener(told::incrementAndGet);
        m.updateConfig("c", "{}"); // no switch: off, no new strategy
        assertFalse(m.isEnabled());
        m.updateConfig("c", q("{'':1}"));
        assertTrue(m.isEnabled());
        assertTrue(m.hasStrategy());
        assertEquals(1, told.get());
        m.updateConfig("c", "");
        m.updateConfig("c", "not json");
        m.updateConfig("c", q("{'':[]}")); // the switch is not a number: nothing changes
        assertTrue(m.isEnabled());
        assertEquals(1, told.get());
        m.updateConfig("c", q("{'':'0'}"));
        assertFalse(m.isEnabled());
        assertEquals(2, told.get());
        assertEquals(singletonList(""), m.getStreamNames("2101|Home||||"));
    }

    /**
     * Seven groups are loaded, and stream names come back in group order. Event 100 with all five
     * fields equal to f matches the first and last groups; with PAGE "Home" it gets only the
     * fallback. Event 0 matches the groups holding any0, and the second and third groups share one
     * name that appears once. Event 150 and a log without an event id fall back.
     */
    @Test
    public void groupStrategyLoadsGroupsAndMatchesRules() throws Exception {
        // a group's "" is both its name (the rules' JSON text) and its rules; a rule's "" both its event
        // ids with their rate (id = rate) and its field filters (the ids' JSON texts); {} is id 0 at 100
        String r100 = "{'':[{'':100}]}", any0 = "{'':[{},5]}"; // 5 is no object: filters stay unset
        GroupStrategy s = new GroupStrategy();
        s.load(new JSONObject(q("{'':[{'':[" + r100 + "]},{'':[" + any0 + "]},{'':[" + any0 + "]},"
                + "{'':[{'':[{'':150}]}]},{'':[{}]},{},{'':[" + any0 + "," + r100 + "]}]}")));
        String n100 = q("[" + r100 + "]"), n0 = q("[" + any0 + "]"), both = q("[" + any0 + "," + r100 + "]");
        String f = q("{'':100}");
        assertEquals(Arrays.asList(n100, both),
                s.getStreamNames(log("EVENTID", "100", "PAGE", f, "ARG1", f, "ARG2", f, "ARG3", f, "ARGS", f)));
        assertEquals(singletonList(""), s.getStreamNames(log("EVENTID", "100", "PAGE", "Home", "ARG1", f, "ARG2", f, "ARG3", f, "ARGS", f)));
        assertEquals(Arrays.asList(n0, both), s.getStreamNames(log("EVENTID", "0", "PAGE", "Home")));
        assertEquals(singletonList(""), s.getStreamNames(log("EVENTID", "150")));
        assertEquals(singletonList(""), s.getStreamNames(log("PAGE", "Home")));
    }

    /**
     * convertObjectToString gives boxed numbers, booleans, chars and lists their usual text, and
     * null as empty. convertMapToString joins key=value pairs with commas, without escaping, and
     * writes a null value as empty. The encoded form URL-encodes keys and values as UTF-8, for
     * example "中" as %E4%B8%AD. An empty map gives "" and a null map gives null.
     */
    @Test
    public void textsOfValuesAndMapsAndHash() {
        assertEquals("s|5|7|1.5|2.5|3|4|true|c|[x]|", String.join("|",
                convertObjectToString("s"), convertObjectToString(5), convertObjectToString(7L),
                convertObjectToString(1.5), convertObjectToString(2.5f), convertObjectToString((short) 3),
                convertObjectToString((byte) 4), convertObjectToString(true), convertObjectToString('c'),
                convertObjectToString(singletonList("x")), convertObjectToString(null)));
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty("x"));
        assertEquals("Home|2101 中".hashCode(), StringUtils.hashCode("Home|2101 中"));
        Map<String, String> m = log("a", "1", "b c", "x=y,z", "d", null, "e", "中");
        assertEquals("a=1,b c=x=y,z,d=,e=中", StringUtils.convertMapToString(m));
        assertEquals("a=1,b+c=x%3Dy%2Cz,d=,e=%E4%B8%AD", StringUtils.convertMapToEncodedString(m));
        assertEquals("", StringUtils.convertMapToEncodedString(log()));
        assertNull(StringUtils.convertMapToString(null));
    }

    private static String join(String s, int i) { return s + i; }

    private String secret() { return "kept"; }

    /**
     * ReflectUtils reaches private methods. It returns null when no method matches the given
     * parameter types, as with join(String), or the name.
     */
    @Test
    public void reflectiveCalls() {
        assertEquals("x2", ReflectUtils.invokeStaticMethod(TrackingTest.class, "join", new Object[] {"x", 2}, String.class, int.class));
        assertNull(ReflectUtils.invokeStaticMethod(TrackingTest.class, "join", new Object[] {"x"}, String.class));
        assertEquals("kept", ReflectUtils.invokeMethod(this, "secret"));
        assertNull(ReflectUtils.invokeMethod(this, "missing"));
    }
}
