// Stand-in for the Unity engine's activity (the engine is not rebuilt here): it only creates the
// player view that CustomActivity lays out.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Unlike Unity's activity, this never sets the view as content.
        mUnityPlayer = new UnityPlayer(this);
    }
}
