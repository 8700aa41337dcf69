// Stands in for the ProGuard name of OkHttp 3's Call and Call.Factory (okhttp3.Call); holds the real call.
package d;

import java.io.IOException;

import okhttp3.Call;

public final class e_2 {

    private final Call call;

    e_2(Call call) {
        this.call = call;
    }

    public ab b() throws IOException {
        return new ab(call.execute());
    }

    public interface a_2 {

        e_2 a(z request);
    }
}
