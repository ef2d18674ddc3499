/*
 * Keeps received push notifications in a local SQLite table with five text columns. The messaging
 * service writes rows through addNotification, getAllNotifications reads them back as
 * NotificationItem objects, updateNotification rewrites rows by id, and deleteTable empties the
 * table by dropping and re-creating it. The write methods close the database when they finish, so
 * each call opens it again through writableDatabase or readableDatabase.
 */
package com.dorlario.mysogo.services

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.dorlario.mysogo.data.remote.model.NotificationItem

class PohKongDBOpenHelper(context: Context) : SQLiteOpenHelper(context,
    DATABASE_NAME,
    null,
    DATABASE_VERSION) {

    /**
     * No column is a key or marked unique, so the same message id can be inserted more than once.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val create = ("CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " TEXT,"
                + COLUMN_TITLE + " TEXT," + COLUMN_DESCRIPTION + " TEXT," + COlUMN_IMAGE + " TEXT,"+
                "$COLUMN_DATE TEXT )")
        db.execSQL(create)
    }

    /**
     * Any version change drops every stored notification rather than migrating it.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * Returns the new row id, or -1 if SQLite could not insert the row.
     */
    fun addNotification(item: NotificationItem): Long {
        val db = writableDatabase
        val contentValues = ContentValues()
        contentValues.put(COLUMN_ID, item.id)
        contentValues.put(COLUMN_TITLE, item.title)
        contentValues.put(COLUMN_DESCRIPTION, item.description)
        contentValues.put(COlUMN_IMAGE, item.image)
        contentValues.put(COLUMN_DATE, item.date)
        val id = db.insert(TABLE_NAME, null, contentValues)
        db.close()
        return id
    }

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns. If a column is
     * missing, getColumnIndex gives -1 and the read throws. The catch below then returns an empty
     * list and drops any rows already read.
     */
    fun getAllNotifications(): List<NotificationItem> {
        val notification = ArrayList<NotificationItem>()
        val selectQuery = "SELECT * FROM $TABLE_NAME"
        val db = this.readableDatabase
        val cursor: Cursor
        try {
            cursor = db.rawQuery(selectQuery, null)
        } catch (e: SQLiteException) {
            db.execSQL(selectQuery)
            return ArrayList()
        }
        try {
            var id: String
            var title: String
            var description: String
            var image: String
            var date: String

            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(cursor.getColumnIndex(COLUMN_ID))
                    title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE))
                    description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION))
                    image = cursor.getString(cursor.getColumnIndex(COlUMN_IMAGE))
                    date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE))

                    val contactContainer = NotificationItem(
                        id = id,
                        title = title,
                        description = description,
                        image = image,
                        date = date
                    )
                    notification.add(contactContainer)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ArrayList()
        } finally {
            cursor.close()
        }
        return notification
    }

    /**
     * Matches on Id alone, so every row sharing that id is overwritten. The count of changed rows
     * is only logged and is never returned.
     */
    fun updateNotification(item: NotificationItem) {
        val db = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(COLUMN_ID, item.id)
        contentValues.put(COLUMN_TITLE, item.title)
        contentValues.put(COLUMN_DESCRIPTION, item.description)
        contentValues.put(COlUMN_IMAGE, item.image)
        contentValues.put(COLUMN_DATE, item.date)
        val i = db.update(TABLE_NAME, contentValues,
            "$COLUMN_ID = ?", arrayOf(item.id))
        if (i >= 1) Log.v("@@@WWe", " Record updated")
        else Log.v("@@@WWe", " Not updated")
        db.close()
    }

    /**
     * Clears all notifications. The create statement repeats the one in onCreate and must be kept
     * the same as it.
     */
    fun deleteTable() {
        val db = this.writableDatabase
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " TEXT,"
                + COLUMN_TITLE + " TEXT," + COLUMN_DESCRIPTION + " TEXT," + COlUMN_IMAGE + " TEXT," + "$COLUMN_DATE TEXT )"
        )
        db.close()
    }

    /**
     * Raising DATABASE_VERSION sends existing installs through onUpgrade, which deletes their
     * stored notifications.
     */
    companion object {

        private val DATABASE_VERSION = 1
        private val DATABASE_NAME = "pohkong.db"

        val TABLE_NAME = "Notifications"

        val COLUMN_ID = "Id"
        val COLUMN_TITLE = "Title"
        val COLUMN_DESCRIPTION = "Description"
        val COlUMN_IMAGE = "Image"
        val COLUMN_DATE = "Date"
    }
}
