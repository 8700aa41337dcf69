// Stands in for the ProGuard name of OkHttp 3's OkHttpClient (okhttp3.OkHttpClient). It is an OkHttpClient so that
// Retrofit takes it, and hands every call on to the real client built by its Builder.
package d;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class w extends OkHttpClient implements e_2.a_2 {

    private final OkHttpClient client;

    w(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Call newCall(Request request) {
        return client.newCall(request);
    }

    public a_2 x() {
        return new a_2(client.newBuilder());
    }

    @Override
    public e_2 a(z request) {
        return new e_2(client.newCall(request.request));
    }

    public static class a_2 {

        private final OkHttpClient.Builder builder;

        public a_2() {
            this(new OkHttpClient.Builder());
        }

        a_2(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public a_2 a(final t interceptor) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws java.io.IOException {
                    return interceptor.intercept(new t.a_2(chain)).response;
                }
            });
            return this;
        }

        public a_2 b(Interceptor networkInterceptor) {
            builder.addNetworkInterceptor(networkInterceptor);
            return this;
        }

        public a_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public a_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public a_2 c(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public a_2 a(boolean retryOnConnectionFailure) {
            builder.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        public a_2 a(List<Protocol> protocols) {
            builder.protocols(protocols);
            return this;
        }

        public w a() {
            return new w(builder.build());
        }
    }
}
