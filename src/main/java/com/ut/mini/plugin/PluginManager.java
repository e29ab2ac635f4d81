/*
 * Routes SDK messages to registered plugins, each of which names the ids it wants.
 * dispatchPluginMsg calls a matching plugin directly on the caller's thread when the id is 1 or
 * the plugin was registered in sync mode; otherwise it posts a PluginMsgItem to a background
 * handler thread that it creates on first dispatch. Registration, removal and dispatch share the
 * plugins and syncPlugins lists under the instance lock, so direct calls run while that lock is
 * held.
 */
package com.ut.mini.plugin;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.LinkedList;
import java.util.List;

public class PluginManager
{
  private static PluginManager instance = new PluginManager();

  private HandlerThread handlerThread = null;
  private Handler handler = null;

  /**
   * Subset of plugins registered with aAsyncMode false; a plugin is only added here when it is
   * also added to plugins.
   */
  private List<UTMCPlugin> syncPlugins = new LinkedList();

  private List<UTMCPlugin> plugins = new LinkedList();

  private PluginManager() {
  }

  public static PluginManager getInstance() {
    return instance;
  }

  private void initHandler() {
    this.handlerThread = new HandlerThread("UT-PLUGIN-ASYNC");
    this.handlerThread.start();

    this.handler = new Handler(this.handlerThread.getLooper())
    {
      public void handleMessage(Message msg)
      {
        // what 1 marks a queued plugin call, independent of the message id it carries; a plugin's
        // exception is swallowed here so the handler thread keeps running.
        if ((msg.what == 1) && ((msg.obj instanceof PluginMsgItem)))
        {
          PluginMsgItem lPluginMsgItem = (PluginMsgItem)msg.obj;

          UTMCPlugin lPlugin = lPluginMsgItem.getPlugin();
          int lMsgId = lPluginMsgItem.getMsgId();
          Object lMsgObj = lPluginMsgItem.getMsgObj();

          if (lPlugin != null)
            try {
              lPlugin.onPluginMsgArrivedFromSDK(lMsgId, lMsgObj);
            }
            catch (Throwable e) {
            }
        }
      }
    };
  }

  public synchronized void registerPlugin(UTMCPlugin aPlugin, boolean aAsyncMode)
  {
    // A plugin that is already registered is ignored, so its sync or async mode is fixed by its
    // first registration.
    if ((aPlugin != null) && (!this.plugins.contains(aPlugin))) {
      this.plugins.add(aPlugin);

      if (!aAsyncMode)
        this.syncPlugins.add(aPlugin);
    }
  }

  public synchronized void unregisterPlugin(UTMCPlugin aPlugin)
  {
    if ((aPlugin != null) && (this.plugins.contains(aPlugin))) {
      this.plugins.remove(aPlugin);
    }

    if (this.syncPlugins != null)
      if (this.syncPlugins.contains(aPlugin))
        this.syncPlugins.remove(aPlugin);
  }

  /**
   * Linear scan without early exit; true when any element equals aMsgId, false for a null array.
   */
  private boolean isMsgIdIn(int aMsgId, int[] aMsgA)
  {
    boolean lIsFound = false;

    if (aMsgA != null) {
      for (int lId : aMsgA) {
        if (lId == aMsgId)
          lIsFound = true;
      }
    }
    return lIsFound;
  }

  public synchronized boolean dispatchPluginMsg(int aMsgId, Object aMsgObj)
  {
    // Starts the handler thread lazily on first dispatch; the lock keeps it from being started
    // twice.
    if (this.handler == null) initHandler();

    boolean lIsDispatched = false;
    if (this.plugins.size() > 0) {
      for (UTMCPlugin lPlugin : this.plugins) {
        int[] lMsgIds = lPlugin.returnRequiredMsgIds();
        if ((lMsgIds != null) && (isMsgIdIn(aMsgId, lMsgIds))) {
          // Message id 1 and plugins registered in sync mode are called directly, the rest via the handler thread
          if ((aMsgId == 1) || ((this.syncPlugins != null) && (this.syncPlugins.contains(lPlugin)))) {
            try
            {
              lPlugin.onPluginMsgArrivedFromSDK(aMsgId, aMsgObj);
              lIsDispatched = true;
            } catch (Throwable e) {
              ThrowableExtension.printStackTrace(e); }
          } else
          {
            PluginMsgItem lMsgItem = new PluginMsgItem();
            lMsgItem.setMsgId(aMsgId);
            lMsgItem.setMsgObj(aMsgObj);
            lMsgItem.setPlugin(lPlugin);

            Message lMessage = Message.obtain();
            lMessage.what = 1;
            lMessage.obj = lMsgItem;

            this.handler.sendMessage(lMessage);

            lIsDispatched = true;
          }
        }
      }
    }
    // True when at least one plugin was queued or called directly without throwing; false when no
    // registered plugin asked for the id.
    return lIsDispatched;
  }

  private static class PluginMsgItem
  {
    private int msgId = 0;
    private Object msgObj = null;
    private UTMCPlugin plugin = null;

    public int getMsgId() {
      return this.msgId;
    }

    public void setMsgId(int aMsgId) {
      this.msgId = aMsgId;
    }

    public Object getMsgObj() {
      return this.msgObj;
    }

    public void setMsgObj(Object aMsgObj) {
      this.msgObj = aMsgObj;
    }

    public UTMCPlugin getPlugin() {
      return this.plugin;
    }

    public void setPlugin(UTMCPlugin aPluginObj) {
      this.plugin = aPluginObj;
    }
  }
}
