/*
 * Creates three tables with the same shape, each an autoincrement id plus a non-null JSON text
 * column. Each public insert, select and delete is routed to a shared private helper by table
 * name. Callers read rows with their ids, send them, and then delete by those ids, so rows added
 * after the read survive the delete.
 */
package com.optimizely.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.optimizely.Optimizely;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite queue of the serialized events, time-series events and logs waiting to be sent. Rows are
 * returned oldest first with their row ids.
 */
public class EventStore extends SQLiteOpenHelper {
  /**
   * These names are concatenated straight into SQL text, so they must stay fixed constants.
   */
  private static final String EVENTS = "events";
  private static final String TS_EVENTS = "ts_events";
  private static final String LOGS = "logs";

  public EventStore(Optimizely client) {
    // Takes the database file name and schema version 1 from here; raising the version makes
    // SQLite call onUpgrade on existing installs.
    super(client.getContext(), "optimizely_events.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // With AUTOINCREMENT, ids keep rising and are never reused, so sorting by id gives insertion
    // order.
    db.execSQL("CREATE TABLE " + EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
    db.execSQL("CREATE TABLE " + TS_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
    db.execSQL("CREATE TABLE " + LOGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public long insertEvent(String json) {
    return insert(EVENTS, json);
  }

  public long insertTsEvent(String json) {
    return insert(TS_EVENTS, json);
  }

  public long insertLog(String json) {
    return insert(LOGS, json);
  }

  public List<Pair<Long, String>> getEvents() {
    return select(EVENTS);
  }

  public List<Pair<Long, String>> getTimeSeriesEvents() {
    return select(TS_EVENTS);
  }

  public List<Pair<Long, String>> getLogs() {
    return select(LOGS);
  }

  public int deleteEvents(List<Long> ids) {
    return delete(EVENTS, ids);
  }

  public int deleteTimeSeriesEvents(List<Long> ids) {
    return delete(TS_EVENTS, ids);
  }

  public int deleteLogs(List<Long> ids) {
    return delete(LOGS, ids);
  }

  /**
   * Closes the database; the next call opens it again.
   */
  public void flush() {
    close();
  }

  // Returns the new row id, or -1 when the row could not be stored (e.g. a null json).
  private long insert(String table, String json) {
    ContentValues values = new ContentValues();
    values.put("json", json);
    return getWritableDatabase().insert(table, null, values);
  }

  private List<Pair<Long, String>> select(String table) {
    List<Pair<Long, String>> rows = new ArrayList<>();
    // The last argument orders rows by _id ascending, which is what makes them come back oldest
    // first.
    Cursor cursor = getReadableDatabase().query(table, new String[]{"_id", "json"}, null, null, null, null, "_id");
    try {
      while (cursor.moveToNext()) {
        rows.add(new Pair<>(cursor.getLong(0), cursor.getString(1)));
      }
    } finally {
      // The cursor is closed in finally, so a failing row read does not leak it.
      cursor.close();
    }
    return rows;
  }

  // Returns the number of rows deleted.
  private int delete(String table, List<Long> ids) {
    // An empty list returns early, because "_id IN ()" would not be valid SQL.
    if (ids.isEmpty()) {
      return 0;
    }
    // Builds one placeholder per id. For ids [4, 9, 12], the clause becomes "_id IN (?,?,?)" with
    // the arguments "4", "9" and "12".
    StringBuilder placeholders = new StringBuilder("?");
    String[] args = new String[ids.size()];
    for (int i = 0; i < ids.size(); i++) {
      if (i > 0) {
        placeholders.append(",?");
      }
      args[i] = Long.toString(ids.get(i));
    }
    // The ids are bound as arguments rather than spliced into the SQL text.
    return getWritableDatabase().delete(table, "_id IN (" + placeholders + ")", args);
  }
}
