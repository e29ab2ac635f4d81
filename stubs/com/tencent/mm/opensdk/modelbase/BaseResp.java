// Stand-in for the WeChat SDK's answer base class (BaseResp): errCode 0 = done, -2 = cancelled.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public String transaction;

    public abstract int getType();
}
