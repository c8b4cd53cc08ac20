/*
 * A content provider, registered through Robolectric under the contacts authority, answers every
 * query from a shared static table of {number, name} pairs. install replaces that table and
 * registers the provider, so it has to run before the code under test reads contacts. query
 * ignores the URI, selection, arguments and sort order, and returns one row per stored entry with
 * only the number and display-name columns filled.
 */
package com.selraria.nongxin.cn;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's contacts provider (the phone book), with stored entries: every query
 * of phone numbers answers them, with the columns asked for (number, display name).
 */
public class PhoneBookProvider extends ContentProvider {

    /**
     * Static so that the provider instance Robolectric creates sees what install stored; until
     * install runs, a query returns a cursor with the asked-for columns and no rows.
     */
    private static String[][] entries = new String[0][];

    /** Makes the phone book hold entries of {number, name}. */
    static void install(String[]... stored) {
        entries = stored;
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] entry : entries) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // entry[0] is read only for the number column and entry[1] only for the display
                // name, so a one-element entry works unless the name is asked for; any other
                // projected column gets null.
                row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? entry[0]
                        : projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? entry[1] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
