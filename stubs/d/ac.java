// Stands in for the ProGuard name of OkHttp 3's ResponseBody (okhttp3.ResponseBody); holds the real one.
package d;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class ac {

    private final ResponseBody body;

    ac(ResponseBody body) {
        this.body = body;
    }

    public String string() throws IOException {
        return body.string();
    }

    public byte[] bytes() throws IOException {
        return body.bytes();
    }

    public void close() {
        body.close();
    }
}
