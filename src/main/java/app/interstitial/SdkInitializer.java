/*
 * Starts the ad SDK: initialize stores the publisher id and security token, checks them, bumps a
 * stored session counter, starts event logging, then validateSdk asks the server for an init
 * config. A successful, valid response updates SDK version, sequence and server URLs, loads an
 * HTML wrapper from the config URL, caches the config and runs app validation. Only a positive
 * validation sets initialized and posts an INIT_SDK event on the default EventBus. Failure paths
 * post fail events instead, and the Activity passed to initialize resets the flag when it is
 * destroyed.
 */
package app.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import analytics.events.EventManager;
import analytics.events.SdkInitEventHandler;
import app.interstitial.listener.SdkInitListener;
import app.request.AdResponse;
import app.request.ResponseCallback;
import app.request.SdkConfig;
import app.request.SdkRequestClient;
import app.request.StreamReader;
import app.sdk.ads.interstitial.html.banner.HtmlBannerFactory;
import html.banner.HtmlBannerView;
import promo.ui.AdEvent;
import app.sdk.ads.interstitial.ui.config.ConfigManager;
import promo.ui.util.DeviceInfo;
import app.sdk.ads.interstitial.ui.utils.InitResponse;
import app.sdk.ads.interstitial.ui.utils.LocalParamHelper;
import promo.ui.util.Logger;
import app.sdk.ads.interstitial.ui.utils.ParamSource;
import promo.ui.util.SdkInfo;
import app.sdk.ads.interstitial.ui.utils.StorageUtil;
import app.sdk.ads.interstitial.ui.validation.Validation;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * SDK initialization entry point.
 */
public final class SdkInitializer {

    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String TAG = "b";

    // publisher data
    private static String appName;
    /**
     * Set by initialize before validation, so the values are stored even when validateParameters
     * then throws.
     */
    private static String publisherId;
    private static String securityToken;

    /**
     * Package-private, so other classes in this package can read or change them; debugMode goes to
     * SdkRequestClient.configure and gates the success log.
     */
    static boolean debugMode = false;
    /**
     * Becomes true only in the validation callback inside validateSdk, and false again when the
     * tracked Activity is destroyed.
     */
    static boolean initialized = false;

    /**
     * The context given to initialize; the destroy callback compares destroyed activities against
     * it.
     */
    private static Context appContext;
    /**
     * Handler currently registered on the default EventBus; starts null until
     * registerEventListener creates one.
     */
    private static SdkInitEventHandler eventSubscriber = null;

    static {
        // Reads the bundled "build_properties.txt" resource as text and parses it as an int into
        // SdkInfo.buildVersion. A parse or read error falls back to SdkInfo.defaultBuildVersion; a
        // missing resource leaves buildVersion unchanged.
        try {
            InputStream is = SdkInitializer.class.getClassLoader().getResourceAsStream("build_properties.txt");
            if (is != null) {
                BufferedInputStream bis = new BufferedInputStream(is);
                String buildProperties = StreamReader.readStream(bis, null, false);
                SdkInfo.buildVersion = Integer.parseInt(buildProperties);
            }
        } catch (Exception e) {
            SdkInfo.buildVersion = SdkInfo.defaultBuildVersion;
        }
    }

    /**
     * Configures the SdkRequestClient with the static publisher id, token and debug flag set by
     * initialize, then returns its instance for the given context.
     */
    private static SdkRequestClient initConfig(Context context) {
        SdkRequestClient.configure(context, publisherId, securityToken, debugMode);
        return SdkRequestClient.getInstance(context);
    }

    /**
     * Gets the app name data.
     */
    public static String getAppName() {
        return appName;
    }

    /**
     * Gets the security token.
     */
    public static String getSecurityToken() {
        return securityToken;
    }

    /**
     * Gets the publisher id.
     */
    public static String getPublisherId() {
        return publisherId;
    }

    /**
     * Loads the HTML wrapper for the given init response.
     */
    static void initWebWrapper(final Context context, InitResponse initResponse, boolean preload) {
        Logger.debug(TAG, "initHtmlWrapper");
        // Captured before creating the view so the init callback can report elapsed time.
        final long startTime = System.currentTimeMillis();

        // Passes the preload flag through; validateSdk always calls with true.
        HtmlBannerView htmlBannerView = HtmlBannerFactory.create(context, preload);
        htmlBannerView.setSdkInitListener(
                new HtmlBannerView.SdkInitListener() {
                    @Override
                    public void onInitialized() {
                        // Millisecond difference turned into seconds, e.g. 1500 ms logs as 1.5
                        // seconds.
                        double timeLoad = System.currentTimeMillis() - startTime;
                        timeLoad = timeLoad / 1000.0;
                        Logger.debug(TAG, "CT initHtmlWrapper time = " + timeLoad + " seconds");
                    }
                }
        );
        // The wrapper content comes from the config URL of the server response.
        htmlBannerView.loadUrlContent(initResponse.getConfigUrl());
    }


