// Stand-in for the push SDK's callback (CommonCallback): the answer to register / bindAccount.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
