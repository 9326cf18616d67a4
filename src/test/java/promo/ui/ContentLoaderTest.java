package promo.ui;

import static adserver.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import adserver.StandInServer;
import app.content.ContentData;
import app.content.ContentItem;
import app.request.SdkConfig;
import app.request.SdkRequestClient;
import promo.ui.types.ItemType;

@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {

    @Rule
    public final StandInServer server = new StandInServer();
    private Context context;
    private final List<Object> reports = new ArrayList<>();
    private final ContentLoader loader = new ContentLoader(new ContentLoader.LoaderListener() {
        @Override
        public void onNoOffers() {
            reports.add("no offers");
        }

        @Override
        public void onError() {
            reports.add("error");
        }

        @Override
        public void onLoaded(ContentData data) {
            reports.add(data);
        }
    });

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SdkRequestClient.configure(context, "5", "token", true);
        // The loader's impression event is sent on the main looper, before the test ends.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    @Test
    public void loadReportsWaterfallItemsOneRequestAtATime() throws Exception {
        loader.load(context, "interstitial", "style1", "false");
        loader.load(context, "interstitial", "style1", "false"); // dropped: one is pending
        await(() -> !reports.isEmpty());

        // onLoaded, not onNoOffers: the stand-in accepted the request's hash.
        ContentData data = (ContentData) reports.get(0);
        assertEquals(1, data.getItems().size());
        ContentItem item = data.getItems().get(0);
        assertEquals(ItemType.HTML, item.getActionType());
        assertTrue(item.isPromoted());
        assertEquals("standin-interstitial-style1", item.getId());
        assertTrue(item.getHtmlUrl().endsWith(AdServer.PAGE_PATH + "?id=" + item.getId()));

        // The answer freed the loader: the next load runs, and the dropped one never answers.
        loader.load(context, "interstitial", "style1", "false");
        await(() -> reports.size() > 1);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(2, reports.size());
        assertTrue(reports.get(1) instanceof ContentData);
    }

    @Test
    public void loadReportsNoOffersAndErrors() throws Exception {
        // A successful answer without content items: the stand-in has no banner ads.
        loader.load(context, "banner", "style1", "false");
        await(() -> !reports.isEmpty());

        // An HTTP error status: the stand-in has no such path.
        System.setProperty(SdkConfig.SERVER_URL_PROPERTY, server.url() + "/missing");
        loader.load(context, "interstitial", "style1", "false");
        await(() -> reports.size() > 1);

        assertEquals(List.of("no offers", "error"), reports);
    }
}
