package com.optimizely.network;

import android.util.Log;

import d.aa;
import d.ab;
import d.t;
import d.z;

import java.io.IOException;
import java.nio.charset.Charset;

public class LoggingInterceptor implements t {
    /**
     * Logs the request and, when there is one, its body decoded with the platform default charset,
     * before passing the request on.
     */
    @Override public ab intercept(t.a_2 chain) throws IOException {
        final z request = chain.a();
        Log.d("OptimizelyNetworkDebug", request.toString());

        aa requestBody = request.d();
        e.c_2 buffer = new e.c_2();
        if (requestBody != null) {
            requestBody.writeTo(buffer);
            Log.d("OptimizelyNetworkDebug", buffer.a(Charset.defaultCharset()));
        }

        return chain.a(request);
    }
}
