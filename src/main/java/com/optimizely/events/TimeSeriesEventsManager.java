/*
 * Builds metric intents and later sends the stored time series events to a metrics endpoint.
 * sendEvents reads the stored rows, sendBatch splits them into a meters array and a timers map,
 * buildPayload adds device and SDK tags plus the user id, and postEvents posts the result as JSON.
 * The stored rows are deleted only after a 2xx reply, so a failed send leaves them for a later
 * call.
 */
package com.optimizely.events;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.google.gson.Gson;
import com.optimizely.OptlyIoService;
import com.optimizely.Optimizely;
import com.optimizely.SdkInfo;
import com.optimizely.device.DeviceInfo;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSeriesEventsManager {
  private static final Gson gson = new Gson();
  private final Optimizely client;
  private final String endpoint;
  private final EventStore eventStore;

  public TimeSeriesEventsManager(Optimizely client, EventStore eventStore) {
    this.client = client;
    this.eventStore = eventStore;
    this.endpoint = com.norsalio.AppConfig.getServerUrl() != null ? com.norsalio.AppConfig.getServerUrl() + "/" : "https://events.telemetry.example/";
  }

  /**
   * Stores only the metric's wire name; for example, START_FAILED becomes
   * {"metric":"StartTimedOut"}. The result is wrapped in an OptlyIoService intent, or null is
   * returned if the JSON cannot be built.
   */
  public Intent metricIntent(TimeSeriesEvent type) {
    JSONObject json = new JSONObject();
    try {
      json.put("metric", type.toString());
      return OptlyIoService.createTimeSeriesIntent(client.getContext(), json.toString());
    } catch (JSONException e) {
      client.logError(false, this.getClass().getSimpleName(), JSONException.class.getSimpleName(),
              "Error building ts event json");
      return null;
    }
  }

  private JSONObject buildMetadata() {
    Context context = client.getContext();
    JSONObject json = new JSONObject();
    try {
      json.put("android_version", DeviceInfo.getAndroidVersion());
      json.put("bundle_identifier", DeviceInfo.getBundleIdentifier(context));
      json.put("code_revision", client.getExperimentRepository().getCodeRevision());
      // Gson serializes custom_tags and experiments to strings first, so they sit inside tags as
      // JSON text rather than as nested objects.
      json.put("custom_tags", gson.toJson(client.getExperimentRepository().getCustomTags()));
      json.put("device", DeviceInfo.getDevice());
      json.put("is_appstore", DeviceInfo.isAppStore(context));
      json.put("project_id", client.getProjectId());
      json.put("sdk_version", SdkInfo.getSdkVersion());
      json.put("experiments", gson.toJson(Optimizely.getExperiments()));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  /**
   * Sends the stored time series events; returns false when building, sending or reading failed.
   */
  public boolean sendEvents() {
    boolean isSuccessful = true;
    List<Pair<Long, String>> batchOfEvents = eventStore.getTimeSeriesEvents();
    try {
      // An empty store sends no request and counts as success.
      if (batchOfEvents.size() > 0) {
        sendBatch(batchOfEvents);
      }
    } catch (JSONException e) {
      client.log(true, "OptimizelyTimeSeriesEventsManager", "Error converting to JSON");
      isSuccessful = false;
    } catch (android.net.ParseException e) {
      client.log(true, "OptimizelyTimeSeriesEventsManager", "Error parsing server response; %1$s",
              e.getLocalizedMessage());
      isSuccessful = false;
    } catch (IOException e) {
      client.log(true, "OptimizelyTimeSeriesEventsManager", "Error reading server response; %1$s",
              e.getLocalizedMessage());
      isSuccessful = false;
    }

    return isSuccessful;
  }

  // Splits the events into meters and timers and posts them in one request.
  private void sendBatch(List<Pair<Long, String>> events) throws JSONException, IOException {
    JSONArray meters = new JSONArray();
    JSONObject timers = new JSONObject();

    List<Long> eventIds = new ArrayList<Long>();

    String eventJson;
    for (Pair<Long, String> event : events) {
      eventJson = event.second;
      try {
        JSONObject eventObj = new JSONObject(eventJson);
        // A row that has a timer goes into the timers map. For example,
        // {"metric":"VisitorEvent","timer":120} gives timers {"VisitorEvent":120}, while
        // {"metric":"StartSuccess"} adds "StartSuccess" to meters.
        if (eventObj.has("timer")) {
          // put replaces an existing key, so a repeated timer metric keeps only its last value,
          // whereas meters can list the same name many times.
          timers.put(eventObj.getString("metric"), eventObj.getLong("timer"));
        } else {
          meters.put(eventObj.getString("metric"));
        }
      } catch (JSONException e) {
        client.logError(false, TimeSeriesEventsManager.class.getSimpleName(), JSONArray.class.getSimpleName(),
                "Error parsing json for ts event %s", eventJson);
      }
      // The id is kept even when the row fails to parse, so a malformed row is deleted along with
      // the others once the post succeeds.
      eventIds.add(event.first);
    }

    String payload = buildPayload(meters, timers);
    postEvents(payload, eventIds);
  }

  public String buildPayload(JSONArray meters, JSONObject timers) throws JSONException {
    JSONObject wrapperJson = new JSONObject();
    JSONObject payloadJson = new JSONObject();

    payloadJson.put("meters", meters);
    payloadJson.put("timers", timers);
    payloadJson.put("tags", buildMetadata());
    payloadJson.put("user", client.loadOrCreateUserId(client.getContext()));

    // The whole payload is nested under the single key param1.
    wrapperJson.put("param1", payloadJson);

    return wrapperJson.toString();
  }

  void postEvents(String jsonBody, List<Long> eventIds) throws IOException {
    OkHttpClient httpClient = client.getHttpClient();
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
    Response response = httpClient.newCall(new Request.Builder().url(endpoint).post(body).build()).execute();

    // If there is no response object, the status stays outside 2xx, so nothing is deleted.
    int statusCode = 400; // default to error code

    if (response != null) {
      statusCode = response.code();
      if (response.body() != null) {
        // Closing the body releases the connection, since the response content itself is never
        // read.
        response.body().close();
      }
    }

    if (statusCode >= 200 && statusCode < 300) {
      // Without a 2xx reply the rows stay in the store, so a later sendEvents sends them again
      // together with any new ones.
      eventStore.deleteTimeSeriesEvents(eventIds);
    } else {
      client.log(true, "OptimizelyTimeSeriesEventsManager", "Error sending log to server. Got status code %1$d",
              statusCode);
    }
  }

  /**
   * Each constant's wire value comes from toString, and some differ from the constant name; for
   * example, LOCK_CONFLICT is sent as "ExperimentLockConflict".
   */
  public enum TimeSeriesEvent {
    START_FAILED("StartTimedOut"),
    NO_RUNNING_EXP("NoRunningExp"),
    START_SUCCESS("StartSuccess"),
    VISITOR_EVENT("VisitorEvent"),
    EXPERIMENT_ACTIVATED("ExperimentActivated"),
    WAIT_FOR_DATA_FILE("WaitForDataFile"),
    ERROR_OCCURRED("ErrorOccurred"),
    LOCK_CONFLICT("ExperimentLockConflict");

    private final String value;

    private TimeSeriesEvent(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }
}
