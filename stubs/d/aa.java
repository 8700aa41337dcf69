// Stands in for the ProGuard name of OkHttp 3's RequestBody (okhttp3.RequestBody); holds the real one.
package d;

import java.io.IOException;

import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

public final class aa {

    final RequestBody body;

    aa(RequestBody body) {
        this.body = body;
    }

    public static aa create(u contentType, String content) {
        return new aa(RequestBody.create(contentType.mediaType, content));
    }

    public void writeTo(e.c_2 sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(sink);
        body.writeTo(bufferedSink);
        bufferedSink.flush();
    }
}
