/*
 * Robolectric tests that click and view callback actions send the matching mtop request over
 * FusionBus, or send none, and that third-party click links are requested. StubDataRule clears the
 * sent messages before each test, so indexes count from that test's first request. A callback
 * object is sent as HomeClickCallbackData only when its types list holds the action's type, 0 for
 * click and 1 for view; a callback string with version 1 goes to HomeClickCallbackDataNew instead.
 */
package com.taobao.trip.home.callback;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.home.StubDataRule;
import com.taobao.trip.home.presentaion.mtop.HomeClickCallbackData;
import com.taobao.trip.home.presentaion.mtop.HomeClickCallbackDataNew;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallbackActionTest {

    @Rule
    public StubDataRule data = new StubDataRule();

    /**
     * Throws ClassCastException if the message at that index is not an mtop task.
     */
    private static Object sentRequest(int index) {
        List<FusionMessage> sent = FusionBus.getInstance(null).getSentMessages();
        return ((MTopNetTaskMessage<?>) sent.get(index)).getRequest();
    }

    @Test
    public void clickAndViewCallbacksSendTheirRequests() {
        // types holds both 0 and 1, so the click is sent; extraParams reaches the request as JSON
        // text.
        new ClickCallbackAction(JSON.parseObject("{\"callback\":{\"types\":[1,0],\"resourceHolderNames\":[\"banner\"],\"extraParams\":{\"id\":\"9\"}}}")).run();
        HomeClickCallbackData.Request click = (HomeClickCallbackData.Request) sentRequest(0);
        assertEquals("mtop.trip.resourceholder.callback", click.API_NAME);
        assertEquals(0, click.type);
        assertEquals("{\"id\":\"9\"}", click.extraParams);

        new ClickCallbackAction(JSON.parseObject("{\"callback\":\"{\\\"version\\\":1,\\\"extraParams\\\":{\\\"id\\\":\\\"3\\\"}}\"}")).run();
        HomeClickCallbackDataNew.Request clickNew = (HomeClickCallbackDataNew.Request) sentRequest(1);
        assertEquals("mtop.trip.resource.callback", clickNew.API_NAME);

        new ViewCallbackAction(JSON.parseObject("{\"callback\":{\"types\":[1],\"resourceHolderNames\":[\"banner\"]}}")).run();
        assertEquals(1, ((HomeClickCallbackData.Request) sentRequest(2)).type);
    }

    @Test
    public void aCallbackOfAnotherTypeSendsNothing() {
        // The click lists only type 1 and the view lists no types, so neither matches.
        new ClickCallbackAction(JSON.parseObject("{\"callback\":{\"types\":[1],\"resourceHolderNames\":[\"banner\"]}}")).run();
        new ViewCallbackAction(JSON.parseObject("{\"callback\":{\"resourceHolderNames\":[\"banner\"]}}")).run();
        assertTrue(FusionBus.getInstance(null).getSentMessages().isEmpty());
    }

    @Test
    public void thirdPartyLinksArePingedOnce() throws IOException {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/click";
            // The empty second link must send nothing, so exactly one hit is expected. The count
            // is read after the server stops, so run() must have made the request before
            // returning.
            new ClickCallbackAction(JSON.parseObject("{\"thirdCallback\":{\"clickLinks\":[\"" + url + "\",\"\"]}}")).run();
        } finally {
            server.stop(0);
        }
        assertEquals(1, hits.get());
    }
}
