package com.ut.mini.plugin;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.LinkedList;
import java.util.List;

public class a_2
{
  private static a_2 a = new a_2();

  private HandlerThread b = null;
  private Handler c = null;

  private List<UTMCPlugin> d = new LinkedList();

  private List<UTMCPlugin> e = new LinkedList();

  private a_2() {
  }

  public static a_2 a() {
    return a;
  }

  private void b() {
    this.b = new HandlerThread("UT-PLUGIN-ASYNC");
    this.b.start();

    this.c = new Handler(this.b.getLooper())
    {
      public void handleMessage(Message msg)
      {
        if ((msg.what == 1) && ((msg.obj instanceof a_2.a)))
        {
          a_2.a lPluginMsgItem = (a_2.a)msg.obj;

          UTMCPlugin lPlugin = lPluginMsgItem.c();
          int lMsgId = lPluginMsgItem.a();
          Object lMsgObj = lPluginMsgItem.b();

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

  public synchronized void a(UTMCPlugin aPlugin, boolean aAsyncMode)
  {
    if ((aPlugin != null) && (!this.e.contains(aPlugin))) {
      this.e.add(aPlugin);

      if (!aAsyncMode)
        this.d.add(aPlugin);
    }
  }

  public synchronized void a(UTMCPlugin aPlugin)
  {
    if ((aPlugin != null) && (this.e.contains(aPlugin))) {
      this.e.remove(aPlugin);
    }

    if (this.d != null)
      if (this.d.contains(aPlugin))
        this.d.remove(aPlugin);
  }

  private boolean a(int aMsgId, int[] aMsgA)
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

  public synchronized boolean a(int aMsgId, Object aMsgObj)
  {
    if (this.c == null) b();

    boolean lIsDispatched = false;
    if (this.e.size() > 0) {
      for (UTMCPlugin lPlugin : this.e) {
        int[] lMsgIds = lPlugin.returnRequiredMsgIds();
        if ((lMsgIds != null) && (a(aMsgId, lMsgIds))) {
          // Message id 1 and plugins registered in sync mode are called directly, the rest via the handler thread
          if ((aMsgId == 1) || ((this.d != null) && (this.d.contains(lPlugin)))) {
            try
            {
              lPlugin.onPluginMsgArrivedFromSDK(aMsgId, aMsgObj);
              lIsDispatched = true;
            } catch (Throwable e) {
              ThrowableExtension.printStackTrace(e); }
          } else
          {
            a lMsgItem = new a();
            lMsgItem.a(aMsgId);
            lMsgItem.a(aMsgObj);
            lMsgItem.a(lPlugin);

            Message lMessage = Message.obtain();
            lMessage.what = 1;
            lMessage.obj = lMsgItem;

            this.c.sendMessage(lMessage);

            lIsDispatched = true;
          }
        }
      }
    }
    return lIsDispatched;
  }

  private static class a
  {
    private int a = 0;
    private Object b = null;
    private UTMCPlugin c = null;

    public int a() {
      return this.a;
    }

    public void a(int aMsgId) {
      this.a = aMsgId;
    }

    public Object b() {
      return this.b;
    }

    public void a(Object aMsgObj) {
      this.b = aMsgObj;
    }

    public UTMCPlugin c() {
      return this.c;
    }

    public void a(UTMCPlugin aPluginObj) {
      this.c = aPluginObj;
    }
  }
}
