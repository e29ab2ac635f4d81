package com.ut.mini.plugin.a;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ut.mini.core.b_2;
import com.ut.mini.core.d.b;
import com.ut.mini.plugin.UTMCPlugin;

import java.util.Map;

public class a extends UTMCPlugin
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
    if ((aInPluginMsgId == 65536) && ((aMsgObject instanceof Map)))
      try {
        Map<String, String> lLogMap = (Map)aMsgObject;

        String lLogStr = b.assembleWithFullFields(lLogMap);

        if ((lLogStr != null) && (lLogStr.length() > 0))
          b_2.a().a(lLogStr, "3");
      }
      catch (Exception e)
      {
        ThrowableExtension.printStackTrace(e);
      }
  }
}
