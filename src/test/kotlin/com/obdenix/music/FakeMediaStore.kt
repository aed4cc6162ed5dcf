/*
 * A content provider registered under the media store authority that keeps audio rows in an
 * in-memory SQLite table. Tests call install, then add rows. Queries from the app are answered
 * from that table using the caller's projection, selection and sort, whatever the URI. Inserts go
 * into the same table, while delete and update change nothing. The companion's gate lets a test
 * hold every query open to observe in-progress screens.
 */
package com.obdenix.music

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import java.util.concurrent.Semaphore

/** Stands for the device's media store in tests: an SQLite table of audio rows that answers queries. */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // Passing null creates a database that lives only in memory and disappears with the
        // provider.
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, album_id INTEGER, " +
                "duration INTEGER, year INTEGER, volume_name TEXT, is_music INTEGER)"
        )
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // Acquire followed by release waits for one permit and puts it straight back. With a
        // zero-permit semaphore, queries block until the test releases, and all later queries then
        // pass. A null gate skips the wait.
        gate?.run { acquire(); release() }
        return db.query("audio", projection, selection, args, null, null, sort)
    }

    /**
     * Returns the URI with the new row id appended. Row ids start at 1 in insert order, which is
     * why the tests expect ids such as local_1.
     */
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("audio", null, values))
    override fun getType(uri: Uri) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** While set with no permit, queries wait: a scan stays running. */
        @Volatile var gate: Semaphore? = null

        /**
         * Registers an instance under MediaStore.AUTHORITY, so the application's content resolver
         * reaches this provider.
         */
        fun install() = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)

        /**
         * Inserts through the content resolver, so rows reach this provider only after install.
         * sdCard picks between the primary external volume name and another volume name. music
         * false stores is_music as 0.
         */
        fun add(title: String, artist: String?, sdCard: Boolean, durationMs: Long = 200_000, music: Boolean = true) {
            ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver.insert(
                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
                ContentValues().apply {
                    put("title", title); put("artist", artist); put("album", "Álbum"); put("album_id", 7)
                    put("duration", durationMs); put("year", 2024); put("is_music", if (music) 1 else 0)
                    put("volume_name", if (sdCard) "1a2b-3c4d" else MediaStore.VOLUME_EXTERNAL_PRIMARY)
                }
            )
        }
    }
}
