/*
 * Keeps one set of sign-in details (user id, email, password, auth and refresh tokens, domain) in
 * the auth table, using the database field that DataStore.open() sets. Every save method deletes
 * all rows and then inserts one, so the table holds at most one row, and each getter reads its
 * column from the first row returned. updateAuthToken changes the token in place, and clearAuth
 * empties the table. open() must be called before any method here, or database is still null.
 */
package com.sollerix.press.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.Logger;

public class AuthStore extends DataStore {

    public AuthStore(Context context) {
        super(context);
    }

    /**
     * Replaces the stored row with all six values. Returns the new row id from insert, or -1 when
     * it fails. If the delete throws, the error is logged, nothing is inserted and -1 is returned.
     */
    public long saveAuth(String userId, String email, String password, String authToken, String refreshToken, String domain) {


        // Deleting first keeps the table to a single row; without it, the getters could read an
        // older row first.
        try {
            database.execSQL("DELETE FROM auth");
        } catch(SQLException e) {
            Logger.logError(AuthStore.class, ServiceNames.databaseServiceName, "Error code : " + AppConstants.authErrorCode + " - " + e.getMessage());
            return -1;
        }

        ContentValues values = new ContentValues();
        // A null argument is stored as an explicit NULL for that column rather than being left
        // out.
        if (userId == null) {
            values.putNull("user_id");
        } else {
            values.put("user_id", userId);
        }

        if (email == null) {
            values.putNull("email");
        } else {
            values.put("email", email);
        }

        if (password == null) {
            values.putNull("password");
        } else {
            values.put("password", password);
        }

        if (authToken == null) {
            values.putNull("auth_token");
        } else {
            values.put("auth_token", authToken);
        }

        if (refreshToken == null) {
            values.putNull("refresh_token");
        } else {
            values.put("refresh_token", refreshToken);
        }

        if (domain == null) {
            values.putNull("domain");
        } else {
            values.put("domain", domain);
        }

        return database.insert("auth", null, values);
    }

    /**
     * Replaces the stored row with only email and auth token. After the delete, the earlier user
     * id, password, refresh token and domain are gone, because this insert does not supply them.
     */
    public long saveEmailAndToken(String email, String authToken) {

        try {
            database.execSQL("DELETE FROM auth");
        } catch(SQLException e) {
            Logger.logError(AuthStore.class, ServiceNames.databaseServiceName, "Error code : " + AppConstants.authErrorCode + " - " + e.getMessage());
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("auth_token", authToken);

        return database.insert("auth", null, values);

    }

    /**
     * Like saveEmailAndToken, but the new row holds only email and password.
     */
    public long saveEmailAndPassword(String email, String password) {

        try {
            database.execSQL("DELETE FROM auth");
        } catch(SQLException e) {
            Logger.logError(AuthStore.class, ServiceNames.databaseServiceName, "Error code : " + AppConstants.authErrorCode + " - " + e.getMessage());
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("password", password);

        return database.insert("auth", null, values);

    }

    /**
     * A null where clause updates every row, which is the single stored row. If the table is
     * empty, nothing changes and no row is created.
     */
    public void updateAuthToken(String authToken) {

        ContentValues values = new ContentValues();
        values.put("auth_token", authToken);
        database.update("auth", values, null, null);

    }

    /**
     * Returns false only when the delete throws an SQLException. Emptying an already empty table
     * still returns true.
     */
    public boolean clearAuth() {

        try {
            database.execSQL("DELETE FROM auth");
        } catch(SQLException e) {
            Logger.logError(AuthStore.class, ServiceNames.databaseServiceName, "Error code : " + AppConstants.authErrorCode + " - " + e.getMessage());
            return false;
        }

        return true;

    }

    /**
     * Returns null when the table has no row or auth_token is NULL. A zero-count cursor takes the
     * logging branch.
     */
    public String getAuthToken() {

        String authToken = null;

        Cursor cursor = database.query("auth", new String[] { "auth_token" }, null, null, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {

            if (cursor.moveToFirst())
                authToken = cursor.getString(cursor.getColumnIndex("auth_token"));
            cursor.close();

        } else Logger.logInfoWithClass(AuthStore.class, ServiceNames.databaseServiceName, "No auth token found");

        return authToken;

    }

    /**
     * Same steps as getAuthToken, for refresh_token.
     */
    public String getRefreshToken() {

        String refreshToken = null;

        Cursor cursor = database.query("auth", new String[] { "refresh_token" }, null, null, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {

            if (cursor.moveToFirst())
                refreshToken = cursor.getString(cursor.getColumnIndex("refresh_token"));
            cursor.close();

        } else Logger.logInfoWithClass(AuthStore.class, ServiceNames.databaseServiceName, "No refresh token found");

        return refreshToken;

    }

    /**
     * Same steps as getAuthToken, for email.
     */
    public String getEmail() {

        String email = null;

        Cursor cursor = database.query("auth", new String[] { "email" }, null, null, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {

            if (cursor.moveToFirst())
                email = cursor.getString(cursor.getColumnIndex("email"));
            cursor.close();

        } else Logger.logInfoWithClass(AuthStore.class, ServiceNames.databaseServiceName, "No email address found.");

        return email;

    }

    /**
     * Same steps as getAuthToken, for password.
     */
    public String getPassword() {

        String password = null;

        Cursor cursor = database.query("auth", new String[] { "password" }, null, null, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {

            if (cursor.moveToFirst())
                password = cursor.getString(cursor.getColumnIndex("password"));
            cursor.close();

        } else Logger.logInfoWithClass(AuthStore.class, ServiceNames.databaseServiceName, "No password found.");

        return password;

    }
    
    /**
     * Same steps as getAuthToken, for user_id.
     */
    public String getUserId() {

        String userId = null;

        Cursor cursor = database.query("auth", new String[] { "user_id" }, null, null, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {

            if (cursor.moveToFirst())
                userId = cursor.getString(cursor.getColumnIndex("user_id"));
            cursor.close();

        } else Logger.logInfoWithClass(AuthStore.class, ServiceNames.databaseServiceName, "No user id found.");

        return userId;

    }

    /**
     * Same steps as getAuthToken, for domain.
     */
    public String getDomain() {

        String domain = null;

        Cursor cursor = database.query("auth", new String[] { "domain" }, null, null, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {

            if (cursor.moveToFirst())
                domain = cursor.getString(cursor.getColumnIndex("domain"));
            cursor.close();

        } else Logger.logInfoWithClass(AuthStore.class, ServiceNames.databaseServiceName, "No domain found.");

        return domain;

    }

}
