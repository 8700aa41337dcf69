// Stands in for the ProGuard name of OkHttp 3's logging interceptor (okhttp3.logging.HttpLoggingInterceptor); hands
// every request on to it.
package d.b;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public final class a_2 implements Interceptor {

    private final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

    public a_2 a(HttpLoggingInterceptor.Level level) {
        interceptor.setLevel(level);
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptor.intercept(chain);
    }
}
