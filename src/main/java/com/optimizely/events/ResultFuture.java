/*
 * Tracks one result as a status code plus a success flag and reports it to registered handlers.
 * Callers poll with get, which spins on Thread.yield until the status is done or cancelled and
 * then calls onResult or onCancel on each handler; the timed get calls onTimeout instead if its
 * deadline passes first.
 */
package com.optimizely.events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

// A polling Future whose handlers are notified on completion, cancellation or timeout.
public class ResultFuture<T> implements Future<T> {
  /**
   * Preset futures already in the done state with a null payload, so get returns at once; the two
   * differ only in the success flag.
   */
  public static final ResultFuture<Long> FAILURE = new ResultFuture<Long>(4, false, null);
  public static final ResultFuture<Long> SUCCESS = new ResultFuture<Long>(4, true, null);

  private final List<ResultHandler<T>> handlers = new ArrayList<ResultHandler<T>>();
  // 1 = pending, 4 = done, 8 = cancelled; volatile, so that a thread spinning in get() sees it change
  volatile int status;
  private T payload;
  private boolean success;

  public ResultFuture() {
    this.status = 1;
    this.payload = null;
    this.success = false;
  }

  private ResultFuture(int _status, boolean _success, T _payload) {
    this.status = _status;
    this.payload = _payload;
    this.success = _success;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // Cancelling a finished or cancelled future changes nothing and returns false.
    if (!isDone()) {
      this.status = 8;
      this.success = false;
      notifyHandlers();
      return true;
    }
    return false;
  }

  @Override
  public boolean isCancelled() {
    return status == 8;
  }

  @Override
  public boolean isDone() {
    // Status 4 and 8 each share a bit with 12 (binary 1100) while pending status 1 does not, so
    // this is true for done or cancelled.
    return (status & 12) != 0;
  }

  @Override
  public T get() {
    while (!isDone()) {
      Thread.yield();
    }
    // Handlers are notified on each call, so calling get twice reports the result twice.
    notifyHandlers();
    return payload;
  }

  @Override
  public T get(long timeout, TimeUnit unit) {
    long startTime = System.nanoTime();
    // Absolute deadline in nanoTime units; for example, 2 SECONDS started at t gives t +
    // 2,000,000,000.
    long endNanoSec = unit.toNanos(timeout) + startTime;

    do {
      if (isDone()) {
        notifyHandlers();
        return payload;
      }
      if (System.nanoTime() < endNanoSec) {
        Thread.yield();
        continue;
      }
      // The deadline passed first: handlers get onTimeout, and the current payload is returned
      // without any further wait.
      notifyTimeout();
      return payload;
    } while (true);
  }

  private void notifyHandlers() {
    if (status == 8) {
      for (ResultHandler<T> handler : handlers) {
        handler.onCancel();
      }
    } else if (status == 4) {
      for (ResultHandler<T> handler : handlers) {
        handler.onResult(success, payload);
      }
    }
  }

  private void notifyTimeout() {
    for (ResultHandler<T> handler : handlers) {
      handler.onTimeout();
    }
  }

  @Override
  public String toString() {
    return "Result{" +
            "mStatus=" + status +
            ", mPayload=" + payload +
            ", mSuccess=" + success +
            ", mHandlersCount=" + handlers.size() +
            '}';
  }

  public static abstract class ResultHandler<T> {
    public void onResult(boolean success, T payload) {
    }

    public void onCancel() {
    }

    public void onTimeout() {
    }
  }
}
