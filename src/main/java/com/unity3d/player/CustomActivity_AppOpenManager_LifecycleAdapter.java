/*
 * Passes process lifecycle events to an AppOpenManager. Only a specific ON_START reaches its
 * onStart; ON_ANY calls are ignored.
 */
package com.unity3d.player;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CustomActivity_AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final CustomActivity.AppOpenManager mReceiver;

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, onStart runs only if the logger approves the call.
            if (!hasLogger || methodCallsLogger.approveCall("onStart", 1)) {
                this.mReceiver.onStart();
            }
        }
    }

    CustomActivity_AppOpenManager_LifecycleAdapter(CustomActivity.AppOpenManager appOpenManager) {
        this.mReceiver = appOpenManager;
    }
}
