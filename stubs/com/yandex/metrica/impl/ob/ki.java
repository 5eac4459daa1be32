// Stand-in for AppMetrica's internals (an analytics service): the network request and result
// that ll reads, plain holders filled by their constructors.
package com.yandex.metrica.impl.ob;

import com.yandex.metrica.impl.av;

import java.util.List;
import java.util.Map;

public class ki {
    public static class a {
        /**
         * A request: a is its id, b its url.
         */
        public static class a_2 {
            public final String a;
            public final String b;

            public a_2(String id, String url) {
                a = id;
                b = url;
            }
        }

        public static class b {
            public enum a_2 {COMPLETE, ERROR, OFFLINE, INCOMPATIBLE_NETWORK_TYPE}

            private final ki.a.a_2 request;
            private final a_2 status;
            private final av.a networkType;
            private final int code;
            private final byte[] body;
            private final Map<String, List<String>> headers;
            private final Exception exception;
            private final byte[] otherBody;

            public b(ki.a.a_2 request, a_2 status, av.a networkType, int code, byte[] body,
                     Map<String, List<String>> headers, Exception exception, byte[] otherBody) {
                this.request = request;
                this.status = status;
                this.networkType = networkType;
                this.code = code;
                this.body = body;
                this.headers = headers;
                this.exception = exception;
                this.otherBody = otherBody;
            }

            public ki.a.a_2 a() {
                return request;
            }

            public a_2 b() {
                return status;
            }

            public av.a c() {
                return networkType;
            }

            public int d() {
                return code;
            }

            public byte[] e() {
                return body;
            }

            public Map<String, List<String>> f() {
                return headers;
            }

            public Exception g() {
                return exception;
            }

            public byte[] h() {
                return otherBody;
            }
        }
    }
}
