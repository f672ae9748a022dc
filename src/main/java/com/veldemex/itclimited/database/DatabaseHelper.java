/*
 * Provides a SQLite database that ships as an app asset. createDatabase copies the asset to the
 * app's database path when no readable file is there, and openDatabase then opens that file
 * read-write. The constructor sets the static dbPath that checkDatabase, copyDatabase and
 * openDatabase all use, so an instance must be built before any of them runs. close releases the
 * read-write handle and then the helper's own.
 */
package com.veldemex.itclimited.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "ITC_INFORMATION.sqlite";

	private static String dbPath = "";

	private final Context context;

	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
		// dbPath is static, so each new instance rewrites it for all instances.
		dbPath = context.getDatabasePath(DB_NAME).getPath();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {

	}

	/**
	 * Treats the database as present if the file at dbPath opens read-only. An open failure counts
	 * as absent, and a successful probe is closed at once.
	 */
	private boolean checkDatabase() {
		SQLiteDatabase tempDB = null;
		try {
			tempDB = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// database doesn't exist
		}
		if (tempDB != null) {
			tempDB.close();
		}
		return tempDB != null;
	}

	private void copyDatabase() throws IOException {
		// Open your database file in assets as the input stream
		try (InputStream input = context.getAssets().open(DB_NAME);
				// Open the empty db as the output stream
				OutputStream output = new FileOutputStream(dbPath)) {
			// Copies in 1024-byte chunks until read reports no more bytes.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
		}

	}

	public void createDatabase() {
		if (checkDatabase()) {
			// database already exists
		} else {
			// create the empty database, then overwrite it with the bundled copy
			this.getReadableDatabase();
			try {
				copyDatabase();
			} catch (IOException e) {
				System.out.println("Unable to create database" + e);
			}
		}
	}

	public void openDatabase() {
		database = SQLiteDatabase.openDatabase(dbPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}
}
