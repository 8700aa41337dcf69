// Stands in for the ProGuard name of OkHttp 3's Request and Request.Builder (okhttp3.Request); holds the real one.
package d;

import okhttp3.Request;

public final class z {

    final Request request;

    z(Request request) {
        this.request = request;
    }

    public s a() {
        return new s(request.url());
    }

    public aa d() {
        return request.body() == null ? null : new aa(request.body());
    }

    public a_2 e() {
        return new a_2(request.newBuilder());
    }

    @Override
    public String toString() {
        return request.toString();
    }

    public static class a_2 {

        private final Request.Builder builder;

        public a_2() {
            this(new Request.Builder());
        }

        a_2(Request.Builder builder) {
            this.builder = builder;
        }

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(s url) {
            builder.url(url.url);
            return this;
        }

        public a_2 b(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public a_2 a(aa body) {
            builder.post(body.body);
            return this;
        }

        public z a() {
            return new z(builder.build());
        }
    }
}
