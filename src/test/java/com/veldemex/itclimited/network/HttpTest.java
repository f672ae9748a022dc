/*
 * Checks two HTTP clients against a refused connection, a long body of non-ASCII characters and a
 * 404. On a failed connection HttpFetcher reports failure with a null body, and HttpRequest
 * reports a timeout with response code 0. On a 404 neither reports failure; the fetcher's body is
 * null and the request's body is empty.
 */
package com.veldemex.itclimited.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldemex.itclimited.Harness;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    @Test
    public void aFailedConnectionIsReported() throws Exception {
        // Binding a port and then closing it gives an address that nothing listens on, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String url = "http://localhost:" + closed.getLocalPort() + "/";
        closed.close();

        HttpFetcher fetcher = new HttpFetcher();
        fetcher.fetch(url + "version.json");
        assertTrue(fetcher.hasFailed());
        assertNull(fetcher.getResponseBody());

        HttpRequest request = new HttpRequest();
        request.sendGetRequest(new String[] {"DeviceToken"}, new String[] {"abc"}, url + "addDeviceData.aspx?");
        assertTrue(request.isTimedOut());
        assertEquals(0, request.getResponseCode());
    }

    @Test
    public void aLongBodyKeepsCharactersSplitAcrossReads() throws Exception {
        String base = Harness.site();
        // In UTF-8 each é takes two bytes, and the opening brace puts them at odd offsets, so a
        // read buffer can end in the middle of a character; the body must still come back whole.
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < 1000; i++) {
            text.append('\u00e9');
        }
        Harness.writeSite("long.json", text.toString());
        HttpFetcher fetcher = new HttpFetcher();
        fetcher.fetch(base + "app/long.json");
        assertEquals(text.toString(), fetcher.getResponseBody());
    }

    @Test
    public void aNon200AnswerCarriesNoBody() throws Exception {
        String base = Harness.site();
        HttpFetcher fetcher = new HttpFetcher();
        fetcher.fetch(base + "app/missing.json");
        assertFalse(fetcher.hasFailed());
        assertEquals(404, fetcher.getResponseCode());
        assertNull(fetcher.getResponseBody());

        HttpRequest request = new HttpRequest();
        // The request gets the same 404, but its body is an empty string rather than null.
        request.sendGetRequest(null, null, base + "app/missing.json?");
        assertFalse(request.isTimedOut());
        assertEquals(404, request.getResponseCode());
        assertEquals("", request.getResponseBody());
    }
}
