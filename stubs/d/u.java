// Stands in for the ProGuard name of OkHttp 3's MediaType (okhttp3.MediaType); holds the real one.
package d;

import okhttp3.MediaType;

public final class u {

    final MediaType mediaType;

    private u(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static u a(String string) {
        return new u(MediaType.parse(string));
    }
}
