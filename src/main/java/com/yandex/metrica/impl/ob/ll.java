/*
 * Turns a result object into a JSON string with its id and url, a lower-case status name, the
 * code, a Base64 body, capped headers, the error with its stack trace, and a network type name. A
 * second overload writes only a request's id. Both catch any Exception and return its toString in
 * place of the JSON, so a caller gets a string either way.
 */
package com.yandex.metrica.impl.ob;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.yandex.metrica.impl.bv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ll {

    /**
     * Fixed JSON names for the four status constants. A status not listed here looks up null, and
     * since putOpt skips null values, "status" is left out of the output.
     */
    private static final Map<ki.a.b.a_2, String> STATUS_NAMES = Collections.unmodifiableMap(new HashMap<ki.a.b.a_2, String>() {
        {
            put(ki.a.b.a_2.COMPLETE, "complete");
            put(ki.a.b.a_2.ERROR, "error");
            put(ki.a.b.a_2.OFFLINE, "offline");
            put(ki.a.b.a_2.INCOMPATIBLE_NETWORK_TYPE, "incompatible_network_type");
        }
    });

    /**
     * Same scheme for network types: an unmapped type drops the "network_type" key.
     */
    private static final Map<com.yandex.metrica.impl.av.a, String> NETWORK_TYPE_NAMES = Collections.unmodifiableMap(new HashMap<com.yandex.metrica.impl.av.a, String>() {
        {
            put(com.yandex.metrica.impl.av.a.WIFI, "wifi");
            put(com.yandex.metrica.impl.av.a.CELL, "cell");
            put(com.yandex.metrica.impl.av.a.OFFLINE, "offline");
            put(com.yandex.metrica.impl.av.a.UNDEFINED, "undefined");
        }
    });

    public String a(@NonNull ki.a.b result) {
        String output;
        try {
            JSONObject json = new JSONObject();
            // The a and b fields of result.a() become "id" and "url"; a null one is simply omitted
            // by putOpt.
            json.putOpt("id", result.a().a);
            json.putOpt("url", result.a().b);
            json.putOpt("status", STATUS_NAMES.get(result.b()));
            json.putOpt("code", result.d());
            // The body comes from e() unless bv.a returns true for it, in which case h() is tried.
            // If bv.a returns true for both, no "body" key is written.
            if (!bv.a(result.e())) {
                // Base64.DEFAULT inserts line breaks every 76 output characters.
                json.putOpt("body", Base64.encodeToString(result.e(), Base64.DEFAULT));
            } else if (!bv.a(result.h())) {
                json.putOpt("body", Base64.encodeToString(result.h(), Base64.DEFAULT));
            }
            json.putOpt("headers", headersToJson(result.f()));
            Exception error = result.g();
            String errorText;
            if (error != null) {
                // The exception text, a newline, then the full stack trace, all kept as one JSON
                // string value.
                errorText = error.toString() + "\n" + Log.getStackTraceString(error);
            } else {
                errorText = null;
            }
            json.putOpt("error", errorText);
            json.putOpt("network_type", NETWORK_TYPE_NAMES.get(result.c()));
            output = json.toString();
        } catch (Exception e) {
            output = e.toString();
        }
        return output;
    }

    public String a(@NonNull ki.a.a_2 request) {
        String output;
        try {
            output = new JSONObject().put("id", request.a).toString();
        } catch (Exception e) {
            output = e.toString();
        }
        return output;
    }

    // Joins up to 10 non-empty values per header, each cut to 100 characters.
    @Nullable
    private static JSONObject headersToJson(@Nullable Map<String, List<String>> map) throws JSONException {
        JSONObject json = null;
        // When bv.a returns true for the map, json stays null and the caller's putOpt leaves out
        // "headers".
        if (!bv.a(map)) {
            json = new JSONObject();
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                String key = entry.getKey();
                if (!bv.a(entry.getValue())) {
                    List<String> values = bv.a(entry.getValue(), 10);
                    ArrayList<String> trimmed = new ArrayList<String>();
                    for (String value : values) {
                        if (!TextUtils.isEmpty(value)) {
                            if (value.length() > 100) {
                                value = value.substring(0, 100);
                            }
                            trimmed.add(value);
                        }
                    }
                    // Kept values are comma-joined, so ["gzip", "br"] gives "gzip,br". If every
                    // value was empty, the header maps to an empty string.
                    json.putOpt(key, TextUtils.join(",", trimmed));
                }
            }
        }
        return json;
    }
}
