package app.request;

import static adserver.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import adserver.StandInServer;
import app.sdk.ads.interstitial.ui.utils.InitResponse;

@RunWith(RobolectricTestRunner.class)
public class SdkInitRequestTest {

    @Rule
    public final StandInServer server = new StandInServer();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SdkRequestClient.configure(context, "5", "token", true);
    }

    /** Asks init and waits for the callback: "response", "no response" or "error". */
    private List<Object> initSdk() throws InterruptedException {
        // Reports are kept in arrival order, so a second callback for one request would show as a
        // size above 1, which the success test rules out.
        final List<Object> reports = new ArrayList<>();
        SdkRequestClient.getInstance(context).initSdk(context, new ResponseCallback<InitResponse>() {
            @Override
            public void onResponse(AdResponse<?> response) {
                reports.add(response);
            }

            @Override
            public void onNoResponse() {
                reports.add("no response");
            }

            @Override
            public void onError() {
                reports.add("error");
            }
        });
        // Polls until any callback has reported; the callback arrives asynchronously, so returning
        // at once would hand back an empty list.
        await(() -> !reports.isEmpty());
        return reports;
    }

    @Test
    public void initSdkAnswersWithInitResponse() throws Exception {
        List<Object> reports = initSdk();

        assertEquals(1, reports.size());
        AdResponse<?> response = (AdResponse<?>) reports.get(0);
        assertTrue(response.getBaseRequest().isSuccess());
        InitResponse init = (InitResponse) response.getData();
        // The stand-in echoes the package id and SDK version the request carried.
        assertEquals(context.getPackageName(), init.getAppName());
        assertEquals("8.9.7", init.getSdkVersion());
        assertEquals(server.url() + AdServer.EVENTS_PATH, init.getServerUrl());
    }

    @Test
    public void initSdkReportsNoAnswerAndHttpFailure() throws Exception {
        // Binding port 0 takes a free port from the system, and closing it at once leaves nothing
        // listening there, so the connection is refused and init reports no response rather than
        // an HTTP error.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty(SdkConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        assertEquals("no response", initSdk().get(0));

        // The stand-in answers 404 for paths it does not serve.
        System.setProperty(SdkConfig.SERVER_URL_PROPERTY, server.url() + "/missing");
        assertEquals("error", initSdk().get(0));
    }
}
