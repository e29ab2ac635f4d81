/*
 * A plugin that turns each message with id 65536 carrying a Map into one log line via
 * LogAssembler.assembleWithFullFields and hands it to LogStore with priority "3".
 */
package com.ut.mini.plugin;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ut.mini.core.LogStore;
import com.ut.mini.core.log.LogAssembler;

import java.util.Map;

public class LogPlugin extends UTMCPlugin
{
  @Override
  public int[] returnRequiredMsgIds()
  {
    int[] lMsgIds = { 65536 };

    return lMsgIds;
  }

  @Override
  public void onPluginMsgArrivedFromSDK(int aInPluginMsgId, Object aMsgObject)
  {
    // Other ids and payloads that are not a Map are ignored; a failure while assembling is printed
    // and the message is dropped.
    if ((aInPluginMsgId == 65536) && ((aMsgObject instanceof Map)))
      try {
        Map<String, String> lLogMap = (Map)aMsgObject;

        String lLogStr = LogAssembler.assembleWithFullFields(lLogMap);

        if ((lLogStr != null) && (lLogStr.length() > 0))
          LogStore.getInstance().addLog(lLogStr, "3");
      }
      catch (Exception e)
      {
        ThrowableExtension.printStackTrace(e);
      }
  }
}
