/*
 * Reads the music alarms back from a JSON array file in the app's private files directory, on the
 * IO dispatcher.
 */
package com.obdenix.music.playback.alarm

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.File

/** A music alarm: the time it rings at and whether it is on. */
data class MusicAlarm(val id: Long, val hour: Int, val minute: Int, val enabled: Boolean)

/** The music alarms, kept as a JSON array in the app's own files. */
object MusicAlarmStore {
    /** The stored alarms, or an empty list when none is kept. */
    suspend fun load(context: Context): List<MusicAlarm> = withContext(Dispatchers.IO) {
        val file = File(context.filesDir, "music_alarms.json")
        // A missing file means no alarms. A malformed file, or an entry lacking a field, makes
        // JSONArray or a getter throw JSONException out of load.
        if (!file.exists()) return@withContext emptyList()
        val array = JSONArray(file.readText())
        List(array.length()) { i ->
            array.getJSONObject(i).run {
                MusicAlarm(getLong("id"), getInt("hour"), getInt("minute"), getBoolean("enabled"))
            }
        }
    }
}
