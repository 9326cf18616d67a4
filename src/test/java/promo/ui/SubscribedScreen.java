package promo.ui;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import analytics.events.SentEvents;

/**
 * Test support: a started activity whose SDK events SentEvents captures, the test itself on the
 * EventBus (its AdEvent subscriber) while it runs.
 */
public abstract class SubscribedScreen {

    protected Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SentEvents.capture(activity);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }
}
