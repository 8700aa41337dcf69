// Stands in for the ProGuard name of OkHttp 3's Interceptor and Interceptor.Chain (okhttp3.Interceptor); d.w.a_2 runs
// it inside the real client's chain.
package d;

import java.io.IOException;

import okhttp3.Interceptor;

public interface t {

    ab intercept(a_2 chain) throws IOException;

    final class a_2 {

        private final Interceptor.Chain chain;

        a_2(Interceptor.Chain chain) {
            this.chain = chain;
        }

        public z a() {
            return new z(chain.request());
        }

        public ab a(z request) throws IOException {
            return new ab(chain.proceed(request.request));
        }
    }
}
