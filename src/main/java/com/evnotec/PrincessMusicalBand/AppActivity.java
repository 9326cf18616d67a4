/*
 * Hosts the game in a Cocos2dxActivity and offers static entry points that act through the shared
 * instance me: speech playback, sharing and saving a captured image, analytics events, ad display
 * and a more-apps dialog. onCreate fills me, reads feature flags from resources, resets a set of
 * preference keys, builds the ad managers and the speech engine, and starts a Play in-app update
 * check. Storage permission requests go out from getPermissionToSaveImage, WritePermission or
 * PermissionCheck, and answers under SAVE_IMAGE_REQUEST_CODE land in onRequestPermissionsResult,
 * which records them in isPermissionGranted. checkForAppUpdate, onResume, onActivityResult and
 * onDestroy share appUpdateManager and installStateUpdatedListener.
 */
package com.evnotec.PrincessMusicalBand;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.multidex.MultiDex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Most static methods here dereference me and the static managers. They need onCreate to have run
 * in the task-root instance first, or they throw NullPointerException.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Assigned only in onCreate, and only when this instance is the task root. The static methods
     * use it as their Activity and Context.
     */
    static AppActivity me;

    /**
     * Filled in onCreate from the application context. The image methods build the private files
     * path from it, so the path contains "null" if they run before onCreate.
     */
    public static String AppPackageName ;
    /**
     * onCreate writes and clears keys in this preference file, and sendLevelCompleteStatus reads
     * CLASSNAME from it.
     */
    public static final String MY_PREFS_NAME = "Cocos2dxPrefsFile";
    public static KidOzAdsManager kidOzAdsManager;
    /**
     * These flags and the ones below are filled from resource values in onCreate.
     */
    private static boolean iskids, isTestMode,isRewardedAds,BannerPosition;
    private static int isFamilyTag,isAgeOfConsent;
    private static String ageTag;
    public static GoogleAdmobManager googleAdmobManager;
    public static MoreAppsDialogBox moreAppsDialogBox;
    static TextToSpeech tts;
    /**
     * Created in onCreate. Its language is set to US English only once onInit reports SUCCESS, so
     * speak calls made before that may not use it.
     */
    public static TextToSpeech textToSpeech;
    /**
     * True from onStart or onResume until the next onPause.
     */
    public static boolean isAppinforeground = false;
    public static FirebaseAnalytics firebaseAnalytics;
    public static int NotificationCntr = 0;
    private static int AppOrientation;
    public static SharedPreferences sharedPrefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Assigned only by WritePermission, to the allowPermission file. PermissionCheck reads and
     * edits it, so WritePermission has to run before PermissionCheck.
     */
    private SharedPreferences permissionStatus;
    /**
     * Set when PermissionCheck sends the user to the app's settings screen.
     */
    private boolean sentToSettings = false;
    /**
     * Request code for that settings screen. onActivityResult takes no action for it.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Both update flows start under this code, and onActivityResult matches on it to spot a failed
     * or cancelled flow.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * Created in checkForAppUpdate. It stays null in an instance that finished early in onCreate,
     * hence the null checks in unregisterInstallStateUpdListener.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Registered only for a flexible update. It is removed once the downloaded prompt shows, the
     * flow fails, or the activity is destroyed.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;
    public static AppOpenManager appOpenManager;
    private boolean isAdaptiveBanner;
    /**
     * Starts false. RequestPermission sets it true below API 23 and getPermissionToSaveImage sets
     * it true when a permission already holds. Each answer under SAVE_IMAGE_REQUEST_CODE
     * overwrites it.
     */
    private static boolean isPermissionGranted;
    /**
     * Same value as EXTERNAL_STORAGE_PERMISSION_CONSTANT, and also used in WritePermission.
     * Answers to all of those requests arrive in onRequestPermissionsResult under this code and go
     * through the same branch.
     */
    private static final int SAVE_IMAGE_REQUEST_CODE = 100;
    /**
     * Both are filled in onStop to schedule the reminder.
     */
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    //permission Request
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    /**
     * WritePermission requests this pair below API 23.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};



    /**
     * The set requested before API 33. onRequestPermissionsResult expects exactly two results for
     * it, in this order.
     */
    public static String[] storge_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE

    };

    /**
     * The set requested on API 33 and up, where one result is expected.
     */
    public static String[] storge_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES
    };

    /**
     * Returns the last recorded value without asking the system again. Right after
     * RequestPermission on API 23 and up it can still hold the old value, because the user's
     * answer arrives later.
     */
    public static boolean isPermissionGiven() {
        Log.d("BabyTablet","value of permission"+isPermissionGranted);
        return isPermissionGranted;
    }

    /**
     * Chooses by the running API level. On API 33 it returns only READ_MEDIA_IMAGES, and on API 32
     * the write and read pair.
     */
    public static String[] permissions() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ?
                storge_permissions_33 : storge_permissions;
    }

    /**
     * Runtime permissions exist from API 23 (M). Below that they are granted at install time, so
     * the flag is set directly without asking.
     */
    public static void RequestPermission()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Log.d("BabyTablet","Permission requested");
            me.getPermissionToSaveImage();
        }
        else
        {
            isPermissionGranted = true;
        }
    }

    /**
     * Makes two passes. The first shows the system request for the whole set at the first
     * permission found missing. The second reads the current grants straight away, without waiting
     * for the user's answer.
     */
    public void getPermissionToSaveImage()
    {
        Log.d("BabyTablet","Permission to save image");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            for(int i=0;i<storge_permissions_33.length;i++)
            {
                if (ContextCompat.checkSelfPermission(this,
                        storge_permissions_33[i])
                        !=
                        PackageManager.PERMISSION_GRANTED)
                {
                    // The break stops the loop once the whole array has been requested. Without
                    // it, one request would go out for each missing permission.
                    ActivityCompat.requestPermissions(this, storge_permissions_33,
                            SAVE_IMAGE_REQUEST_CODE);
                    break;
                }
            }
        }
        else {
            for(int i=0;i<storge_permissions.length;i++)
            {
                if (ContextCompat.checkSelfPermission(this,
                        storge_permissions[i])
                        !=
                        PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, storge_permissions,
                            SAVE_IMAGE_REQUEST_CODE);
                    break;
                }
            }
        }
        // Sets the flag true at the first permission found granted. Nothing in this pass sets it
        // false, so a false value comes from an earlier state or from onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            for(int i=0;i<storge_permissions_33.length;i++)
            {
                if(ContextCompat.checkSelfPermission(this,
                        storge_permissions_33[i])
                        ==
                        PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("BabyTablet", "Permission Granted Enjoy");
                    isPermissionGranted = true;
                    break;
                }
            }
        }
        else {
            for(int i=0;i<storge_permissions.length;i++)
            {
                if(ContextCompat.checkSelfPermission(this,
                        storge_permissions[i])
                        ==
                        PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("BabyTablet", "Permission Granted Enjoy");
                    isPermissionGranted = true;
                    break;
                }
            }
        }
    }

    /**
     * QUEUE_FLUSH drops whatever is speaking or queued and starts this text at once. The caller
     * learns of nothing; a failure is only logged.
     */
    public static void PlayTextToSpeech(String Text)
    {
        Log.d("PlayTextToSpeech","" + Text);
        Log.i("TTS", "button clicked: " + Text);

        // speak returns SUCCESS or ERROR. It reports only whether the request was queued, not
        // whether the speech finished.
        int speechStatus = textToSpeech.speak(Text, TextToSpeech.QUEUE_FLUSH, null);

        if (speechStatus == TextToSpeech.ERROR) {
            Log.e("TTS", "Error in converting Text to Speech!");
        }

    }

    /**
     * Halts the current utterance and discards anything still queued.
     */
    public static void StopTextToSpeech()
    {
        Log.d("PlayTextToSpeech",": " + "Stop");
        Log.i("TTS", "button clicked: " + "Stop");
        textToSpeech.stop();
    }




    /**
     * Reads the image saved in the app's private files folder and writes one copy to the public
     * Pictures/SurpriseEgg folder and another to the cache folder. It then opens the system share
     * sheet for the cache copy. A failure at any step is printed and the method returns without a
     * share.
     */
    public static void Open_Share_Sheet()
    {
        String packageName = AppPackageName;
        String appName = me.getResources().getString(R.string.app_name);
        // For a package "a.b" this gives "/data/data/a.b/files/SurpriseEgg.png".
        String path = "/data/data/" + packageName + "/files/" + "SurpriseEgg.png";
        System.out.println("Path to check --" +path);
        File fl = new File(path);
        // decodeFile returns null when the file is missing or cannot be decoded. compress then
        // throws, each stream is closed, and each catch below just prints the error.
        Bitmap bmp = BitmapFactory.decodeFile(fl.getAbsolutePath());

        // mkdirs below creates the SurpriseEgg subfolder on first use; later calls find it
        // present.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File dir = new File(root + "/" + "SurpriseEgg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named after the app name alone, so each share overwrites the previous public
        // copy.
        File file = new File(dir, appName + ".png");
        System.out.println("Path to check dir --" +dir);
        try (OutputStream fOut = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        String imagepath = file.getPath();
        System.out.println("imagepath --" +imagepath);

        try
        {
            // The cache copy, not the public one, is the file handed to FileProvider.
            File filePath = new File(Cocos2dxActivity.getContext().getCacheDir(), appName + ".png");
            try (OutputStream fOut2 = new FileOutputStream(filePath)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut2);
                fOut2.flush();
            }
            file.setReadable(true,false);

            // getUriForFile throws IllegalArgumentException when the authority or the cache path
            // is not configured for a FileProvider. The catch below then logs it, and no share
            // sheet opens.
            Uri contentUri = FileProvider.getUriForFile(me, "com.evnotec.PrincessMusicalBand.provider", filePath);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // setFlags replaces all flags, so it has to come before addFlags. In the other order,
            // the read grant added below would be wiped.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_TEXT, me.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/png");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // With no app handling image/png, startActivity throws ActivityNotFoundException,
            // which the catch below logs.
            me.startActivity(shareIntent);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("AppActivity","error is" +e);
        }

    }

    /**
     * Takes the same private image, writes a timestamped copy into a SurpriseEgg folder at the
     * external storage root, and adds the bitmap to the gallery. A toast follows only when the
     * gallery returns a URI string. The outer catch logs any failure from the earlier steps, such
     * as reading resources.
     */
    public static void SaveImageAndroidJNI(boolean isprivacy_safe) {
        try {
            Log.v("main", "made it to method writeElement");

            String packageName = AppPackageName;
            String appName = me.getResources().getString(R.string.app_name);
            String path = "/data/data/" + packageName + "/files/" + "SurpriseEgg.png";

            System.out.println("Path to check --" +path);

            File fl = new File(path);
            Bitmap bmp = BitmapFactory.decodeFile(fl.getAbsolutePath());
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + "/SurpriseEgg/");
            dir.mkdirs();

            // The yyyyMMdd_HHmmss pattern changes once a second. Two saves within the same second
            // get the same name, and the second write replaces the first file.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String date = simpleDateFormat.format(new Date());
            String name = "SurpriseEgg" + date + ".png";

            File file = new File(dir, name);
            System.out.println("Path to check dir --" +dir);

            try (OutputStream fOut = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // insertImage stores its own copy from the bitmap, not from the file above. The
            // gallery entry can appear even when the file write failed in the inner catch. It
            // returns null when it stores nothing, a missing bitmap among the causes.
            String saved = MediaStore.Images.Media.insertImage(
                    me.getContentResolver(),
                    bmp,
                    "SurpriseEgg",
                    "SurpriseEgg");
            if (saved == null) {
                Log.e("AppActivity", "Image not saved: the gallery took no image");
                return;
            }

            // Toasts must be shown on the UI thread. The toast shows whenever the gallery took the
            // image, even if the file write above failed.
            me.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(me, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Log.e("AppActivity", "Image not saved: " + e);
        }
    }
    /**
     * Runs the same steps as SaveImageAndroidJNI. It reads the fixed SurpriseEgg.png from the
     * private files folder, writes a timestamped copy under the external storage root, then
     * inserts the bitmap into the gallery.
     */
    public static void SaveImageToGallery(String inputFilePath)
    {
        try {
            Log.v("main", "made it to method writeElement");

            String packageName = AppPackageName;
            String appName = me.getResources().getString(R.string.app_name);
            appName = appName.replace(" ","");
            String path = "/data/data/" + packageName + "/files/" + "SurpriseEgg.png";

            System.out.println("Path to check --" +path);

            File fl = new File(path);
            Bitmap bmp = BitmapFactory.decodeFile(fl.getAbsolutePath());
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + "/SurpriseEgg/");
            dir.mkdirs();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String date = simpleDateFormat.format(new Date());
            String name = "SurpriseEgg" + date + ".png";

            File file = new File(dir, name);
            System.out.println("Path to check dir --" +dir);

            try (OutputStream fOut = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // As in SaveImageAndroidJNI, the gallery copy comes from the decoded bitmap, so it
            // does not depend on the file write above succeeding.
            String saved = MediaStore.Images.Media.insertImage(
                    me.getContentResolver(),
                    bmp,
                    "SurpriseEgg",
                    "SurpriseEgg");
            if (saved == null) {
                Log.e("AppActivity", "Image not saved: the gallery took no image");
                return;
            }

            me.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(me, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Log.e("AppActivity", "Image not saved: " + e);
        }
    }

    /**
     * Logs a screen_view event whose screen_name and screen_class both carry the given name.
     * firebaseAnalytics is set in onCreate, so a call before that throws.
     */
    public static void storeScreenName(final String screenName) {

        Log.d("Dev screen Name: ", "" + screenName);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", screenName);

        firebaseAnalytics.logEvent("screen_view", bundle);
    }

    /**
     * Builds the event name from the CLASSNAME preference and the status. With the default
     * "APPDELEGATE" and status "complete", it logs "APPDELEGATE_complete" with one parameter keyed
     * "APPDELEGATE" whose value is "complete".
     */
    public static void sendLevelCompleteStatus(final String status)
    {
        final Context ctx = Cocos2dxActivity.getContext();
        final SharedPreferences ClassNamePrefs = ctx.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        final String className = ClassNamePrefs.getString("CLASSNAME", "APPDELEGATE");
        Log.d("Dev Screen Status: ", className + "_" + status);

        Bundle bundle = new Bundle();
        bundle.putString(className, status);

        // The event name changes with every distinct status string, so each status appears as its
        // own event.
        firebaseAnalytics.logEvent(className + "_" + status, bundle);
    }

    /**
     * Shows the more-apps dialog at most while the isopen flag in ismoreopen stays false. onCreate
     * removes that key, so the first call after a launch goes ahead. The worker thread sets it
     * true after building the dialog, and later calls return at the check until the key is cleared
     * again.
     */
    public static void showMore(){
        Log.d("moregames","moregames showmore");

        try {
            SharedPreferences moreOpenPrefs =me.getSharedPreferences("ismoreopen", MODE_PRIVATE);
            Log.d("ChkInternet", "run: "+moreOpenPrefs.getBoolean("isopen", false));

            // A missing key reads as false, the same as a cleared flag.
            if(!moreOpenPrefs.getBoolean("isopen", false)) {
                Log.d("packagename", "moreappcheck condition");
                try {

                    // Takes this branch when a dialog exists but is off screen: it marks
                    // isOpenAdmoreapp and shows the dialog again on the UI thread. When no dialog
                    // exists yet, or one is already showing, the else branch runs.
                    if(moreAppsDialogBox.dialog!=null && !moreAppsDialogBox.dialog.isShowing()) {

                        SharedPreferences moreAppsState = Cocos2dxActivity.getContext().getSharedPreferences("isOpenAdmoreapp",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor moreAppsStateEditor = moreAppsState.edit();
                        moreAppsStateEditor.putBoolean("isOpenAdmoreapp", true);
                        moreAppsStateEditor.apply();

                        me.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dismiss before show makes sure the dialog is closed before
                                // it is shown again.
                                moreAppsDialogBox.dialog.dismiss();
                                moreAppsDialogBox.dialog.show();
                            }
                        });
                    }
                    else {
                        // The connectivity check and the dialog setup run on a new thread instead
                        // of the caller's. When online, the worker marks isOpenAdmoreapp and
                        // isopen true after asking for the dialog.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (CheckNetConnection.checkInternet(Cocos2dxActivity.getContext())) {
                                    SharedPreferences moreAppsState = Cocos2dxActivity.getContext().getSharedPreferences("isOpenAdmoreapp", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor moreAppsStateEditor = moreAppsState.edit();
                                    moreAppsStateEditor.putBoolean("isOpenAdmoreapp", true);
                                    moreAppsStateEditor.apply();

                                    moreAppsDialogBox.showMoreAppDialog(me);
                                    SharedPreferences moreOpenPrefs = me.getSharedPreferences("ismoreopen", MODE_PRIVATE);
                                    SharedPreferences.Editor moreOpenEditor = moreOpenPrefs.edit();
                                    moreOpenEditor.putBoolean("isopen", true);
                                    moreOpenEditor.apply();
                                } else {
                                    // When offline, it dismisses the dialog and the loading view
                                    // only if a dialog exists. With no dialog, nothing closes.
                                    if (moreAppsDialogBox.dialog != null) {
                                        moreAppsDialogBox.dialog.dismiss();
                                        CheckNetConnection.loading.dismiss();
                                    }
                                }
                            }
                        });
                        thread.start();
                    }
                } catch (Exception e) {
                    Log.d("packagename", "MoreApps Exception"+e);
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Runs on the UI thread. It prefers the AdMob interstitial; otherwise it asks AdMob to load
     * one and falls back to KidOz, showing that ad if ready or starting its load. A call with
     * neither ad ready shows nothing and starts both loads, so a later call can show one.
     */
    public static void showInterstitial()
    {
            me.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (googleAdmobManager.isInterstitialLoaded()) {
                        googleAdmobManager.showInterstitial(me);
                    } else {
                        googleAdmobManager.CacheAdMobInterstitial(me);
                        // AdMob caching has already been requested before this fallback is tried.
                        if (kidOzAdsManager.isInterstitialLoaded()) {
                            kidOzAdsManager.showKidOzInterstitial(me);
                            Log.d("kidoz", "kidoz Activity show");
                        } else {
                            kidOzAdsManager.initKidOzInterstitial(me);
                            Log.d("kidoz", "kidoz Activity locad");
                        }
                    }
                }
            });
    }

    /**
     * Shows the rewarded video when it is loaded; otherwise only starts loading it. The call that
     * triggers the load shows no ad.
     */
    public static void ShowRewardedVideo() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (googleAdmobManager.isRewardedVideoAdLoaded()) {
                    googleAdmobManager.ShowRewardedVideo(me);
                } else {
                    googleAdmobManager.cacheRewardedVideoAd(me);
                }
            }
        });
    }

    /**
     * MultiDex has to be installed here, before onCreate runs, so classes kept in secondary dex
     * files can be loaded during startup. onCreate calls install again.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // A second instance opened into an existing task ends here. It leaves me, the managers
        // and the preference resets untouched.
        if (!isTaskRoot()){
            finish();
            return;
        }

        // Assigned only after the task-root check, so a duplicate instance never replaces the
        // shared reference.
        me = this;

        MultiDex.install(this);

        // The flags come from resource values, so they are fixed per build and read once per
        // launch.
        isTestMode = Cocos2dxActivity.getContext().getResources().getBoolean(R.bool.isTestMode);
        isFamilyTag = Cocos2dxActivity.getContext().getResources().getInteger(R.integer.isFamilyTag);
        isAgeOfConsent = Cocos2dxActivity.getContext().getResources().getInteger(R.integer.isAgeOfConsent);
        ageTag = Cocos2dxActivity.getContext().getResources().getString(R.string.ageTag);
        iskids = Cocos2dxActivity.getContext().getResources().getBoolean(R.bool.iskids);
        isRewardedAds = Cocos2dxActivity.getContext().getResources().getBoolean(R.bool.isRewardedAds);
        BannerPosition = Cocos2dxActivity.getContext().getResources().getBoolean(R.bool.bannerPosTop);
        AppOrientation = Cocos2dxActivity.getContext().getResources().getInteger(R.integer.AppOrientation);
        isAdaptiveBanner = Cocos2dxActivity.getContext().getResources().getBoolean(R.bool.isAdaptiveBanner);

        // Fetch Package Name Goes Here......
        AppPackageName = me.getApplicationContext().getPackageName();
        Log.d("AppPackageName","===" + AppPackageName);
        // The package name is stored with slashes, e.g. "com.evnotec.PrincessMusicalBand"
        // becomes "com/evnotec/PrincessMusicalBand".
        String packageNamePath = AppPackageName.replace(".", "/");
        // Stored under PackageNameCocos in the shared preference file.
        SharedPreferences.Editor PackageNamePrefsEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        PackageNamePrefsEditor.putString("PackageNameCocos", packageNamePath);
        PackageNamePrefsEditor.apply();


        // Must be set before storeScreenName or sendLevelCompleteStatus is called.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // openAdShow mirrors the isOpenAd resource, and isOpenAdOpen starts each launch as false.
        SharedPreferences.Editor openAdShow = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        openAdShow.putBoolean("openAdShow", getResources().getBoolean(R.bool.isOpenAd));
        openAdShow.putBoolean("isOpenAdOpen", false);
        openAdShow.apply();

        // Resets the interstitial and rewarded ad state to closed at every launch.
        SharedPreferences.Editor InterRewardState = getSharedPreferences("isInterRewardAdOpen", MODE_PRIVATE).edit();
        InterRewardState.remove("adOpenBool");
        InterRewardState.putBoolean("adOpenBool", false);
        InterRewardState.apply();

        // Resets the more-apps open flag to false for this launch.
        SharedPreferences moreAppsState = getSharedPreferences("isOpenAdmoreapp", MODE_PRIVATE);
        SharedPreferences.Editor moreAppsStateEditor = moreAppsState.edit();
        moreAppsStateEditor.remove("isOpenAdmoreapp");
        moreAppsStateEditor.putBoolean("isOpenAdmoreapp", false);
        moreAppsStateEditor.apply();

        // Removing isopen lets showMore read its default of false again.
        SharedPreferences moreOpenPrefs = me.getSharedPreferences("ismoreopen", MODE_PRIVATE);
        SharedPreferences.Editor moreOpenEditor = moreOpenPrefs.edit();
        moreOpenEditor.remove("isopen");
        moreOpenEditor.apply();


        // These removals drop per-launch values, so anything reading them gets its default until
        // they are written again.
        SharedPreferences.Editor Applovin = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        Applovin.remove("AllowApplovin");
        Applovin.apply();

        SharedPreferences.Editor scaleRate = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        scaleRate.remove("scaleRate");
        scaleRate.apply();

        SharedPreferences.Editor viewScale = getSharedPreferences(AppActivity.MY_PREFS_NAME, MODE_PRIVATE).edit();
        viewScale.remove("viewScale");
        viewScale.apply();

        SharedPreferences.Editor isMoreShow = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        isMoreShow.remove("isMoreShow");
        isMoreShow.apply();

        // Resets CLASSNAME to APPDELEGATE, the value sendLevelCompleteStatus uses until the key is
        // changed.
        SharedPreferences.Editor defaultClassName = me.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        defaultClassName.remove("CLASSNAME");
        defaultClassName.putString("CLASSNAME", "APPDELEGATE");
        defaultClassName.apply();


        // Reuses the editor from the isMoreShow removal above, and a second apply writes the new
        // value. When iskids is true it copies the isMoreShow resource; when it is false it stores
        // true whatever that resource says.
        isMoreShow.putBoolean("isMoreShow", (getResources().getBoolean(R.bool.iskids) ? getResources().getBoolean(R.bool.isMoreShow): true));
        isMoreShow.apply();


        // Records the device API level, for example 33 on Android 13.
        SharedPreferences.Editor sdkVersion = getSharedPreferences(AppActivity.MY_PREFS_NAME, MODE_PRIVATE).edit();
        sdkVersion.putInt("sdkVersion", Build.VERSION.SDK_INT);
        sdkVersion.apply();

        // The managers take me, so they have to be built after it is assigned.
        googleAdmobManager = new GoogleAdmobManager(me);
        appOpenManager = new AppOpenManager(me);
        kidOzAdsManager = new KidOzAdsManager(me);

        moreAppsDialogBox=new MoreAppsDialogBox();

        getSharedPreferences("ismoreopen", MODE_PRIVATE);


        // The engine starts asynchronously. onInit reports the outcome later on the main thread,
        // and a failed start only skips the language setup.
        textToSpeech=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener(){
            @Override
            public void onInit(int status) {
                // When the language is missing or unsupported, the error is only logged and the
                // engine is left as it is.
                if(status == TextToSpeech.SUCCESS)
                {
                    int result = textToSpeech.setLanguage(Locale.US);

                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                }
            }
        });

        // Starts the in-app update check once per launch of the task-root instance.
        checkForAppUpdate();

        me.getResources().getBoolean(R.bool.isPhotoSave);
    }

    /**
     * Asks Play for update info. When an update is available, it prefers the flexible flow and
     * falls back to the immediate one. When neither type is allowed, or no update is available,
     * nothing happens.
     */
    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(Cocos2dxActivity.getContext());
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED){
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
            }
        };
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // The listener is registered before the flow starts, so a DOWNLOADED state
                    // reported during the flow is not missed.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });
    }

    /**
     * Starts the full-screen update flow. Its outcome comes back through onActivityResult under
     * REQ_CODE_VERSION_UPDATE.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the background update flow. When it cannot start, no download will report, so the
     * listener is removed at once.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    this,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * Runs on every resume. An update that finished downloading brings up the install prompt
     * again, and an immediate flow still in progress is resumed.
     */
    private void checkNewAppVersionState() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdateAndUnregister();
            }
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startAppUpdateImmediate(appUpdateInfo);
            }
        });
    }

    /**
     * Both checks are needed: the manager is missing in an instance that finished early, and the
     * listener is missing before checkForAppUpdate has run.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onStart(){
        isAppinforeground = true;
        super.onStart();
    }

    /**
     * Each stop schedules the reminder again from the current time.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        // The reminder fires a day after the game leaves the screen.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same intent return the same PendingIntent on every call.
        // AlarmManager.set then replaces the earlier alarm, so only one reminder is ever pending.
        // FLAG_IMMUTABLE is required from API 31.
        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlaramReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Stops the update listener and, in the instance that made it, the speech engine before the
     * activity goes away.
     */
    @Override
    public void onDestroy(){
        unregisterInstallStateUpdListener();
        if (me == this && textToSpeech != null) {
            textToSpeech.shutdown();
        }
        Log.d("DestroyClick","onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        isAppinforeground = false;
        super.onPause();
    }

    /**
     * Rechecks the update state each time the game comes back to the screen.
     */
    @Override
    public void onResume(){
        isAppinforeground = true;
        super.onResume();

        checkNewAppVersionState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel (RESULT_CANCELED, 0), removes the
        // listener, since no download will follow.
        if (requestCode == REQ_CODE_VERSION_UPDATE && resultCode != RESULT_OK) {
            Log.d("UPDATE TAG FAILED", "Update flow failed! Result code: " + resultCode);
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * Asks whether to install the downloaded update now. Yes calls completeUpdate; No only closes
     * the dialog, and the prompt returns on the next resume through checkNewAppVersionState.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        new AlertDialog.Builder(Cocos2dxActivity.getContext())
                .setTitle("Update Downloaded!")
                .setMessage("Update Game Now?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        appUpdateManager.completeUpdate();
                    }

                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

        // The download is already finished, so the listener has nothing left to report and is
        // removed.
        unregisterInstallStateUpdListener();
    }

    /**
     * Acts only while write permission is missing, and then takes one of three paths. If the
     * system advises a rationale, it explains and requests. If permissionStatus shows an earlier
     * request, it explains and opens app settings. Otherwise it requests directly. Every path then
     * marks the permission as asked in permissionStatus.
     */
    public void PermissionCheck()
    {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale check is true after an earlier denial without "don't ask again", so
            // that case gets a request again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                //Show Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(AppActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                // Permission was requested before; redirect to Settings after
                // showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        sentToSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // The settings screen returns through onActivityResult under
                        // REQUEST_PERMISSION_SETTING, which is not handled there.
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);

            }

            // This mark is what sends a later call into the settings branch when the system no
            // longer advises a rationale.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            editor.apply();
        }
    }

    /**
     * Only SAVE_IMAGE_REQUEST_CODE is handled, and the flag is true only when the expected number
     * of results are all granted. On API 33, [GRANTED] gives true. An interrupted request returns
     * an empty array, which gives false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == SAVE_IMAGE_REQUEST_CODE)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                // READ_MEDIA_IMAGES is the only entry requested here on API 33 and up, so exactly
                // one result is expected.
                isPermissionGranted = grantResults.length == 1 &&
                        grantResults[0] ==
                                PackageManager.PERMISSION_GRANTED;
                Log.d("BabyTablet","value of permission New android "+isPermissionGranted);
            }
            else
            {

                // The pre-33 set has two entries, so both results must be granted.
                isPermissionGranted = grantResults.length == 2 &&
                        grantResults[0] ==
                                PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] ==
                                PackageManager.PERMISSION_GRANTED;
                Log.d("BabyTablet","value of permission Old android "+isPermissionGranted);
            }
        }
    }

    /**
     * Opens permissionStatus for PermissionCheck and first clears isCameraShow. On API 23 and up
     * it requests write permission if missing, marks it as asked and stores isCameraShow true.
     * Below API 23 it stores isCameraShow false and requests the storage pair.
     */
    public void WritePermission()
    {

        // Must run before PermissionCheck, which reads this field.
        permissionStatus = getSharedPreferences("allowPermission", MODE_PRIVATE);
        boolean isWritePermissionRationale=permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);

        SharedPreferences ShowCameraPref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor ShowCameraPrefEdit = ShowCameraPref.edit();
        ShowCameraPrefEdit.remove("isCameraShow");
        ShowCameraPrefEdit.apply();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(me, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The answer is handled by the SAVE_IMAGE_REQUEST_CODE branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_IMAGE_REQUEST_CODE);
                // Marks the permission as asked, the same mark PermissionCheck checks.
                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                editor.apply();
            }

            int api = android.os.Build.VERSION.SDK_INT;
            Log.d("ANDROID API LEVEL","value: IN " +api);

            // commit writes synchronously, so isCameraShow is on disk when this method returns.
            ShowCameraPrefEdit.putBoolean("isCameraShow", true);
            ShowCameraPrefEdit.commit();
        }
        else
        {
            // The flag is false below API 23, whatever the permission state.
            ShowCameraPrefEdit.putBoolean("isCameraShow", false);
            ShowCameraPrefEdit.commit();

            // Below API 23, storage permissions normally come with the install, so this request
            // runs only when the check still reports write as missing.
            if (ContextCompat.checkSelfPermission(me, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
            int api = android.os.Build.VERSION.SDK_INT;
            Log.d("ANDROID API LEVEL","value: OUT " +api);

        }

        // This closing check only logs. Any answer to the requests above arrives later, so it
        // reflects the state before the user replies.
        if (ContextCompat.checkSelfPermission(me, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            Log.d("PerWrite ","Write Per not granted");
        }

    }
}
