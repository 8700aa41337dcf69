// Stands in for the ProGuard name of OkHttp 3's HttpUrl and HttpUrl.Builder (okhttp3.HttpUrl); holds the real one.
package d;

import okhttp3.HttpUrl;

public final class s {

    final HttpUrl url;

    s(HttpUrl url) {
        this.url = url;
    }

    public a_2 n() {
        return new a_2(url.newBuilder());
    }

    @Override
    public String toString() {
        return url.toString();
    }

    public static final class a_2 {

        private final HttpUrl.Builder builder;

        a_2(HttpUrl.Builder builder) {
            this.builder = builder;
        }

        public a_2 a(String name, String value) {
            builder.addQueryParameter(name, value);
            return this;
        }

        public a_2 a(int port) {
            builder.port(port);
            return this;
        }

        public s c() {
            return new s(builder.build());
        }
    }
}
