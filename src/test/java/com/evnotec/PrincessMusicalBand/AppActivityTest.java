package com.evnotec.PrincessMusicalBand;

import static adserver.StandInServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.google.android.play.core.appupdate.StoreUpdates;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import adserver.StandInServer;
import promo.ui.TestViews;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * A short name for the grant code, used to build result arrays of a chosen length.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    @Rule
    public final StandInServer server = new StandInServer();
    /**
     * The picture file the current test wrote, or null if it wrote none.
     */
    private File egg;

    @Before
    public void setUp() throws Exception {
        // Static fields keep their values from one test to the next. Without clearing them, a
        // launch could find the previous test's managers, and the checks that start-up created
        // them would prove nothing.
        StoreUpdates.reset();
        AppActivity.me = null;
        AppActivity.googleAdmobManager = null;
        AppActivity.appOpenManager = null;
        AppActivity.kidOzAdsManager = null;
        AppActivity.moreAppsDialogBox = null;
        AppActivity.textToSpeech = null;
    }

    /**
     * Walks up from the file and deletes each level until a delete fails, which happens at the
     * first folder that still holds other entries. When no egg was written, f starts as null and
     * the loop does nothing.
     */
    @After
    public void tearDown() {
        // the egg's folders exist only for these tests: each is removed once empty
        for (File f = egg; f != null && f.delete(); f = f.getParentFile()) {
        }
    }

    /**
     * setup takes the activity through create, start and resume. The idle after it runs work
     * posted during start-up, so callers see that work done.
     */
    static ActivityController<AppActivity> launch() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The picture the game writes, at the path the activity reads it from. */
    private void writeEgg() throws Exception {
        egg = new File("/data/data/" + AppActivity.AppPackageName + "/files/SurpriseEgg.png");
        egg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(egg)) {
            // An 8×8 ARGB picture compressed to PNG gives a small but non-empty file, enough for
            // the share and save tests to copy.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void setSdk(int sdk) {
        // Build.VERSION.SDK_INT is changed through reflection. Callers set it back to 35 in
        // finally so later tests run at that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void startOnTaskRootSetsUpAndSecondActivityStopsEarly() {
        AppActivity first = launch().get();
        SharedPreferences cocos = prefs(AppActivity.MY_PREFS_NAME);

        assertSame(first, AppActivity.me);
        // The stored package name uses slashes in place of dots.
        assertEquals("com/evnotec/PrincessMusicalBand", cocos.getString("PackageNameCocos", null));
        assertEquals(Build.VERSION.SDK_INT, cocos.getInt("sdkVersion", 0));
        assertNotNull(AppActivity.googleAdmobManager);
        assertNotNull(AppActivity.appOpenManager);
        assertNotNull(AppActivity.kidOzAdsManager);
        assertNotNull(AppActivity.moreAppsDialogBox);
        assertNotNull(AppActivity.textToSpeech);

        cocos.edit().putString("CLASSNAME", "Level1").commit();
        GoogleAdmobManager admob = AppActivity.googleAdmobManager;
        // The second activity is built without setup, so it can be marked as not the task root
        // before onCreate runs.
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();

        // Not being the task root makes it finish during create, before it touches the statics or
        // CLASSNAME. A full start would reset CLASSNAME to APPDELEGATE, as the next test shows.
        assertTrue(second.get().isFinishing());
        assertSame(first, AppActivity.me);
        assertSame(admob, AppActivity.googleAdmobManager);
        assertEquals("Level1", cocos.getString("CLASSNAME", null));
    }

    @Test
    public void startResetsPerLaunchPreferences() {
        // Every key gets a value other than the one a start leaves, so each assertion below shows
        // that start-up rewrote or removed it.
        prefs(AppActivity.MY_PREFS_NAME).edit().putBoolean("openAdShow", false).putBoolean("isOpenAdOpen", true)
                .putString("AllowApplovin", "x").putFloat("scaleRate", 2f).putFloat("viewScale", 2f)
                .putBoolean("isMoreShow", false).putString("CLASSNAME", "Level1").commit();
        prefs("isInterRewardAdOpen").edit().putBoolean("adOpenBool", true).commit();
        prefs("isOpenAdmoreapp").edit().putBoolean("isOpenAdmoreapp", true).commit();
        prefs("ismoreopen").edit().putBoolean("isopen", true).commit();

        launch();

        SharedPreferences cocos = prefs(AppActivity.MY_PREFS_NAME);
        assertTrue(cocos.getBoolean("openAdShow", false));
        assertFalse(cocos.getBoolean("isOpenAdOpen", true));
        assertFalse(cocos.contains("AllowApplovin") || cocos.contains("scaleRate") || cocos.contains("viewScale"));
        assertTrue(cocos.getBoolean("isMoreShow", false));
        assertEquals("APPDELEGATE", cocos.getString("CLASSNAME", null));
        assertFalse(prefs("isInterRewardAdOpen").getBoolean("adOpenBool", true));
        assertFalse(prefs("isOpenAdmoreapp").getBoolean("isOpenAdmoreapp", true));
        // The more-apps flag is removed outright, while the other two flags are written as false.
        assertFalse(prefs("ismoreopen").contains("isopen"));
    }

    @Test
    public void textToSpeechSpeaksReplacingAndStops() {
        launch();

        AppActivity.PlayTextToSpeech("Drum");
        AppActivity.PlayTextToSpeech("Guitar");

        // With QUEUE_FLUSH, speech still queued is dropped, so the second call replaces the first
        // and only Guitar is the last spoken text.
        assertEquals("Guitar", shadowOf(AppActivity.textToSpeech).getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(AppActivity.textToSpeech).getQueueMode());
        AppActivity.StopTextToSpeech();
        assertTrue(shadowOf(AppActivity.textToSpeech).isStopped());
    }

    @Test
    public void shareSendsTheGamePictureThroughFileProvider() throws Exception {
        AppActivity activity = launch().get();
        writeEgg();

        // The share copies the picture into the cache folder under the app name. It sends the copy
        // as a FileProvider content URI with a read grant so the receiving app can open it.
        AppActivity.Open_Share_Sheet();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.evnotec.PrincessMusicalBand.provider", uri.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String file = activity.getString(R.string.app_name) + ".png";
        assertTrue(new File(activity.getCacheDir(), file).length() > 0);
    }

    @Test
    public void saveWritesTimeStampedCopyAndToasts() throws Exception {
        launch();
        writeEgg();
        int toasts = ShadowToast.shownToastCount();

        // Each call shows one toast, so the count rises by two.
        AppActivity.SaveImageAndroidJNI(false);
        AppActivity.SaveImageToGallery("unused");

        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The copy lands in the SurpriseEgg folder of external storage. Its name carries eight
        // digits, an underscore and six digits as its time stamp.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SurpriseEgg").listFiles();
        assertTrue(saved[0].getName().matches("SurpriseEgg\\d{8}_\\d{6}\\.png") && saved[0].length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // (where a missing file decodes to no bitmap)
    public void saveWithoutTheGamePictureSaysNothingIsSaved() {
        launch();
        int toasts = ShadowToast.shownToastCount();

        AppActivity.SaveImageAndroidJNI(false);
        AppActivity.SaveImageToGallery("unused");

        // Without the picture, neither call shows any toast at all.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void permissionRequestOnApi33AndBelow() {
        AppActivity activity = launch().get();
        ShadowActivity shadow = shadowOf(activity);

        // At API 35 only READ_MEDIA_IMAGES is requested, with request code 100. The check turns
        // true once that single permission is granted.
        AppActivity.RequestPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES}, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        assertFalse(AppActivity.isPermissionGiven());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppActivity.RequestPermission();
        assertTrue(AppActivity.isPermissionGiven());

        setSdk(32);
        try {
            // A result with no grants leaves the check false. From here on the API 32 list,
            // storge_permissions, is requested, and granting READ_EXTERNAL_STORAGE alone turns the
            // check true.
            activity.onRequestPermissionsResult(100, AppActivity.permissions(), new int[0]);
            AppActivity.RequestPermission();
            assertArrayEquals(AppActivity.storge_permissions, shadow.getLastRequestedPermission().requestedPermissions);
            assertFalse(AppActivity.isPermissionGiven());
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            AppActivity.RequestPermission();
            assertTrue(AppActivity.isPermissionGiven());
        } finally {
            setSdk(35);
        }
    }

    @Test
    public void permissionResultMustMatchTheListLength() {
        AppActivity activity = launch().get();
        // A result counts only when its grant array is as long as the list for the current API
        // level. At 35, one GRANTED passes and two fail; at 32, two pass and one fails.
        activity.onRequestPermissionsResult(100, AppActivity.permissions(), new int[] {GRANTED});
        assertTrue(AppActivity.isPermissionGiven());
        activity.onRequestPermissionsResult(100, AppActivity.permissions(), new int[] {GRANTED, GRANTED});
        assertFalse(AppActivity.isPermissionGiven());

        setSdk(32);
        try {
            activity.onRequestPermissionsResult(100, AppActivity.permissions(), new int[] {GRANTED, GRANTED});
            assertTrue(AppActivity.isPermissionGiven());
            activity.onRequestPermissionsResult(100, AppActivity.permissions(), new int[] {GRANTED});
            assertFalse(AppActivity.isPermissionGiven());
        } finally {
            setSdk(35);
        }
    }

    @Test
    public void writePermissionThenPermissionCheckBranches() {
        AppActivity activity = launch().get();
        ShadowActivity shadow = shadowOf(activity);
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        activity.WritePermission();
        // Clears the queue of started activities, so the settings intent checked below is the next
        // one found.
        shadow.clearNextStartedActivities();
        assertArrayEquals(new String[] {write}, shadow.getLastRequestedPermission().requestedPermissions);
        // Asking records the permission in the allowPermission preferences. PermissionCheck reads
        // them to tell "asked before" from "never asked", as the cleared case below shows.
        assertTrue(prefs("allowPermission").getBoolean(write, false));
        assertTrue(prefs(AppActivity.MY_PREFS_NAME).getBoolean("isCameraShow", false));

        // asked before, no rationale: the dialog leads to the app's settings
        activity.PermissionCheck();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evnotec.PrincessMusicalBand", settings.getDataString());
        // The toast comes with the jump to the settings screen.
        assertEquals("Go to Permissions to Grant Storage", ShadowToast.getTextOfLatestToast());

        // a rationale: the dialog asks again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
        activity.PermissionCheck();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Storage Permission", shadowOf(rationale).getTitle());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A new request object shows that the positive button asked again.
        assertNotSame(before, shadow.getLastRequestedPermission());

        // never asked, no rationale: asks at once
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(write, false);
        prefs("allowPermission").edit().clear().commit();
        before = shadow.getLastRequestedPermission();
        activity.PermissionCheck();
        // No dialog appears on this path, because the latest dialog is still the rationale dialog.
        assertSame(rationale, ShadowAlertDialog.getLatestAlertDialog());
        assertNotSame(before, shadow.getLastRequestedPermission());
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void analyticsLogScreenAndLevelEvents() {
        launch();
        ShadowLog.clear();

        AppActivity.storeScreenName("Stage");
        AppActivity.sendLevelCompleteStatus("Done");

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("screen_view ") && events.get(0).contains("screen_name=Stage")
                && events.get(0).contains("screen_class=Stage"));
        // The level event's name and parameter come from CLASSNAME, which start-up set to
        // APPDELEGATE, joined to the status given.
        assertEquals("APPDELEGATE_Done APPDELEGATE=Done", events.get(1));
    }

    @Test
    public void moreAppsOpensWithConnectionDismissesWithoutAndWaitsWhileOpen() throws Exception {
        AppActivity activity = launch().get();

        AppActivity.showMore();
        // The isopen flag is written asynchronously, so the test waits on it and then idles to let
        // the dialog finish showing.
        await(() -> prefs("ismoreopen").getBoolean("isopen", false));
        idle();
        Dialog dialog = AppActivity.moreAppsDialogBox.dialog;
        assertTrue(dialog.isShowing());
        // The loading dialog from CheckNetConnection is closed once the list is shown.
        assertFalse(CheckNetConnection.loading.isShowing());
        assertTrue(prefs("isOpenAdmoreapp").getBoolean("isOpenAdmoreapp", false));

        prefs("ismoreopen").edit().clear().commit();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same call closes the open dialog and does not set isopen
        // true.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppActivity.showMore();
        await(() -> !dialog.isShowing());
        assertFalse(prefs("ismoreopen").getBoolean("isopen", false));

        // While isopen is already true, showMore does nothing: no dialog opens and isOpenAdmoreapp
        // is not written.
        prefs("ismoreopen").edit().putBoolean("isopen", true).commit();
        prefs("isOpenAdmoreapp").edit().clear().commit();
        AppActivity.showMore();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(prefs("isOpenAdmoreapp").contains("isOpenAdmoreapp"));
    }

    @Test
    public void moreAppsListsThePublishersAppsAndARowOpensItsStorePage() throws Exception {
        AppActivity activity = launch().get();

        AppActivity.showMore();
        await(() -> prefs("ismoreopen").getBoolean("isopen", false));
        idle();
        Dialog dialog = AppActivity.moreAppsDialogBox.dialog;
        List<String> shown = new ArrayList<>();
        TextView second = null;
        for (TextView view : TestViews.find(dialog.getWindow().getDecorView(), TextView.class)) {
            shown.add(view.getText().toString());
            // The row titled Second App is kept so it can be clicked below.
            if (view.getText().toString().equals("Second App")) second = view;
        }
        assertTrue(shown.containsAll(List.of("First App", "Second App")));

        second.performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A row opens the store page for its package, closes the dialog and writes isOpenAdmoreapp
        // as false.
        assertEquals(Uri.parse("market://details?id=com.example.secondapp"), store.getData());
        assertFalse(dialog.isShowing());
        assertFalse(prefs("isOpenAdmoreapp").getBoolean("isOpenAdmoreapp", true));
    }

    @Test
    public void flexibleUpdateStartsAndItsDownloadPrompts() {
        StoreUpdates store = StoreUpdates.reset();
        // Both update types are allowed and the flexible one is started, and a flexible flow
        // registers one install-state listener.
        store.offerUpdate(AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE);
        launch();
        assertEquals(Integer.valueOf(AppUpdateType.FLEXIBLE), store.startedFlow());
        assertEquals(1, store.listenerCount());

        // Finishing the download shows the restart prompt and removes the listener; the prompt's
        // positive button completes the update.
        store.finishDownload();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Downloaded!", shadowOf(prompt).getTitle());
        assertEquals(0, store.listenerCount());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(store.isCompleted());
    }

    @Test
    public void immediateUpdateNotOkResultAndNoUpdate() {
        StoreUpdates store = StoreUpdates.reset();
        // An immediate update registers no listener.
        store.offerUpdate(AppUpdateType.IMMEDIATE);
        launch();
        assertEquals(Integer.valueOf(AppUpdateType.IMMEDIATE), store.startedFlow());
        assertEquals(0, store.listenerCount());

        store = StoreUpdates.reset();
        store.offerUpdate(AppUpdateType.FLEXIBLE);
        AppActivity activity = launch().get();
        assertEquals(1, store.listenerCount());
        // A cancelled result for request code 530 drops the listener of the flexible flow.
        activity.onActivityResult(530, Activity.RESULT_CANCELED, null);
        assertEquals(0, store.listenerCount());

        store = StoreUpdates.reset();
        // With no update offered, no flow starts, no listener is added and no dialog appears.
        launch();
        assertNull(store.startedFlow());
        assertEquals(0, store.listenerCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
