// Stand-in for the Cocos2d-x game engine's activity (the engine itself is not rebuilt here): it
// keeps the running activity for getContext(), takes the virtual-button setting and finishes an
// instance that is not its task's root.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext;
    private boolean enableVirtualButton = true;

    public static Context getContext() {
        return sContext;
    }

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppActivity returns early for an instance that is not its task's root: the engine ends it
        if (!isTaskRoot()) {
            finish();
            return;
        }
        sContext = this;
    }
}
