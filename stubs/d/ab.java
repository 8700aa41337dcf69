// Stands in for the ProGuard name of OkHttp 3's Response (okhttp3.Response); holds the real one.
package d;

import okhttp3.Response;

public final class ab {

    final Response response;

    ab(Response response) {
        this.response = response;
    }

    public int b() {
        return response.code();
    }

    public boolean c() {
        return response.isSuccessful();
    }

    public ac g() {
        return response.body() == null ? null : new ac(response.body());
    }
}
