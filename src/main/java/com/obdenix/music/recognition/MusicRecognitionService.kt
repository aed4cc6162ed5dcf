/*
 * Records five seconds of mono microphone audio and posts the raw PCM to a recognition server. It
 * then shows the matched title and artist, a no-match text or a failure text in a toast. recognize
 * runs record and then send on the IO dispatcher, and any exception from either becomes the
 * failure text. record does no permission check of its own.
 */
package com.obdenix.music.recognition

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.widget.Toast
import com.novasound.music.R
import com.obdenix.music.constants.RecognitionServerUrlKey
import com.obdenix.music.utils.preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Records a few seconds from the microphone, sends the clip to the recognition server named by the
 * app's settings and tells the user what it found. Called on the main thread.
 */
object MusicRecognitionService {
    private const val SAMPLE_RATE = 16_000
    private const val RECORD_SECONDS = 5

    suspend fun recognize(context: Context) {
        val message = try {
            // Recording and upload both block, so they run on IO; control returns to the caller's
            // context for the toast.
            val match = withContext(Dispatchers.IO) { send(context, record()) }
            if (match == null) context.getString(R.string.recognition_no_match)
            else context.getString(R.string.recognition_result, match.first, match.second)
        } catch (e: Exception) {
            Timber.tag("MusicRecognition").w(e, "Recognition failed")
            context.getString(R.string.recognition_failed)
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /** Mono 16-bit PCM, little-endian. */
    @SuppressLint("MissingPermission")
    private fun record(): ByteArray {
        // The buffer is at least 4096 bytes, even when the reported minimum is smaller or is a
        // negative error code.
        val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuffer, 4096)
        )
        // 16,000 samples per second times 2 bytes times 5 seconds gives 160,000 bytes.
        val clip = ByteArray(SAMPLE_RATE * 2 * RECORD_SECONDS)
        try {
            recorder.startRecording()
            var read = 0
            // read may return fewer bytes than asked, so it loops until the clip is full. Zero or
            // a negative error code aborts with IOException.
            while (read < clip.size) {
                val n = recorder.read(clip, read, clip.size - read)
                if (n <= 0) throw IOException("Microphone read failed: $n")
                read += n
            }
            recorder.stop()
        } finally {
            // Releasing in finally frees the microphone even when a read throws; stop is reached
            // only on success.
            recorder.release()
        }
        return clip
    }

    /** The title and artist that the server found, or null when nothing matched. */
    private fun send(context: Context, clip: ByteArray): Pair<String, String>? {
        // A server URL saved in preferences wins over the built-in string resource.
        val server = context.preferences.getString(RecognitionServerUrlKey, null)
            ?: context.getString(R.string.recognition_server_url)
        // The sample rate travels as a query parameter because the body is bare PCM with no
        // header.
        val connection = URL("$server?rate=$SAMPLE_RATE").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.outputStream.use { it.write(clip) }
            // A 200 reply must carry JSON with title and artist, or getString throws. A 404 means
            // no match, and any other code throws.
            return when (connection.responseCode) {
                HttpURLConnection.HTTP_OK -> JSONObject(connection.inputStream.bufferedReader().readText())
                    .let { it.getString("title") to it.getString("artist") }
                HttpURLConnection.HTTP_NOT_FOUND -> null
                else -> throw IOException("Recognition server answered ${connection.responseCode}")
            }
        } finally {
            connection.disconnect()
        }
    }
}
