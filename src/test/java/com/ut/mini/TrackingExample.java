package com.ut.mini;

import android.app.Application;

import com.ut.mini.core.LogStore;
import com.ut.mini.core.stream.LogFilterManager;
import com.ut.mini.plugin.LogPlugin;
import com.ut.mini.plugin.PluginManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tracking library through its public calls: `mvn test -Dtest=TrackingExample`. The log plugin
 * is registered, a log map goes out under message 65536, the line that reaches the log store is
 * printed, and the log filter names the streams of that line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingExample {

    @Test
    public void example() {
        LogPlugin logPlugin = new LogPlugin();
        PluginManager.getInstance().registerPlugin(logPlugin, false);
        Map<String, String> log = new LinkedHashMap<>();
        log.put("EVENTID", "2101");
        log.put("PAGE", "Home");
        log.put("ARG1", "banner|3");
        log.put("ARGS", "k=v");
        System.out.println("dispatched: " + PluginManager.getInstance().dispatchPluginMsg(65536, log));
        List<LogStore.Entry> logs = LogStore.getInstance().getLogs();
        LogStore.Entry last = logs.get(logs.size() - 1);
        System.out.println("log store got: " + last.log + " (priority " + last.priority + ")");
        List<String> names = LogFilterManager.getInstance().getStreamNames(last.log);
        System.out.println("stream names: " + names.stream().map(s -> '"' + s + '"').collect(Collectors.joining(", ", "[", "]")));
        PluginManager.getInstance().unregisterPlugin(logPlugin);
    }
}
