// Stands in for the ProGuard name of okio's Buffer (okio.Buffer); a sink writing into a real Buffer.
package e;

import java.nio.charset.Charset;

import okio.Buffer;
import okio.ForwardingSink;

public final class c_2 extends ForwardingSink {

    public c_2() {
        super(new Buffer());
    }

    public String a(Charset charset) {
        return ((Buffer) delegate()).readString(charset);
    }
}
