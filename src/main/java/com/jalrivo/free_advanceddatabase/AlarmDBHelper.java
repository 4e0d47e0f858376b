/*
 * Keeps four tables in the SQLite file alarm.db: fired notifications, plus history, reminder and
 * favourite rows that are each keyed by a unique topic_id. The three topic tables share putTopic,
 * hasTopic and deleteTopic, so a topic can appear at most once in each table and adding it again
 * replaces its row. getAll turns any table into a list of maps from column name to text, in _id
 * order, which the list screens hand straight to their adapters.
 */
package com.jalrivo.free_advanceddatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's own database: the notifications that fired reminders left, the topics viewed
 * (history), the reminders set and the favourite topics. Every getAll... reads from the first
 * row, so an empty table ends in CursorIndexOutOfBoundsException, which callers take as "none".
 */
public class AlarmDBHelper extends SQLiteOpenHelper {

    public AlarmDBHelper(Context context) {
        // This is version 1 of alarm.db. SQLiteOpenHelper runs onCreate to build the tables the
        // first time the file is opened.
        super(context, "alarm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, n_data TEXT, n_created_date TEXT)");
        // The UNIQUE constraint on topic_id is what lets putTopic's CONFLICT_REPLACE swap out the
        // existing row for a topic instead of adding a second one.
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER UNIQUE, topic_name TEXT)");
        // r_time holds the alarm time in epoch milliseconds as SetNotification computes it. getAll
        // returns it as text, and RemindFragment parses it back with Long.parseLong.
        db.execSQL("CREATE TABLE reminder (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER UNIQUE, topic_name TEXT, r_time INTEGER)");
        db.execSQL("CREATE TABLE favourite (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER UNIQUE, topic_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Columns are read with getString, so integer columns such as _id, topic_id and r_time come
     * back as decimal text, and callers parse them where they need numbers.
     */
    private ArrayList<HashMap<String, String>> getAll(String table) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "_id");
        try {
            cursor.moveToFirst();
            do {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            } while (cursor.moveToNext());
        } finally {
            // The cursor is closed in finally, so it is released even when an empty table makes
            // getString throw.
            cursor.close();
        }
        return rows;
    }

    /** Adds the topic, or moves it to the end when it is there already. */
    private void putTopic(String table, int topicId, String topicName, ContentValues values) {
        values.put("topic_id", topicId);
        values.put("topic_name", topicName);
        // CONFLICT_REPLACE deletes the row that already holds this topic_id and inserts a new one.
        // AUTOINCREMENT gives the new row an _id above every earlier one, so getAll's _id order
        // then lists the topic last. For example, history topics 5, 9 and then 5 again read back
        // as 9, 5.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private boolean hasTopic(String table, int topicId) {
        // Only the number of matching rows is used, and the UNIQUE topic_id keeps that number at 0
        // or 1.
        Cursor cursor = getReadableDatabase().query(table, null, "topic_id = ?", new String[]{String.valueOf(topicId)}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    private void deleteTopic(String table, int topicId) {
        // Deleting a topic that has no row is not an error; the delete simply affects zero rows.
        getWritableDatabase().delete(table, "topic_id = ?", new String[]{String.valueOf(topicId)});
    }

    /** Empties the named table. */
    private void deleteAll(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public ArrayList<HashMap<String, String>> getAllNotification(Context context) {
        return getAll("notification");
    }

    public void insertNotification(String data, String createdDate) {
        ContentValues values = new ContentValues();
        values.put("n_data", data);
        values.put("n_created_date", createdDate);
        // This is a plain insert with no uniqueness on notification rows, so each fired reminder
        // adds a new row, even for the same topic.
        getWritableDatabase().insert("notification", null, values);
    }

    /**
     * The table name comes from the caller and goes straight to deleteAll, so any of the four
     * tables can be emptied through this method.
     */
    public void setSqlDeleteAllNotification(String table) {
        deleteAll(table);
    }

    public ArrayList<HashMap<String, String>> getAllHistory(Context context) {
        return getAll("history");
    }

    public void insertHistory(String topicName, int topicId) {
        putTopic("history", topicId, topicName, new ContentValues());
    }

    public void deleteHistory(int topicId) {
        deleteTopic("history", topicId);
    }

    /**
     * Like setSqlDeleteAllNotification, this empties whichever table the caller names.
     */
    public void setSqlDeleteHistory(String table) {
        deleteAll(table);
    }

    /** True when a reminder is set for the topic. */
    public boolean selectAlarmCheck(int topicId) {
        return hasTopic("reminder", topicId);
    }

    /** Sets the reminder's time, replacing the one the topic had. */
    public void setReminder(int topicId, String topicName, long time) {
        ContentValues values = new ContentValues();
        // r_time is set before putTopic adds the topic columns, so the replacing row carries the
        // new time together with topic_id and topic_name.
        values.put("r_time", time);
        putTopic("reminder", topicId, topicName, values);
    }

    public ArrayList<HashMap<String, String>> getAllReminders() {
        return getAll("reminder");
    }

    public void deleteReminder(int topicId) {
        deleteTopic("reminder", topicId);
    }

    public boolean isFavourite(int topicId) {
        return hasTopic("favourite", topicId);
    }

    public void addFavourite(int topicId, String topicName) {
        putTopic("favourite", topicId, topicName, new ContentValues());
    }

    public void deleteFavourite(int topicId) {
        deleteTopic("favourite", topicId);
    }

    public ArrayList<HashMap<String, String>> getAllFavourites() {
        return getAll("favourite");
    }
}
