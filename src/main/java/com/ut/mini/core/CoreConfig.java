package com.ut.mini.core;

/**
 * Switches of the core. Stream bypass sends every log to the one bypass stream
 * (LogFilterManager) when it is both enabled and allowed; both are off.
 */
public class CoreConfig {

  private static CoreConfig instance = new CoreConfig();

  private boolean streamBypassEnabled = false;
  private boolean streamBypassAllowed = false;

  private CoreConfig() {
  }

  public static CoreConfig getInstance() {
    return instance;
  }

  public boolean isStreamBypassEnabled() {
    return streamBypassEnabled;
  }

  public boolean isStreamBypassAllowed() {
    return streamBypassAllowed;
  }
}
