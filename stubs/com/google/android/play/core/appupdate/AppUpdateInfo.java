// Stand-in for Play Core in-app updates (an app-store service): see StoreUpdates.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    private final int updateAvailability;
    private final int installStatus;
    private final int[] allowedTypes;

    /**
     * Built directly here, where Play Core hands it out only through the manager's task.
     */
    public AppUpdateInfo(int updateAvailability, int installStatus, int... allowedTypes) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.allowedTypes = allowedTypes;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    public boolean isUpdateTypeAllowed(int type) {
        for (int allowed : allowedTypes) {
            if (allowed == type) {
                return true;
            }
        }
        return false;
    }
}
