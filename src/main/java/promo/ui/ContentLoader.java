/*
 * Requests content from SdkRequestClient's waterfall, logs how many promoted items came back, and
 * reports the outcome to a LoaderListener as loaded, no offers or error. Only one request runs at
 * a time per loader; the in-flight flag is cleared by either response callback.
 */
package promo.ui;

import android.content.Context;
import android.util.Log;

import analytics.events.EventManager;
import app.content.ContentData;
import app.content.ContentItem;
import app.request.AdResponse;
import app.request.ResponseCallback;
import app.request.SdkRequestClient;

public class ContentLoader {
    /**
     * True from the start of load until a response or error callback arrives; a load call made in
     * the meantime is dropped without any listener call.
     */
    private boolean isLoading;

    LoaderListener listener;

    public interface LoaderListener {
        void onNoOffers();
        void onError();
        void onLoaded(ContentData data);
    }

    public ContentLoader(LoaderListener listener) {
        this.listener = listener;
    }

    public void load(final Context context, final String type, final String uid, final String manifestUrl) {
        if (!isLoading) {

            isLoading = true;

            SdkRequestClient.getInstance(context).requestWaterfall(context, uid, type, manifestUrl, new ResponseCallback<ContentData>() {
                @Override
                public void onResponse(AdResponse<?> response) {
                    // A null response or null data counts as an error, the same as a request
                    // failure.
                    if (response != null && response.getData() != null) {
                        ContentData data = (ContentData) response.getData();

                        data.setImpressionUrl(type);
                        data.setClickUrl(uid);

                        // log ad received from server
                        int promotedItemsCount = 0;
                        // The impression is logged even when no items came back; for example, 5
                        // items with 2 promoted log a count of 2.
                        if (data.hasItems()) {
                            for (ContentItem item : data.getItems()) {
                                if (item.isPromoted()) promotedItemsCount++;
                            }
                        }
                        EventManager.getInstance(context).logEvent(context, type, uid, EventManager.defaultLogLevel, "Sponsored Content", "Impression Served", null, promotedItemsCount);

                        // An empty item list goes to onNoOffers instead of onLoaded; with a null
                        // listener nothing is called, including the debug log.
                        if (data.hasItems()) {
                            if (listener != null) {
                                listener.onLoaded(data);
                            }
                        } else {
                            if (listener != null) {
                                Log.d("ContentLogicLoader", "loadWaterfall | isHasContentToShow() = false. No offers.");
                                listener.onNoOffers();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                    isLoading = false;
                }

                @Override
                public void onError() {
                    if (listener != null) {
                        listener.onError();
                    }
                    isLoading = false;
                }
            });
        }
    }

}
