/*
 * Holds the app-wide Room database, built lazily from the application context. Also holds a
 * suspend helper that clears the stored account keys off the main thread.
 */
package com.obdenix.music

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.obdenix.music.constants.AccountKeys
import com.obdenix.music.db.MusicDatabase
import com.obdenix.music.utils.preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class App : Application() {
    /** The app's one database, created on first use and handed to the screens that import into it. */
    val database: MusicDatabase by lazy {
        Room.databaseBuilder(this, MusicDatabase::class.java, "music.db").build()
    }

    companion object {
        /** Removes the stored signed-in account; every other preference stays. */
        suspend fun forgetAccount(context: Context) = withContext(Dispatchers.IO) {
            // All account keys are removed in one editor. commit writes synchronously, which is
            // why the call runs on the IO dispatcher, and its true or false result is what
            // forgetAccount returns.
            context.preferences.edit().apply { AccountKeys.forEach(::remove) }.commit()
        }
    }
}
