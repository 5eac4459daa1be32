/*
 * Builds ki.a.b values around one fixed request, passes them to ll.a and parses the returned
 * string as JSON, checking which keys appear and with what values. One case fills every part; the
 * others pass empty or null parts and check that the matching keys are absent.
 */
package com.yandex.metrica.impl.ob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.yandex.metrica.impl.av;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class llTest {
    static final ki.a.a_2 REQUEST = new ki.a.a_2("req-7", "https://report.example/net");
    static final byte[] BODY = "hello".getBytes(StandardCharsets.UTF_8);

    @Test
    public void resultAndRequestBecomeJson() throws Exception {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        // A 150-character string of x, used to show that the expected header value keeps only its
        // first 100 characters.
        String longValue = new String(new char[150]).replace('\0', 'x');
        headers.put("Set-Cookie", Arrays.asList("a", "", longValue, "3", "4", "5", "6", "7", "8", "9", "10", "11"));
        IOException error = new IOException("timeout");

        JSONObject json = new JSONObject(new ll().a(new ki.a.b(REQUEST, ki.a.b.a_2.INCOMPATIBLE_NETWORK_TYPE,
                av.a.CELL, 200, BODY, headers, error, null)));

        assertEquals("req-7", json.getString("id"));
        assertEquals("https://report.example/net", json.getString("url"));
        // status and network_type are expected as the enum constant names in lower case.
        assertEquals("incompatible_network_type", json.getString("status"));
        assertEquals(200, json.getInt("code"));
        assertEquals(Base64.encodeToString(BODY, 0), json.getString("body"));
        // Of the twelve values only a, the long value cut to 100 characters, and 3 through 9 are
        // expected, joined by commas; the empty string, 10 and 11 are absent.
        assertEquals("a," + longValue.substring(0, 100) + ",3,4,5,6,7,8,9",
                json.getJSONObject("headers").getString("Set-Cookie"));
        // The expected error text starts with the exception's toString on its own line, followed
        // by a stack trace, which opens with that same line.
        assertTrue(json.getString("error").startsWith("java.io.IOException: timeout\njava.io.IOException: timeout\n\tat "));
        assertEquals("cell", json.getString("network_type"));

        // The request alone is expected to give only its id, without the url.
        assertEquals("{\"id\":\"req-7\"}", new ll().a(REQUEST));
    }

    @Test
    public void missingPartsAreLeftOut() throws Exception {
        // The second body when the first is empty.
        JSONObject json = new JSONObject(new ll().a(new ki.a.b(REQUEST, ki.a.b.a_2.COMPLETE, av.a.WIFI, 200,
                new byte[0], null, null, BODY)));
        assertEquals(Base64.encodeToString(BODY, 0), json.getString("body"));
        // Null headers and a null error are expected to leave their keys out entirely.
        assertFalse(json.has("headers"));
        assertFalse(json.has("error"));

        // No body at all, no status or network type name, empty headers.
        json = new JSONObject(new ll().a(new ki.a.b(REQUEST, null, null, 0, null,
                Collections.<String, List<String>>emptyMap(), null, new byte[0])));
        // Here the first body is null and the last is empty, and neither yields a body key.
        assertFalse(json.has("body"));
        assertFalse(json.has("status"));
        assertFalse(json.has("network_type"));
        assertFalse(json.has("headers"));

        // A header with no values is left out; one whose values are all empty stays, empty.
        Map<String, List<String>> headers = new LinkedHashMap<>();
        headers.put("Empty", Collections.<String>emptyList());
        headers.put("Blank", Arrays.asList("", null));
        json = new JSONObject(new ll().a(new ki.a.b(REQUEST, ki.a.b.a_2.OFFLINE, av.a.OFFLINE, 0, null, headers, null, null)));
        // The whole headers object is compared, so Blank must be its only key.
        assertEquals("{\"Blank\":\"\"}", json.getJSONObject("headers").toString());
        assertEquals("offline", json.getString("status"));
    }
}
