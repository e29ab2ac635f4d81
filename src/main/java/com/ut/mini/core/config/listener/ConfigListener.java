package com.ut.mini.core.config.listener;

import java.util.List;

/**
 * Told of the configurations it names in getRequiredConfigs when they arrive or are removed.
 */
public abstract class ConfigListener {

  public abstract void updateConfig(String pConfName, String pConfContent);

  public abstract void onConfigRemoved(String pConfName);

  public abstract List<String> getRequiredConfigs();
}
