package com.optimizely.events;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyGoal;
import com.optimizely.OptlyIoService;
import com.optimizely.Optimizely;
import com.optimizely.RunningMode;
import com.optimizely.event.BatchVisitorEvent;
import com.optimizely.event.SingleVisitorEvent;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventsManager contains the core tracking logic for the SDK.  Events are emitted from
 * this class (serialized by the EventStore) and pumped to the servers.
 */
public class EventsManager {
  private final HandlerThread dispatchThread;
  private final Optimizely client;
  private final EventStore eventStore;

  private ClientHolder clientHolder;

  /**
   * 1000 * 30 = 30000 ms, which is 30 seconds.
   */
  long flushIntervalMs = 1000 * 30;

  private final Handler handler;

  public EventsManager(Optimizely client, EventStore eventStore) {
    dispatchThread = new HandlerThread("Events Dispatch");
    this.client = client;
    this.eventStore = eventStore;

    // The thread must be started before getLooper(), which returns null for a thread that has not
    // started.
    dispatchThread.start();
    handler = new Handler(dispatchThread.getLooper());

    clientHolder = new ClientHolder(client);
  }

  /**
   * Finds the goal of the given type that matches the given identifier.  The first matching goal
   * is returned if one of its experiments is active; otherwise the method returns null.
   *
   * @param elementIdOrEventName - corresponds to the string identifier of the view or the custom event
   *                             being tracked, depending on the type of goal being searched for.
   * @param goalType             - the intended goal type, one of {CUSTOM_EVENT, MOBILE_VIEW, MOBILE_TAP, REVENUE, or MOBILE_SESSION}
   *
   * @return the matching goal if it exists and corresponds to an active experiment.
   */
  public OptimizelyGoal findGoal(final String elementIdOrEventName, final GoalType goalType) {
    List<OptimizelyGoal> goals = client.getExperimentRepository().getGoals();
    if (!goals.isEmpty()) {
      final String goalTypeValue = goalType.toString();
      for (OptimizelyGoal optimizelyGoal : goals) {
        // A null identifier skips the element-id check. Otherwise a goal with no element ids is
        // passed over.
        if (goalTypeValue.equals(optimizelyGoal.getType()) && (elementIdOrEventName == null || !optimizelyGoal.getElementIds().isEmpty())) {
          boolean hasActiveExperiment;
          switch (goalType) {
            case CUSTOM_EVENT:
              // Only the first element id is compared for custom events. Taps and views accept any
              // listed id.
              if (optimizelyGoal.getElementIds().get(0).equals(elementIdOrEventName)) {
                hasActiveExperiment = hasActiveExperiment(optimizelyGoal, elementIdOrEventName);
                return hasActiveExperiment ? optimizelyGoal : null;
              }
              break;
            case MOBILE_TAP:
              if (optimizelyGoal.getElementIds().contains(elementIdOrEventName)) {
                hasActiveExperiment = hasActiveExperiment(optimizelyGoal, elementIdOrEventName);
                return hasActiveExperiment ? optimizelyGoal : null;
              }
              break;
            case MOBILE_VIEW:
              if (optimizelyGoal.getElementIds().contains(elementIdOrEventName)) {
                hasActiveExperiment = hasActiveExperiment(optimizelyGoal, elementIdOrEventName);
                return hasActiveExperiment ? optimizelyGoal : null;
              }
              break;
            case REVENUE:
            // Revenue and session goals match on type alone and ignore the identifier.
            case MOBILE_SESSION:
              hasActiveExperiment = hasActiveExperiment(optimizelyGoal, elementIdOrEventName);
              return hasActiveExperiment ? optimizelyGoal : null;

            default:
              // Reached only by a GoalType value without a case above. The loop then goes on to
              // the next goal.
              client.log(true, "OptimizelyEventsManager", "Tried to retrieve goals data for invalid type %s",
                      goalTypeValue);
          }
        }
      }
    }
    return null;
  }

  /**
   * Helper method for determining if any of the experiments of the given goal is active.
   *
   * @param optimizelyGoal       the specified goal being tested for
   * @param elementIdOrEventName the identifier of the object in which the goal is associated
   */
  private boolean hasActiveExperiment(OptimizelyGoal optimizelyGoal, String elementIdOrEventName) {
    Map<String, OptimizelyExperiment> experiments = client.getExperimentRepository().getExperimentsById();
    for (String experimentId : optimizelyGoal.getExperimentIds()) {
      OptimizelyExperiment optimizelyExperiment = experiments.get(experimentId);
      boolean isActive = optimizelyExperiment != null && optimizelyExperiment.isActive();

      if (optimizelyExperiment == null) {
        client.log(true, "OptimizelyEventsManager", "Received goal with non-existent experiment id %1$s",
                experimentId);
        continue;
      }
      if (isActive) {
        return true;
      } else {
        client.logDebug("OptimizelyEventsManager", "Got %1$s goal for elementIdOrEvent %2$s and experiment %3$s" +
                " but the experiment is not active.", optimizelyGoal.getType(), elementIdOrEventName, optimizelyExperiment.getExperimentId());
      }
    }
    return false;
  }

