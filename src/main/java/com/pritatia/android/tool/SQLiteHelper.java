/*
 * Creates three SQLite tables: display with LanguageS and DisplayS columns, macaddress holding a
 * Mac string, and lastplay with a played item's names, server details, position and links.
 */
package com.pritatia.android.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
	public SQLiteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets these statements run against a database that already has the tables
		// without failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS display(ID INTEGER PRIMARY KEY AUTOINCREMENT, LanguageS VARCHAR, DisplayS VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS macaddress(ID INTEGER PRIMARY KEY AUTOINCREMENT, Mac VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS lastplay(ID INTEGER PRIMARY KEY AUTOINCREMENT, Name VARCHAR, Film VARCHAR, Picurl VARCHAR, Type INTEGER, Filmtype INTEGER, Vodid INTEGER, Format VARCHAR, ServerInfo VARCHAR, Servertype INTEGER, Httpurl VARCHAR, Columnkey VARCHAR, Position INTEGER, Links VARCHAR)");
	}

	/**
	 * A version bump runs this and changes nothing, so new columns reach only databases created
	 * fresh through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
