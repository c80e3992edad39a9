/*
 * Sends requests through the app's own OkHttpClient and Retrofit, taken from CoreApp.component(),
 * to the test backend. The first test repeats one venues call: the first answer shows the headers
 * the interceptors added, and the second shows a 304 merged with the cached body. The second test
 * passes conditional event calls through NotModifiedTransformer and then through saveObjectList.
 * The third expects the follower-count call, made with no login step, to fail with
 * InvalidLoginException.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import api2.EventApi;
import app.util.LocaleHelper;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import host.TestBackend;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.exception.InvalidLoginException;
import net.zalrenia.core.domain.response.EventResponse;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import transformers.NotModifiedTransformer;

/** The app's HTTP client: the headers and parameters AuthHeaderInterceptor adds, the HTTP cache and 304s, and a 401 turned into InvalidLoginException. */
@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void requestsCarryAppHeadersAndRepeatsAreAnsweredFromTheCache() throws Exception {
        OkHttpClient client = CoreApp.component().okHttpClient();
        Request venues = new Request.Builder().url("https://service.example/services/feeder/v1/venues.json?venue=100").build();
        String body;
        try (Response first = client.newCall(venues).execute()) {
            // networkResponse().request() is the request as it went to the server, after the
            // interceptors added their headers and query parameters.
            Request sent = first.networkResponse().request();
            assertEquals("net.sample.app/Android", sent.header("User-Agent"));
            assertEquals("Android", sent.header("X-GoOut-App-Platform"));
            assertEquals("sample.android", sent.header("X-Source"));
            assertEquals("sample.android", sent.url().queryParameter("source"));
            // The language parameter is compared with what LocaleHelper reports at run time, so
            // the check holds whatever locale the runner uses.
            assertEquals(LocaleHelper.getLanguageCode(), sent.url().queryParameter("language"));
            body = first.body().string();
            assertTrue(body, body.contains("Lucerna Music Bar"));
        }
        try (Response again = client.newCall(venues).execute()) {
            // The repeat is revalidated. The server answers 304, and OkHttp serves the stored body
            // as a 200, which must equal the first body exactly.
            assertEquals(304, again.networkResponse().code());
            assertNotNull(again.cacheResponse());
            assertEquals(200, again.code());
            assertEquals(body, again.body().string());
        }
    }

    @Test
    public void notModifiedEventsAnswerKeepsTheStoredOnes() {
        EventApi api = CoreApp.component().retrofit().create(EventApi.class);
        // A date long past in If-Modified-Since gets a full answer, so notModified stays false and
        // events are present.
        EventResponse full = api.getEventNonCached(300, true, Map.of("If-Modified-Since", "Wed, 17 Oct 1990 14:33:34 GMT"))
                .compose(new NotModifiedTransformer()).blockingGet();
        assertTrue(!full.getNotModified() && full.getEvents().size() > 0);
        // A date far in the future gets a 304, which the transformer must turn into a response
        // flagged notModified.
        EventResponse same = api.getEventNonCached(300, true, Map.of("If-Modified-Since", "Fri, 01 Jan 2100 00:00:00 GMT"))
                .compose(new NotModifiedTransformer()).blockingGet();
        assertTrue(same.getNotModified());
        // Saving a not-modified response must return the very same instance, checked with ==
        // rather than equals.
        assertTrue(same == CoreApp.component().apiService().saveObjectList(same).blockingGet());
    }

    @Test
    public void unauthorizedAnswerBecomesInvalidLogin() throws Exception {
        // The call gets up to 10 seconds; if no error arrives by then, assertError fails as well.
        CoreApp.component().backendApi2().getFollowerCount().test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(InvalidLoginException.class);
    }
}