    /**
     * Initializes the SDK with the required parameters.
     *
     * @param appContext    application Context
     * @param publisherId   Publisher Id
     * @param securityToken App Security Token
     */
    public static void initialize(Context appContext, String publisherId, String securityToken) {

        // Stored first, because the destroy callback registered next compares against this
        // reference.
        SdkInitializer.appContext = appContext;
        // register lifecycle callbacks
        if (appContext instanceof Activity) {
            // Only an Activity context gets lifecycle callbacks; with an Application context
            // nothing resets initialized through this path.
            registerLifecycleCallbacks((Activity) appContext);
        }
        // save publisher id
        StorageUtil.putString(appContext, "PUBLISHER_ID", publisherId);

        SdkInitializer.publisherId = publisherId;
        SdkInitializer.securityToken = securityToken;

        Logger.debug(TAG, "initialize : " + initialized);

        long startTime = System.currentTimeMillis();

        // Runs outside the try, so an invalid context, token or publisher id throws to the caller
        // and nothing after this step runs.
        validateParameters(appContext, publisherId, securityToken);
        double timeLoad = System.currentTimeMillis() - startTime;
        timeLoad = timeLoad / 1000.0;
        Logger.debug(TAG, "CT validateParameters time = " + timeLoad + " seconds");

        // Reached only after validation, so publisherId is non-null here.
        notifyDemoPublisherUse(appContext, publisherId);
        timeLoad = System.currentTimeMillis() - startTime;
        timeLoad = timeLoad / 1000.0;
        Logger.debug(TAG, "CT notifyUserUsingDemoPublisherID time = " + timeLoad + " seconds");

        timeLoad = System.currentTimeMillis() - startTime;
        timeLoad = timeLoad / 1000.0;
        Logger.debug(TAG, "CT checkManifestDeclarations time = " + timeLoad + " seconds");

        try {
            timeLoad = System.currentTimeMillis() - startTime;
            timeLoad = timeLoad / 1000.0;
            Logger.debug(TAG, "CT getGoogleAdvertisingID time = " + timeLoad + " seconds");

            DeviceInfo.preInitiate(appContext);
            timeLoad = System.currentTimeMillis() - startTime;
            timeLoad = timeLoad / 1000.0;
            Logger.debug(TAG, "CT preInitiate time = " + timeLoad + " seconds");

            // The previous id plus one, defaulting to 0, so the first session ever gets id 1 and
            // the next initialize gets 2.
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("events_shared_preferences", Context.MODE_PRIVATE);
            long sessionId = sharedPreferences.getLong("last_session_id", 0) + 1;

            // Update the session ID in the shared preferences for future usage
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("last_session_id", sessionId);
            // apply writes asynchronously; the new id is already in hand for the event manager
            // below.
            editor.apply();

            timeLoad = System.currentTimeMillis() - startTime;
            timeLoad = timeLoad / 1000.0;
            Logger.debug(TAG, "CT SharedPreferences time = " + timeLoad + " seconds");
            // Start the events manager with the given init data
            JSONObject initObject = new JSONObject();
            initObject.put("DeveloperID", publisherId);
            initObject.put("log_level", EventManager.contentLogLevel);
            initObject.put("SessionID", sessionId);
            // EventManager must be initialised with publisher id, log level and session id before
            // the events logged just below.
            EventManager.getInstance(appContext).init(appContext, initObject);
            // trigger log event
            EventManager.getInstance(appContext).logSimpleEvent(appContext, null, null, EventManager.defaultLogLevel,
                    "Session", "Session Start", publisherId);
            // True here only if an earlier initialize succeeded and the tracked Activity has not
            // been destroyed since.
            if (initialized) {
                EventManager.getInstance(appContext).logSimpleEvent(appContext, null, null, EventManager.defaultLogLevel,
                        "SDK", "SDK Already Initiated", publisherId);
            }

            timeLoad = System.currentTimeMillis() - startTime;
            timeLoad = timeLoad / 1000.0;
            Logger.debug(TAG, "CT EventManager time = " + timeLoad + " seconds");

            // update parameters with 'session' source
            LocalParamHelper.addParams(appContext, null, ParamSource.SESSION);

            // configure global parameters
            SdkRequestClient.configure(appContext, publisherId, securityToken, debugMode);

            // init
            validateSdk(appContext, publisherId);

            timeLoad = System.currentTimeMillis() - startTime;
            timeLoad = timeLoad / 1000.0;
            Logger.debug(TAG, "CT initialize time = " + timeLoad + " seconds");

        } catch (Exception e) {
            // Errors from event setup or validateSdk's own setup end here, are only logged, and no
            // fail event is posted from this catch.
            Logger.error(TAG, "Error when trying to init SDK: " + e.getMessage());
        }
    }

