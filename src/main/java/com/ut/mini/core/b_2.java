package com.ut.mini.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The log store: keeps each log line it is handed, with its priority.
 */
public class b_2 {

  private static b_2 a = new b_2();

  private final List<Entry> b = new ArrayList<Entry>();

  private b_2() {
  }

  public static b_2 a() {
    return a;
  }

  public synchronized void a(String aLog, String aPriority) {
    this.b.add(new Entry(aLog, aPriority));
  }

  /** The stored lines, oldest first. */
  public synchronized List<Entry> getLogs() {
    return new ArrayList<Entry>(this.b);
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
