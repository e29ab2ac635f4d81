package com.ut.mini.plugin;

/**
 * A plugin of the SDK: it names the message ids it wants and is handed each one (see PluginManager).
 */
public abstract class UTMCPlugin {

  public abstract int[] returnRequiredMsgIds();

  public abstract void onPluginMsgArrivedFromSDK(int aMsgId, Object aMsgObj);
}
