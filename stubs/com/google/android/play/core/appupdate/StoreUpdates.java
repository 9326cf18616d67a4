// Stand-in for Play Core in-app updates (an app-store service): the store has no update for this
// app unless a test's own call offers one. A started flexible flow downloads when the test says
// so, and reports DOWNLOADED to the registered listeners.
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class StoreUpdates implements AppUpdateManager {

    private static StoreUpdates store = new StoreUpdates();

    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private AppUpdateInfo info = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN);
    private Integer startedFlow;
    private boolean completed;

    static AppUpdateManager manager() {
        return store;
    }

    /** A fresh store with no update, for each test. */
    public static StoreUpdates reset() {
        store = new StoreUpdates();
        return store;
    }

    /** Offers an update that the given update types may install. */
    public void offerUpdate(int... allowedTypes) {
        info = new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, InstallStatus.UNKNOWN, allowedTypes);
    }

    /** Finishes the download of a started flow and tells the listeners. */
    public void finishDownload() {
        info = new AppUpdateInfo(info.updateAvailability(), InstallStatus.DOWNLOADED);
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(new InstallState(InstallStatus.DOWNLOADED));
        }
    }

    public Integer startedFlow() {
        return startedFlow;
    }

    public int listenerCount() {
        return listeners.size();
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(info);
    }

    @Override
    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        // The activity and request code are ignored and no store screen opens, where Play Core
        // shows its update screen and reports the result to the activity.
        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE || !info.isUpdateTypeAllowed(updateType)) {
            return false;
        }
        startedFlow = updateType;
        return true;
    }

    @Override
    public void completeUpdate() {
        // Only records the call, where Play Core installs the downloaded update and restarts the
        // app.
        completed = true;
    }
}
