package com.ut.mini.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The log store: keeps each log line it is handed, with its priority.
 */
public class LogStore {

  private static LogStore instance = new LogStore();

  private final List<Entry> logs = new ArrayList<Entry>();

  private LogStore() {
  }

  public static LogStore getInstance() {
    return instance;
  }

  public synchronized void addLog(String aLog, String aPriority) {
    this.logs.add(new Entry(aLog, aPriority));
  }

  /** The stored lines, oldest first. */
  public synchronized List<Entry> getLogs() {
    return new ArrayList<Entry>(this.logs);
  }

  public static final class Entry {
    public final String log;
    public final String priority;

    Entry(String aLog, String aPriority) {
      this.log = aLog;
      this.priority = aPriority;
    }
  }
}
