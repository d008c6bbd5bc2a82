package com.brirodor.emailfwd;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Test stand-in for the system SMS provider (content://sms, /inbox, /sent, /ID) on an in-memory table. */
public class FakeSmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table sms(_id integer primary key autoincrement, thread_id integer default 1,"
                + " address text, person text, date integer, read integer default 0, type integer default 1,"
                + " body text, protocol text, status integer default -1, seen integer default 0, sub_id integer default -1)");
        return true;
    }

    private String where(Uri uri, String selection) {
        String seg = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        String w = seg.equals("inbox") ? "type=1" : seg.equals("sent") ? "type=2"
                : seg.matches("\\d+") ? "_id=" + seg : "1=1";
        return selection == null ? w : w + " and (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("sms", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        v.put("type", uri.toString().contains("sent") ? 2 : 1);
        if (!v.containsKey("date")) v.put("date", System.currentTimeMillis());
        return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, v));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("sms", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("sms", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
