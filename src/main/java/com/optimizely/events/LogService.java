/*
 * Turns a log call into a JSON entry wrapped in a store intent. Later it reads all stored entries,
 * posts them in one request, and on success deletes exactly the row ids it sent. On any failure
 * the rows stay stored for the next call.
 */
package com.optimizely.events;

import android.content.Intent;
import android.util.Pair;

import com.norsalio.AppConfig;
import com.optimizely.OptlyIoService;
import com.optimizely.Optimizely;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote log: entries are queued in the EventStore through the I/O service and posted as one
 * batch {"logs": [...]} to the SDK's telemetry host.
 */
public class LogService {
  private final Optimizely client;
  private final EventStore eventStore;
  private final String endpoint;

  public LogService(Optimizely client, EventStore eventStore) {
    this.client = client;
    this.eventStore = eventStore;
    // The endpoint is the configured server URL plus a trailing slash when one is set, otherwise a
    // fixed default host. It is read once, at construction.
    this.endpoint = AppConfig.getServerUrl() != null ? AppConfig.getServerUrl() + "/" : "https://events.telemetry.example/";
  }

  /**
   * The intent that stores the entry; null when the entry cannot be built.
   */
  public Intent logIntent(String format, String formatted, boolean shouldLog) {
    JSONObject json = new JSONObject();
    try {
      json.put("format", format);
      json.put("message", formatted);
      json.put("shouldLog", shouldLog);
      return OptlyIoService.createLogIntent(client.getContext(), json.toString());
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Posts the stored logs; they are deleted only when the server accepts them.
   */
  public void sendLogs() {
    // Reads every stored log at once and keeps their ids, so only these rows are deleted and not
    // ones stored meanwhile.
    List<Pair<Long, String>> logs = eventStore.getLogs();
    if (logs.isEmpty()) {
      return;
    }
    try {
      JSONArray entries = new JSONArray();
      List<Long> ids = new ArrayList<>();
      for (Pair<Long, String> log : logs) {
        // Each stored text is parsed back into an object. A single unparsable row throws
        // JSONException, so nothing is sent or deleted on that call.
        entries.put(new JSONObject(log.second));
        ids.add(log.first);
      }
      // For two stored rows, the body is {"logs":[{...},{...}]}.
      String body = new JSONObject().put("logs", entries).toString();
      // execute() blocks until the server answers, so this must run off the main thread.
      Response response = client.getHttpClient()
              .newCall(new Request.Builder().url(endpoint).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build()).execute();
      if (response.isSuccessful()) {
        eventStore.deleteLogs(ids);
      } else {
        // A non-2xx status leaves the rows in place for a later try.
        client.log(true, "OptimizelyLogService", "Error sending logs to server. Got status code %1$d", response.code());
      }
      // The body is closed on both outcomes to release the connection.
      if (response.body() != null) {
        response.body().close();
      }
    } catch (JSONException e) {
      client.log(true, "OptimizelyLogService", "Error converting logs to JSON");
    } catch (IOException e) {
      client.log(true, "OptimizelyLogService", "Error sending logs: %1$s", e.getLocalizedMessage());
    }
  }
}