  /**
   * Emitter of the touch/tap offline file from the client.  The {@link Intent} it returns is
   * for internal use only, and this method should only be used within the SDK.
   *
   * @param optimizelyGoal - the {@link OptimizelyGoal} containing the description of the event
   *                       to used in the offline file
   *
   * @return this will return an Intent which can be broadcast to the {@link com.optimizely.OptlyIoService}
   * for consumption by server/offline queues
   */
  public Intent touchEventIntent(OptimizelyGoal optimizelyGoal) {
    // Returns null in EDIT mode, for a null goal, or for a goal without an id. Nothing is tracked
    // in those cases.
    if (Optimizely.getRunningMode() == RunningMode.EDIT || optimizelyGoal == null || optimizelyGoal.getId() == null) {
      return null;
    }
    String goalId = Long.toString(optimizelyGoal.getId());
    BatchVisitorEvent batchVisitorEvent = new BatchVisitorEvent(client, goalId, optimizelyGoal.getEvent());
    client.logInfo("OptimizelyEventsManager", "Touch event conversion with description: %1$s", optimizelyGoal.getEvent());
    // Integrations are told about the event before the intent exists. The caller still has to
    // broadcast the returned intent.
    client.getIntegrationManager().trackEvent(String.format("Touch Event: %s", optimizelyGoal.getEvent()), batchVisitorEvent.getDecisions());
    return OptlyIoService.createEventIntent(client.getContext(), batchVisitorEvent.toJsonString());
  }

  /**
   * Emitter of the view offline file from the client.  The {@link Intent} it returns is for
   * internal use only, and this method should only be used within the SDK.
   *
   * @param elementId the identifying string for the view that we've transitioned to.
   *
   * @return this will return an Intent which can be broadcast to the
   * {@link com.optimizely.OptlyIoService} for consumption by server/offline queues
   */
  public Intent viewEventIntent(final String elementId) {
    if (Optimizely.getRunningMode() == RunningMode.EDIT) {
      return null;
    }
    // Returns null when no matching goal has an active experiment.
    OptimizelyGoal optimizelyGoal = findGoal(elementId, GoalType.MOBILE_VIEW);
    if (optimizelyGoal == null || optimizelyGoal.getId() == null) {
      return null;
    }
    String goalId = Long.toString(optimizelyGoal.getId());
    BatchVisitorEvent batchVisitorEvent = new BatchVisitorEvent(client, goalId, optimizelyGoal.getEvent());
    client.logInfo("OptimizelyEventsManager", "View event conversion with description: %1$s", optimizelyGoal.getEvent());
    client.getIntegrationManager().trackEvent(String.format("View Event: %s", optimizelyGoal.getEvent()), batchVisitorEvent.getDecisions());
    return OptlyIoService.createEventIntent(client.getContext(), batchVisitorEvent.toJsonString());
  }

  /**
   * Emitter of the custom event offline file from the client.  The {@link Intent} it returns is
   * for internal use only, and this method should only be used within the SDK.
   *
   * @param event        the string description of the event being tracked
   * @param optimizelyGoal the {@link OptimizelyGoal} associated with this particular conversion
   *
   * @return this will return an Intent which can be broadcast to the {@link com.optimizely.OptlyIoService}
   * for consumption by server/offline queues
   */
  public Intent customEventIntent(final String event, final OptimizelyGoal optimizelyGoal) {
    // The null checks come before the EDIT-mode check, so only real events are logged in EDIT
    // mode.
    if (event == null || optimizelyGoal == null) {
      return null;
    }

    if (Optimizely.getRunningMode() == RunningMode.EDIT) {
      client.logInfo("OptimizelyEventsManager", "Custom event triggered with description %1$s", event);
      return null;
    }
    if (optimizelyGoal.getId() == null) {
      client.logDebug("OptimizelyEventsManager", "Warning: a custom event has been fired (%1$s) but is not attached " +
              "to any experiments. In order to track this event, make sure that there is an experiment that" +
              " will track it as a goal.", event);
      return null;
    }

    String goalId = Long.toString(optimizelyGoal.getId());
    // The caller's event string is used as the description here, not the goal's getEvent().
    BatchVisitorEvent batchVisitorEvent = new BatchVisitorEvent(client, goalId, event);
    client.logInfo("OptimizelyEventsManager", "Custom event conversion with description %1$s", event);
    client.getIntegrationManager().trackEvent(String.format("Custom Event: %s", event), batchVisitorEvent.getDecisions());
    return OptlyIoService.createEventIntent(client.getContext(), batchVisitorEvent.toJsonString());
  }

