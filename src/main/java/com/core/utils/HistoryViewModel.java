/*
 * Stores history rows in an SQLite table and reads them back. The constructor only creates the
 * open helper; the database file is opened on the first insert or getAll, and onCleared closes it
 * once the ViewModel's owner is gone for good. insert writes one HistoryEntity's three strings as
 * a new row, and getAll rebuilds every row as a list in display order.
 */
package com.core.utils;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The history, kept in an SQLite table that outlives the screens.
 */
public class HistoryViewModel extends AndroidViewModel {
    private static final String TABLE = "history";

    private final SQLiteOpenHelper helper;

    public HistoryViewModel(@NonNull Application application) {
        super(application);
        helper = new SQLiteOpenHelper(application, "history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The AUTOINCREMENT id grows with each insert, and getAll uses it to order rows
                // whose date strings are equal.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, format TEXT, code TEXT, date TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insert(HistoryEntity historyEntity) {
        ContentValues values = new ContentValues();
        values.put("format", historyEntity.getFormat());
        values.put("code", historyEntity.getCode());
        values.put("date", historyEntity.getDate());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Every row, newest first: the year-first date strings sort as the times do.
     */
    public List<HistoryEntity> getAll() {
        List<HistoryEntity> rows = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws. Ties on date fall
        // back to id, so of two rows with the same date, id 4 comes before id 3 and the later
        // insert is listed first.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"format", "code", "date"},
                null, null, null, null, "date DESC, id DESC")) {
            while (cursor.moveToNext()) {
                rows.add(new HistoryEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return rows;
    }

    @Override
    protected void onCleared() {
        helper.close();
    }
}
