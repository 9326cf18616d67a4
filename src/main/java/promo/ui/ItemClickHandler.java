/*
 * Routes a click on a content item by its action type. It drops rapid repeat clicks, gates some
 * promoted or app-store links behind the parental lock dialog, and logs a click or impression
 * through EventManager. It then opens a store intent, an external browser intent or a
 * WebPlayerDialog. confirmAccess turns the lock state into one of two ClickCallback calls, which
 * each case maps to opening the item or recording an incorrect password. The static lastClickTime
 * and the lazily created main-looper handler are shared by all calls; the handler delivers the
 * CompletionListener 3000 ms after the latest handled click.
 */
package promo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import analytics.events.EventManager;
import app.content.ContentItem;
import app.content.EventData;
import app.interstitial.dialogs.ParentalLockDialog;
import promo.sdk.core.lib.ui.events.EventSender;
import promo.ui.types.ItemType;
import promo.ui.util.DeviceInfo.MainHandler;
import promo.ui.util.Logger;
import app.webplayer.WebPlayerDialog;
import app.webplayer.WebPlayerType;

/**
 * Used to sort types of clicks performed
 * on promo content items - based on item type
 * and user password settings
 */

public class ItemClickHandler {

    /**
     * Time in ms of the last handled click. It starts at 0, so the first click always passes the
     * 1700 ms check, and it is updated only when a click is handled, not when one is dropped.
     */
    public static long lastClickTime = 0l;

    /**
     * Created on first use by getMainHandler and reused afterwards; it carries only the delayed
     * completion runnable.
     */
    protected static MainHandler mainHandler;

    /**
     * Tag passed to Logger in openExternalBrowser and openPromotedItem.
     */
    public static final String logTag = "b";

    /**
     * Callback used to confirm that user is allowed
     * to open link on item
     */
    public interface ClickCallback {
        /**
         * Receives the parental lock dialog's result unchanged.
         */
        void onConfirmed(boolean isConfirmed);

        /**
         * Called when no parental lock key is stored, so no dialog is shown; every caller in this
         * class treats this as permission to open the item.
         */
        void onCancelled();
    }

    /**
     * Callback triggered shortly after an item click was handled
     */
    public interface CompletionListener {
        void onComplete();
    }

    /**
     * Asks for the parental lock password, if one is set, before a link is opened
     * @param context link triggering context, and parent for dialog
     * @param clickCallback callback used to confirm that user wishes to open content in link
     */
    public static void confirmAccess(Context context, final ClickCallback clickCallback) {
        // With a key, a callback fires only if the dialog delivers a result: onClosed is empty, so
        // closing the dialog without a result calls neither callback.
        if (ParentalLockDialog.hasParentalLockKey(context)) {
            ParentalLockDialog.createAndShow(context, true, 0.5F, 0.5F,
                    new ParentalLockDialog.ParentalLockListener() {
                        @Override
                        public void onClosed() {

                        }

                        @Override
                        public void onResult(boolean isConfirmed) {
                            clickCallback.onConfirmed(isConfirmed);
                        }
                    });
        } else {
            clickCallback.onCancelled();
        }
    }