  /**
   * Emitter of experiment exposure offline file from the client.  The {@link Intent} this method
   * returns is for internal use only, and this method should only be used within the SDK.
   */
  public Intent experimentIntent(OptimizelyExperiment variation) {
    // Unlike the other emitters, this one has no EDIT-mode or null check.
    SingleVisitorEvent visitorEvent = new SingleVisitorEvent(client, variation);
    return OptlyIoService.createEventIntent(client.getContext(), visitorEvent.toJsonString());
  }

  /**
   * Sends the stored events; returns false when the request or the response failed.
   */
  public boolean sendEvents() {
    boolean isSuccessful = true;
    List<Pair<Long, String>> batchOfEvents = eventStore.getEvents();
    try {
      if (batchOfEvents.size() > 0) {
        sendBatch(batchOfEvents);
      }
    } catch (IOException e) {
      client.log(true, "OptimizelyEventsManager", "Error receiving server response while sending event. " +
              "Please check your network connection: " + e.getLocalizedMessage());
      isSuccessful = false;
    } catch (android.net.ParseException e) {
      client.log(true, "OptimizelyEventsManager", "Error parsing server response while sending event: "
              + e.getLocalizedMessage());
      isSuccessful = false;
    }

    return isSuccessful;
  }

  private void appendJsonParams(String json, Uri.Builder builder) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      // Add timestamp
      jsonObject.put("tsent", Long.toString(System.currentTimeMillis() / 1000));
      Iterator<String> it = jsonObject.keys();
      if (it != null) {
        while (it.hasNext()) {
          String key = it.next();
          builder.appendQueryParameter(key, jsonObject.getString(key));
        }
      }
    } catch (JSONException e) {
      // Parameters appended before the failure stay on the builder.
      client.logError(false, "OptimizelyEventsManager", "JSONException", "Error building query from json %s",
              json);
    }
  }

  // Sends each event as a GET request and removes the ones the server accepted from the store.
  private void sendBatch(List<Pair<Long, String>> events) throws IOException, android.net.ParseException {
    String projectId = client.getProjectId();
    // With an empty project id, nothing is sent and the store is left untouched.
    if (!projectId.equals("")) {
      OkHttpClient httpClient = client.getHttpClient();

      List<Long> successfulEvents = new ArrayList<Long>();
      for (Pair<Long, String> event : events) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(projectId + ".log.telemetry.example")
                .appendPath("event");
        if (com.norsalio.AppConfig.getServerUrl() != null) builder = Uri.parse(com.norsalio.AppConfig.getServerUrl()).buildUpon().appendPath("event");
        // Each stored event becomes its own request, with its JSON fields sent as query
        // parameters.
        appendJsonParams(event.second, builder);
        String url = builder.build().toString();

        Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        int statusCode = response.code();
        // Events that get a non-2xx status stay in the store and are sent again in a later batch.
        if (statusCode >= 200 && statusCode < 300) {
          successfulEvents.add(event.first);
        } else {
          client.log(true, "OptimizelyEventsManager", "Error sending log to server. Got status code %1$d",
                  statusCode);
        }
        if (body != null) {
          // The body is closed on every iteration, whatever the status.
          body.close();
        }
      }
      // This is reached only if no request threw. An exception ends the loop first, so nothing
      // from this batch is deleted.
      if (eventStore.deleteEvents(successfulEvents) != successfulEvents.size()) {
        client.log(true, "OptimizelyEventsManager", "Error clearing events that were sent to the server");
      }
      client.logDebug("OptimizelyEventsManager", "Sent %d events.", successfulEvents.size());
    }
  }

  /**
   * The string values equal the constant names. findGoal compares them with
   * OptimizelyGoal.getType().
   */
  public enum GoalType {
    CUSTOM_EVENT("CUSTOM_EVENT"),
    MOBILE_TAP("MOBILE_TAP"),
    MOBILE_VIEW("MOBILE_VIEW"),
    REVENUE("REVENUE"),
    MOBILE_SESSION("MOBILE_SESSION");

    private final String value;

    GoalType(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }
}
