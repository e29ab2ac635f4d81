// Stand-in for the push SDK's entry point (PushServiceFactory): no push service can be had here, so
// the service it hands out answers register and bindAccount with onSuccess at once (on the
// caller's thread) and remembers the bound account (PushServiceFactory.Service.getAccount()).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static final String TAG = "PushServiceFactory";

    private static Service service;

    /** Starts a fresh service: nothing registered, no account bound. */
    public static void init(Context context) {
        service = new Service();
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            service = new Service();
        }
        return service;
    }

    public static class Service implements CloudPushService {

        private boolean registered;

        private String account;

        @Override
        public void register(Context context, CommonCallback callback) {
            registered = true;
            Log.i(TAG, "registered " + context.getPackageName());
            callback.onSuccess("registered");
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            this.account = account;
            Log.i(TAG, "bound account " + account);
            callback.onSuccess(account);
        }

        public boolean isRegistered() {
            return registered;
        }

        /** The account last bound, or null. */
        public String getAccount() {
            return account;
        }
    }
}
