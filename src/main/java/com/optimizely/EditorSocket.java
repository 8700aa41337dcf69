/*
 * Turns editor messages into JSON text and hands them to the editor endpoint, either as a prepared
 * JsonObject or as a map converted by one shared Gson instance. The screenshot path renders the
 * current root view into an off-screen bitmap, encodes it as PNG and then base64, and sends it
 * through the same object route.
 */
package com.optimizely;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.optimizely.editor.EditorEndpoint;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * The socket to the visual editor: messages are sent as JSON text to the editor endpoint.
 */
public class EditorSocket {
    private static final Gson gson = new Gson();
    private final Optimizely optimizely;

    public EditorSocket(Optimizely optimizely) {
        this.optimizely = optimizely;
    }

    public void sendObjectImmediate(JsonObject data) {
        EditorEndpoint.receive(data.toString());
    }

    public void sendMap(Map<String, Object> map) {
        EditorEndpoint.receive(gson.toJson(map));
    }

    /**
     * Sends a PNG of the current root view, base64 encoded.
     */
    public void sendScreenShotToEditor() {
        View root = optimizely.viewBridge.getCurrentRootView();
        // The bitmap takes the root view's current size, so the view must already be laid out,
        // because createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject data = new JsonObject();
        data.addProperty("action", "screenshot");
        // NO_WRAP keeps the base64 text on one line, so the JSON string value holds no line
        // breaks.
        data.addProperty("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        sendObjectImmediate(data);
    }
}
