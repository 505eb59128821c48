/*
 * Opens a SQLite database whose file name and SQL statements come from decoder.decodeText.
 * onCreate runs one create statement, and onUpgrade runs a drop statement and then calls onCreate,
 * so any version change discards all stored rows.
 */
package com.soldafen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * These mutable static flags are shared across the whole process, and nothing in this class
	 * reads them.
	 */
	public static boolean firstRun = true;
	public static boolean notifyEnabled = true;
	public static boolean autoResume = true;
	public static boolean verifyEnabled = true;
	private static final StringDecoder decoder = new StringDecoder();

	public DatabaseHelper(Context context) {
		// The null cursor factory selects the default cursors, and the value 1 is compared with
		// the stored version to choose onCreate or onUpgrade.
		super(context, decoder.decodeText("616374696dnjczfF6E2E6462"), null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(decoder.decodeText("435245415445205441424C45204946204E4F54204558495354532066696C65646F776E6C6F672028696420696E7465676572207072696D617279206B6579206175746F696E6372656D656E742C20646F776E70617468207661726368617228313030292C2074687265616dnjczf4696420494E54454745522C20646F776E6C656E67746820494E544547455229"));
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(decoder.decodeText("44524F50205441424C452dnjczf04946204558495354532066696C65646F776E6C6F67"));
		onCreate(db);
	}
}