    /**
     * Builds the handler on the main looper on first call and returns the same one later;
     * handleMessage is empty because only posted runnables are used.
     */
    private static MainHandler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new MainHandler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                }
            };
        }
        return mainHandler;

    }

    /**
     * Handles a click on a content item according to its action type.
     *
     * @param context The context of the application
     * @param item    The item to open
     */
    public static void onItemClick(final Context context, final ContentItem item, final String type, final String uid, final int position, final boolean isPlaylist, final CompletionListener listener) {

        // Clicks 1700 ms or less after the last handled one are dropped with no callback at all.
        // For example, after a click at 10000 ms, one at 11500 ms (difference 1500) is ignored and
        // one at 11800 ms (difference 1800) is handled.
        if (System.currentTimeMillis() - lastClickTime > 1700) {

            // Action types without a case here open nothing, yet they still reset the click timer
            // and schedule the completion listener below.
            switch (item.getActionType()) {
                case GOOGLE_PLAY_APPLICATION:
                    // The ClickCallback variable declared here is reassigned in later cases,
                    // because all cases share the switch's scope.
                    ClickCallback clickCallback = new ClickCallback() {
                        @Override
                        public void onConfirmed(boolean isConfirmed) {
                            if (isConfirmed) {
                                openGooglePlay(context, item, type, uid, position);
                            } else {
                                // Rejected password: nothing opens, and only the failure is
                                // recorded with the item id.
                                EventManager.getInstance(context).logEventWithRecord(context, type, uid, EventManager.contentLogLevel, null, "SDK", "Incorrect Password", item.getId());

                            }
                        }

                        @Override
                        public void onCancelled() {
                            openGooglePlay(context, item, type, uid, position);
                        }
                    };
                    confirmAccess(context, clickCallback);


                    break;
                case WEBSITE_URL:
                    // Promoted items count as impressions and others as feed clicks; logging
                    // happens before the dialog opens.
                    if (item.isPromoted()) {
                        EventManager.getInstance(context).logImpressionEvent(context, type, uid, item.getTitle(), item.getAdvertiserId(), item.getId(), position);
                    } else {
                        EventManager.getInstance(context).logContentClick(context, type, uid, "Feed Click", "URL", item.getId(), position);
                    }

                    openWebBrowser(context, item, type, uid, position, isPlaylist);
                    break;
                case ROVIO_ITEM:
                    // Logged as an impression whether or not the item is promoted, and opened
                    // without a parental check.
                    EventManager.getInstance(context).logImpressionEvent(context, type, uid, item.getTitle(), item.getAdvertiserId(), item.getId(), position);
                    new WebPlayerDialog(context, item, type, uid, WebPlayerType.ROVIO, isPlaylist).openDialog();
                    break;
                case PROMOTED_PLAY_APPLICATION:
                    // A null context skips this case entirely, but the timer and completion
                    // listener still run.
                    if (context != null) {
                        clickCallback = new ClickCallback() {
                            @Override
                            public void onConfirmed(final boolean isConfirmed) {
                                if (isConfirmed) {
                                    openPromotedItem(context, item, type, uid, position, isPlaylist);

                                    // Opening runs before the EventData is queued. The confirmed
                                    // path and the no-lock path build the same record, with the
                                    // click time in ms stored as a string.
                                    EventData sponsoredContentLog = new EventData();
                                    sponsoredContentLog.setPackageName(item.getId());
                                    sponsoredContentLog.setContentType(item.getActionType().toString());
                                    sponsoredContentLog.setName(item.getTitle());
                                    sponsoredContentLog.setPositionIndex(position);
                                    sponsoredContentLog.setAdvertisingId(item.getAdvertiserId());
                                    sponsoredContentLog.setTimeStamp("" + System.currentTimeMillis());
                                    sponsoredContentLog.setWidgetType(type);
                                    sponsoredContentLog.setStyleId(uid);

                                    // Queued through EventSender's bulk sender, in addition to any
                                    // logging done inside openPromotedItem.
                                    EventSender.getInstance(context).getBulkSender().add(sponsoredContentLog);

                                } else {
                                    EventManager.getInstance(context).logEventWithRecord(context, type, uid, EventManager.contentLogLevel, null, "Sponsored Content", "Incorrect Password", item.getId());
                                }
                            }

                            @Override
                            public void onCancelled() {
                                openPromotedItem(context, item, type, uid, position, isPlaylist);

                                EventData sponsoredContentLog = new EventData();
                                sponsoredContentLog.setPackageName(item.getId());
                                sponsoredContentLog.setContentType(item.getActionType().toString());
                                sponsoredContentLog.setName(item.getTitle());
                                sponsoredContentLog.setPositionIndex(position);
                                sponsoredContentLog.setAdvertisingId(item.getAdvertiserId());
                                sponsoredContentLog.setTimeStamp("" + System.currentTimeMillis());
                                sponsoredContentLog.setWidgetType(type);
                                sponsoredContentLog.setStyleId(uid);

                                EventSender.getInstance(context).getBulkSender().add(sponsoredContentLog);
                            }
                        };

                        confirmAccess(context, clickCallback);
                    }
                    break;
                case EXTERNAL_BROWSER_URL:
                    // Only promoted external links go through the parental check; non-promoted
                    // ones open straight away.
                    if (item.isPromoted()) {
                        clickCallback = new ClickCallback() {
                            @Override
                            public void onConfirmed(boolean isConfirmed) {
                                if (isConfirmed) {
                                    openExternalBrowser(context, item, type, uid, position);
                                } else {
                                    EventManager.getInstance(context).logEventWithRecord(context, type, uid, EventManager.contentLogLevel, null, "Sponsored Content", "Incorrect Password", item.getId());
                                }
                            }

                            @Override
                            public void onCancelled() {
                                openExternalBrowser(context, item, type, uid, position);
                            }
                        };

                        confirmAccess(context, clickCallback);
                    } else {
                        openExternalBrowser(context, item, type, uid, position);
                    }
                    break;
                case WEB_GAME_URL:
                    // Game and HTML items skip the parental check, and openHtmlPlayback does no
                    // click logging of its own.
                    openOnlineGame(context, item, type, uid, position, isPlaylist);
                    break;
                case HTML:
                    openHtmlPlayback(context, item, type, uid, position, isPlaylist);
                    break;
            }
            // Set after the switch, so a click that was only handed to the lock dialog still
            // starts the 1700 ms window.
            lastClickTime = System.currentTimeMillis();
            // Clears any completion still pending from an earlier click. After quick successive
            // handled clicks only the last listener runs, 3000 ms after its click, and earlier
            // listeners are never called.
            getMainHandler().removeCallbacksAndMessages(null);
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Exceptions thrown by the listener are caught and ignored here.
                    try {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    } catch (Exception ex) {
                    }
                }
            }, 3000);
        }
    }

    /**
     * Logging runs before the launch attempt, so a click is recorded even if no app can open the
     * URL.
     */
    private static void openExternalBrowser(Context context, ContentItem item, String type, String uid, int position) {
        if (item.isPromoted()) {
            EventManager.getInstance(context).logImpressionEvent(context, type, uid, item.getTitle(), item.getAdvertiserId(), item.getId(), position);
        } else {
            EventManager.getInstance(context).logContentClick(context, type, uid, "Feed Click", "External Url", item.getId(), position);
        }
        // A missing handler app or a bad URI is only logged. FLAG_ACTIVITY_NEW_TASK allows a
        // non-Activity context.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getData()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.error(logTag, "Error when trying to open external url: " + ex.getMessage());
        }
    }

    protected static void openGooglePlay(Context context, ContentItem item, String type, String uid, int position) {
        if (item.isPromoted()) {
            EventManager.getInstance(context).logImpressionEvent(context, type, uid, item.getTitle(), item.getAdvertiserId(), item.getId(), position);
        } else {
            EventManager.getInstance(context).logContentClick(context, type, uid, "Feed Click", "Google Play App", item.getId(), position);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getId()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the item without logging a click or impression.
     */
    protected static void openHtmlPlayback(Context context, ContentItem item, String type, String uid, int position, boolean isPlaylist) {
        new WebPlayerDialog(context, item, type, uid, WebPlayerType.HTML_PLAYBACK, isPlaylist).openDialog();
    }

    /**
     * Data that is null or contains none of the three store markers is treated as a web link: an
     * impression is logged and the item opens through openWebBrowser. Store links open the store
     * app instead, and no impression is logged here for them.
     */
    protected static void openPromotedItem(Context context, ContentItem item, String type, String uid, int position, boolean isPlaylist) {
        Log.e("PROMO", "SDK_LOG  - onPromotedAppItemClick " + item.getData());

        if (item.getData() == null
                || (!item.getData().contains("market://")
                && !item.getData().contains("start.google.com")
                && !item.getData().contains("play.google.com"))) {
            //If item does not require opening Google on click, log impression
            EventManager.getInstance(context).logImpressionEvent(context, type, uid, item.getTitle(), item.getAdvertiserId(), item.getId(), position);
        } else {
            try {
                String url = "market://details?id=" + item.getId();
                String filterData[] = item.getData().split(item.getId());
                if (filterData != null && filterData.length > 1) {
                    url = url + filterData[1];
                }

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Returning here skips the web fallback once the store app has been launched.
                return;
            } catch (android.content.ActivityNotFoundException anfe) {
                // Google Play isn't installed on this device.
            } catch (Exception e) {
                // Any other failure is logged and returns without the web fallback, so nothing
                // opens.
                Logger.debug(logTag, "Error when trying to open google start for promoted app: \n" + e.getMessage());
                return;
            }
        }
        // Reached for non-store data, or when no activity can handle the store intent; in the
        // second case no impression is logged before the web player opens.
        openWebBrowser(context, item, type, uid, position, isPlaylist);

    }

    /**
     * Opens the item in the web player dialog.
     *
     * @param context The context of the application
     * @param item    The item to open
     */
    protected static void openWebBrowser(Context context, ContentItem item, String type, String uid, int position, boolean isPlaylist) {
        // Promoted app items that reach this method open as EXTERNAL_LINK, are never treated as
        // playlists and get a redirect timeout started before the dialog opens. All others use
        // WEB_BROWSER with the caller's isPlaylist, and a null item passes these checks as
        // WEB_BROWSER.
        WebPlayerType webPlayerType = WebPlayerType.WEB_BROWSER;
        if (item != null && item.getActionType() == ItemType.PROMOTED_PLAY_APPLICATION) {
            webPlayerType = WebPlayerType.EXTERNAL_LINK;
            isPlaylist = false;
        }
        WebPlayerDialog webPlayerDialog = new WebPlayerDialog(context, item, type, uid, webPlayerType, isPlaylist);
        if (item != null && item.getActionType() == ItemType.PROMOTED_PLAY_APPLICATION) {
            webPlayerDialog.startRedirectTimeout();
        }
        webPlayerDialog.openDialog();
    }


    /**
     * Opens online game according to the given url.
     *
     * @param context The context of the application
     * @param item    The item to open
     */
    protected static void openOnlineGame(Context context, ContentItem item, String type, String uid, int position, boolean isPlaylist) {
        // Logs an impression for a promoted game or a feed click otherwise, then opens the
        // ONLINE_GAME player.
        if (item.isPromoted()) {
            EventManager.getInstance(context).logImpressionEvent(context, type, uid,  item.getTitle(), item.getAdvertiserId(), item.getId(), position);
        } else {
            EventManager.getInstance(context).logContentClick(context, type, uid, "Feed Click", "Online Game", item.getId(), position);
        }

        new WebPlayerDialog(context, item, type, uid, WebPlayerType.ONLINE_GAME, isPlaylist).openDialog();

    }

}
