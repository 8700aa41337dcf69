/*
 * Fetches a URL with OkHttp and turns the body into T through a pluggable ResponseConverter;
 * ready-made ones are given for String and byte[]. download derives a client from the caller's
 * with the configured connect timeout and connection retry turned off, then hands it to
 * downloadUsing, which runs the call synchronously. Each handled outcome is packed into a Pair:
 * the converted value with -1 on success, or null with a numeric code for a missing body, an
 * unsuccessful status, an IOException or a SecurityException. Once obtained, the response body is
 * closed on every path.
 */
package com.optimizely.network;

import android.util.Pair;

import com.optimizely.Optimizely;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * This class is used internally in the SDK for downloading files.
 *
 * @param <T> the type that the downloader will return
 */
public class FileDownloader<T> {
    /**
     * General interface to convert the response to the desired type
     *
     * @param <T> the type that converter will return
     */
    public interface ResponseConverter<T> {
        /**
         * The downloader closes the body after this returns, so an implementation must finish
         * reading before returning.
         */
        T convert(ResponseBody response) throws IOException;
    }

    /**
     * Converter to get results as a String
     */
    public static final ResponseConverter<String> STRING_CONVERTER = new ResponseConverter<String>() {
        @Override
        public String convert(ResponseBody response)
                throws IOException {
            // string() reads the whole body into memory and decodes it with the charset from its
            // content type, UTF-8 by default.
            return readString(response);
        }

        public String readString(final ResponseBody response)
                throws IOException {
            return response.string();
        }
    };

    /**
     * Converter to get results as byte[]
     */
    public static final ResponseConverter<byte[]> BYTES_CONVERTER = new ResponseConverter<byte[]>() {
        @Override
        public byte[] convert(final ResponseBody response)
                throws IOException {
            return readBytes(response);
        }

        public byte[] readBytes(final ResponseBody response)
                throws IOException {
            // bytes() loads the entire body into a single array.
            return response.bytes();
        }
    };

    private final Optimizely optimizely;
    /**
     * Applies only to connecting; download leaves read and write timeouts as the caller's client
     * has them.
     */
    private final int timeoutMillis;
    private final ResponseConverter<T> converter;

    public FileDownloader(final Optimizely optimizely, final int timeoutMillis, final ResponseConverter<T> converter) {
        this.optimizely = optimizely;
        this.timeoutMillis = timeoutMillis;
        this.converter = converter;
    }

    /**
     * newBuilder derives a new client and leaves the caller's client unchanged; with retry off, a
     * failed connection is reported through an IOException from execute.
     */
    public Pair<T, Integer> download(final OkHttpClient client, final String url) {
        final Call.Factory builder = client.newBuilder()
                .connectTimeout(this.timeoutMillis, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build();
        return downloadUsing(builder, url);
    }

    /**
     * Downloads the url and returns the converted body with -1, or null with an error code.
     */
    public Pair<T, Integer> downloadUsing(final Call.Factory clientBuilder, final String url) {
        Pair<T, Integer> result;
        ResponseBody httpResponseBody = null;

        try {
            final Request request = new Request.Builder().url(url).build();

            optimizely.logDebug("OptimizelyNetworkUtil", "Executing request %s", request.url().toString());

            final Response response = clientBuilder.newCall(request).execute();
            httpResponseBody = response.body();
            // isSuccessful holds for status codes 200 to 299; a 404 yields (null, 3587) and its
            // body is still closed below.
            if (response.isSuccessful()) {
                if (httpResponseBody != null) {
                    // -1 marks success; an IOException from the converter mid-read reaches the
                    // catch below and becomes (null, 3586).
                    result = new Pair<>(converter.convert(httpResponseBody), -1);
                } else {
                    result = new Pair<>(null, 3737);
                }
            } else {
                result = new Pair<>(null, 3587);
            }
        } catch (final IOException e) {
            optimizely.logError(true, "OptimizelyNetworkUtil", "IOException", "Unable to download file : %1$s",
                    e.getMessage());
            result = new Pair<>(null, 3586);
        } catch (final SecurityException e) {
            // possibly missing INTERNET permission
            optimizely.logError(true, "OptimizelyNetworkUtil", "SecurityException", "Cannot download file, possibly INTERNET permission not available. Got exception: %1$s",
                    e.getLocalizedMessage());
            result = new Pair<>(null, 3585);
        } finally {
            // The null check covers failures before body() was reached, such as an IOException
            // thrown by execute.
            if (httpResponseBody != null) {
                httpResponseBody.close();
            }
        }
        return result;
    }
}
