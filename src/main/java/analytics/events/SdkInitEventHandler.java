/*
 * Acts as an EventBus subscriber that turns the first AdEvent it receives into an SdkInitListener
 * callback. It then unregisters, so it reacts to one event only. Other event types, or a null
 * listener, produce no callback but still unregister it.
 */
package analytics.events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.interstitial.listener.SdkInitListener;
import promo.ui.AdEvent;

public final class SdkInitEventHandler {

    private SdkInitListener listener;

    public void setListener(SdkInitListener listener) {
        this.listener = listener;
    }

    @Subscribe
    public void onHandleEvent(AdEvent adEvent) {
        if (this.listener != null) {
            switch (adEvent.getType()) {
                case INIT_SDK:
                    this.listener.onInitSuccess();
                    break;
                case INIT_SDK_FAIL_NO_SERVER_RESULT:
                    this.listener.onInitFailure("SDK init failed: No server result.");
                    break;
                case INIT_SDK_FAIL_VALIDATION_EXCEPTION:
                    this.listener.onInitFailure("SDK init failed: Validation exception.");
                    break;
            }
        }

        EventBus.getDefault().unregister(this);
    }
}