    /**
     * Reports the flag set only after a successful server response and a positive validation
     * result.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Warns when the publisher id is one of three hardcoded ids: a toast for an Activity context,
     * a log line otherwise.
     */
    private static void notifyDemoPublisherUse(final Context context, final String publisherId) {

        Logger.debug(TAG, "notifyUserUsingDemoPublisherID");

        // Compared by exact string equality, so "05" or " 5" do not match "5".
        final String demo1 = "5";
        final String demo2 = "7";
        final String demo3 = "8";
        if (publisherId.equals(demo1) ||
                publisherId.equals(demo2) ||
                publisherId.equals(demo3)) {
            // The toast is posted through runOnUiThread so it is shown on the UI thread whichever
            // thread called initialize.
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                act.runOnUiThread(
                        new Runnable() {
                            public void run() {
                                String displayName;
                                // Falls back to the package name when getAppName returns null.
                                if (getAppName() != null) {
                                    displayName = getAppName();
                                } else {
                                    displayName = context.getPackageName();
                                }
                                Toast.makeText(context, "Notice ! You are using Demo PUBLISHER ID ! " + displayName, Toast.LENGTH_LONG).show();
                            }
                        }
                );
            } else {
                String displayName;
                if (getAppName() != null) {
                    displayName = getAppName();
                } else {
                    displayName = context.getPackageName();
                }
                Logger.warn("Notice ! You are using Demo PUBLISHER ID ! , Package Name :" + displayName);
            }
        }
    }

    /**
     * Registers one anonymous callback on the Application; only onActivityDestroyed does any work.
     */
    public static void registerLifecycleCallbacks(Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity act, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity act) {
                    }

                    @Override
                    public void onActivityResumed(Activity act) {
                    }

                    @Override
                    public void onActivityPaused(Activity act) {
                    }

                    @Override
                    public void onActivityStopped(Activity act) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity act, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity act) {
                        // Only the destruction of the Activity given to initialize resets the
                        // flag, so a later initialize has to validate again, and lets go of it.
                        // Other activities are ignored.
                        if (appContext != null && act != null) {
                            // A match clears both the flag and the stored context.
                            if (appContext.hashCode() == act.hashCode()) {
                                SdkInitializer.initialized = false;
                                appContext = null;
                            }
                        }
                        // The callback removes itself when the Activity it was registered through
                        // is destroyed, so repeated initialize calls do not pile up callbacks past
                        // that point.
                        if (act == activity) {
                            act.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                }
        );
    }

    /**
     * Register sdk init event listener
     *
     * @param eventListener ad event listener like 'on sdk initialized, error etc'.
     */
    public static void registerEventListener(SdkInitListener eventListener) {
        // A new handler is built and registered only when the current one is not registered on the
        // default bus; while one is registered, a later call keeps the earlier listener.
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            eventSubscriber = new SdkInitEventHandler();
            eventSubscriber.setListener(eventListener);
            EventBus.getDefault().register(eventSubscriber);
        }
    }


    /**
     * Throws RuntimeException on bad input instead of returning a result.
     */
    private static void validateParameters(final Context context, final String publisherId, final String securityToken) {

        Logger.debug(TAG, "validateParameters");

        if (context == null) throw new RuntimeException("Context can't be null!");

        // A null token or one longer than 48 characters is rejected; the empty string passes this
        // check.
        if (securityToken == null || securityToken.length() > 48)
            throw new RuntimeException("Invalid Security Token! Please recheck you security token..");

        if (publisherId == null) throw new RuntimeException("Invalid publisher id! Please check you publisher id..");
        try {
            // The id must parse as a long: "123" and "-5" pass, "12a", "" and ids past the long
            // range throw NumberFormatException, rethrown as a RuntimeException.
            Long.parseLong(publisherId);
        } catch (NumberFormatException e) {
            throw new RuntimeException("Invalid publisher id! Please check you publisher id..");
        }
    }


    /**
     * Validates the SDK with the server and broadcasts the init result.
     */
    private static void validateSdk(final Context context, final String publisherId) {

        Logger.debug(TAG, "validateSDK");

        final long startTime = System.currentTimeMillis();

        // With a null context no request is sent and no event is posted.
        if (context != null) {
            try {
                // Seeds EventManager.sequence from the cached config so it holds a value before
                // the server answers.
                InitResponse configResponse = ConfigManager.getInstance().getConfig();
                if (configResponse != null) {
                    EventManager.sequence = configResponse.getSequence();
                }
                initConfig(context).initSdk(
                        context,
                        new ResponseCallback<InitResponse>() {

                            @Override
                            public void onResponse(AdResponse<?> response) {

                                // Non-success responses fall through silently: nothing is set and
                                // no event is posted.
                                if (response != null
                                        && response.getBaseRequest() != null
                                        && response.getBaseRequest().isSuccess()) {

                                    // Data of any other type is ignored the same way.
                                    if (response.getData() != null && response.getData() instanceof InitResponse) {
                                        InitResponse resp = (InitResponse) response.getData();

                                        // update SDK version before validate
                                        SdkInfo.setVersion(resp.getSdkVersion());
                                        // keep sequence
                                        EventManager.sequence = resp.getSequence();
                                        // save config server URL
                                        SdkConfig.setBaseUrl(resp.getConfigUrl());
                                        // save event server URL
                                        SdkConfig.setEventUrl(resp.getServerUrl());

                                        // True only when a cached config exists, its app name is
                                        // non-null and differs from the new one; otherwise false.
                                        boolean appNameChanged = false;

                                        // Read before setConfig below, so this is the previous
                                        // config rather than the new response.
                                        InitResponse cachedConfig = ConfigManager.getInstance().getConfig();
                                        if (cachedConfig != null) {
                                            final String cachedAppName = cachedConfig.getAppName();
                                            final String newAppName = resp.getAppName();
                                            if (cachedAppName != null) {
                                                appNameChanged = !cachedAppName.equals(newAppName);
                                            }
                                        }

                                        // The wrapper is started with preload true before app
                                        // validation runs, so it loads even if validation later
                                        // fails.
                                        initWebWrapper(context, resp, true);

                                        // Replaces the cached config; the next validateSdk seeds
                                        // its sequence from this response.
                                        ConfigManager.getInstance().setConfig(resp);

                                        // Validate application
                                        Validation.validate(context, new Validation.Callbacks.ResultListener() {
                                            @Override
                                            public void onResult(boolean result) {
                                                // A false result leaves initialized as it was and
                                                // posts no event.
                                                if (result) {
                                                    initialized = true;

                                                    // trigger successful log event
                                                    EventManager.getInstance(context).logSimpleEvent(context, null, null, EventManager.defaultLogLevel,
                                                            "SDK", "SDK Init", publisherId);

                                                    // broadcast "Initialized"
                                                    EventBus.getDefault().post(new AdEvent(AdEvent.EventType.INIT_SDK));

                                                    // Measured from the start of validateSdk, so it
                                                    // covers the server round trip and validation.
                                                    double timeLoad = System.currentTimeMillis() - startTime;
                                                    timeLoad = timeLoad / 1000.0;
                                                    Logger.debug(TAG, "CT validateSDK time = " + timeLoad + " seconds");

                                                    if (debugMode) {
                                                        Logger.info("Kidoz SDK has been successfully Initialized !");
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onNoResponse() {
                                // Posted when the request client reports no response at all.
                                EventBus.getDefault().post(new AdEvent(AdEvent.EventType.INIT_SDK_FAIL_NO_SERVER_RESULT));
                            }
                        }
                );
            } catch (Exception e) {
                Logger.error(TAG, "Error when trying to validateSDK: " + e.getMessage());
                // Covers exceptions raised while this try block runs, such as reading the cached
                // config or starting the request.
                EventBus.getDefault().post(new AdEvent(AdEvent.EventType.INIT_SDK_FAIL_VALIDATION_EXCEPTION));
            }
        }
    }
}
