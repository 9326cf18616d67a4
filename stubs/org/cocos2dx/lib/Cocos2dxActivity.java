// Stand-in for the Cocos2d-x game engine's activity (the engine itself is not rebuilt here): it
// keeps the running activity (its task's root) for getContext() and takes the virtual-button
// setting.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The virtual-button flag is only stored, never read, and onCreate sets up no rendering view.
 */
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
        // an instance that is not its task's root is not the running game: AppActivity ends it
        if (!isTaskRoot()) {
            return;
        }
        sContext = this;
    }
}
