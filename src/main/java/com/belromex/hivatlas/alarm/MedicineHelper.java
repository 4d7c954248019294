/*
 * SQLite access to the medicines table in medicinelist.db at schema version 3. onCreate builds
 * _id, name, notes and time; onUpgrade adds feed, lat and lon to older databases. Query methods
 * return Cursors that the caller must position and close. The getter methods read fixed column
 * indexes, so they depend on each query's column order. Writes and deletes by name affect every
 * row with that name.
 */
package com.belromex.hivatlas.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MedicineHelper extends SQLiteOpenHelper {

	private static final int SCHEMA_VERSION = 3;
	private static final String DATABASE_NAME = "medicinelist.db";

	public MedicineHelper(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE medicines"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, notes TEXT, time TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps are cumulative: a version-1 database runs both blocks and gains feed, lat and
		// lon.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE medicines ADD COLUMN feed TEXT");
		}

		if (oldVersion < 3) {
			db.execSQL("ALTER TABLE medicines ADD COLUMN lat REAL");
			db.execSQL("ALTER TABLE medicines ADD COLUMN lon REAL");
		}
	}
	
	public final String MEDICINE_NAME = "name";
	public final String NOTE = "note";
	public final String TIME = "time";

	public Cursor getAll(String orderBy) {
		// The orderBy text is appended verbatim after ORDER BY.
		return (getReadableDatabase()
				.rawQuery(
						"SELECT _id, name,  notes, time FROM medicines ORDER BY "
								+ orderBy, null));
	}

	public Cursor getById(String id) {
		String[] args = { id };

		return (getReadableDatabase()
				.rawQuery(
						"SELECT _id, name, notes, time FROM medicines WHERE _ID=?",
						args));
	}

	public Cursor getByName(String name) {

		return (getReadableDatabase().rawQuery(
				"SELECT * FROM  medicines WHERE " + MEDICINE_NAME + " = ?",
				new String[] { name }));
	}

	public void insert(String name, String notes, String time) {

		ContentValues cv = new ContentValues();

		cv.put(MEDICINE_NAME, name);
		cv.put("notes", notes);
		cv.put(TIME, time);
		// MEDICINE_NAME is the null-column hack, which matters only when cv is empty; here cv
		// always holds three values.
		getWritableDatabase().insert("medicines", MEDICINE_NAME, cv);
	}

	public void update(String oldName, String name, String notes, String time) {

		ContentValues cv = new ContentValues();

		cv.put(MEDICINE_NAME, name);
		cv.put("notes", notes);
		cv.put(TIME, time);
		// Every row whose name equals oldName receives the new name, notes and time.
		getWritableDatabase().update("medicines", cv,
				MEDICINE_NAME + "=?", new String[] { oldName });
	}

	public Cursor listInfoData() {
		return (getReadableDatabase().rawQuery(
				"SELECT _id, " + MEDICINE_NAME + ",  notes, " + TIME
						+ " FROM medicines ", null));
	}

	public void deleteByName(String name) {
		getWritableDatabase().delete("medicines",
				MEDICINE_NAME + "=?", new String[] { name });
	}

	public void deleteByID(int id) {
		getWritableDatabase().delete("medicines", "_id =" + id, null);
	}

	/**
	 * The cursor must already be on a row. Indexes are 1 name, 2 notes, 3 time, then 4–6 feed, lat
	 * and lon; getAddress and getNotes both read index 2.
	 */
	public String getName(Cursor c) {
		return (c.getString(1));
	}

	public String getAddress(Cursor c) {
		return (c.getString(2));
	}

	public String getTime(Cursor c) {
		return (c.getString(3));
	}

	public String getNotes(Cursor c) {
		return (c.getString(2));
	}

	public String getFeed(Cursor c) {
		return (c.getString(4));
	}

	public double getLatitude(Cursor c) {
		return (c.getDouble(5));
	}

	public double getLongitude(Cursor c) {
		return (c.getDouble(6));
	}

}
