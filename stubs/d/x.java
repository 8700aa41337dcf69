// Stands in for the ProGuard name of OkHttp 3's Protocol (okhttp3.Protocol); gives the real constants.
package d;

import okhttp3.Protocol;

public final class x {

    public static final Protocol HTTP_2 = Protocol.HTTP_2;
    public static final Protocol HTTP_1_1 = Protocol.HTTP_1_1;
}
