/*
 * Tests recognizeMusic end to end. Two synthetic tone sequences are written as WAV files and
 * listed in a catalog served by a separate Java process on a free local port. Each test points the
 * recognition URL preference at a port, feeds the AudioRecord shadow a PCM clip and reads the
 * outcome from the latest toast. The process is started once per class, after its first output
 * line, and destroyed afterwards.
 */
package com.obdenix.music

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.novasound.music.R
import com.obdenix.music.constants.RecognitionServerUrlKey
import com.obdenix.music.utils.LocalStorageHelperGetStorageSummary
import com.obdenix.music.utils.preferences
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin

/** Runs recognition against the recognition-server stand-in under stubs/, started on this machine. */
@RunWith(RobolectricTestRunner::class)
class MusicRecognitionTest {
    companion object {
        private const val RATE = 16_000
        private val songA = listOf(440, 660, 550, 880, 495, 740, 620, 830)
        private val songB = listOf(300, 350, 400, 450, 500, 600, 700, 800)
        /**
         * Opening and closing a socket on port 0 yields a port that was free at that moment.
         */
        private val port = ServerSocket(0).use { it.localPort }
        private lateinit var server: Process

        /** 16-bit mono PCM: each tone lasts half a second, the list repeated over [seconds]. */
        fun pcm(tones: List<Int>, seconds: Double, from: Double = 0.0): ByteArray {
            // Two bytes per sample. A 5-second clip is 80000 samples, or 160000 bytes.
            val buffer = ByteBuffer.allocate((seconds * RATE).toInt() * 2).order(ByteOrder.LITTLE_ENDIAN)
            repeat((seconds * RATE).toInt()) { i ->
                val t = from + i.toDouble() / RATE
                // The tone index is floor(t / 0.5) modulo the list size. With from 3.27 the first
                // sample is tone 6 of songA, 620 Hz. An amplitude of 12000 stays inside the Short
                // range.
                buffer.putShort((sin(2 * PI * tones[(t / 0.5).toInt() % tones.size] * t) * 12000).toInt().toShort())
            }
            return buffer.array()
        }

        /**
         * Each catalog song is 12 seconds long.
         */
        private fun wav(tones: List<Int>, file: File) = file.apply {
            val data = pcm(tones, 12.0)
            // A 44-byte PCM WAV header: the RIFF size is 36 plus the data length, then a 16-byte
            // fmt chunk with format 1, one channel, RATE, byte rate RATE*2, block align 2 and 16
            // bits, then the data chunk length.
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".toByteArray()).putInt(36 + data.size).put("WAVEfmt ".toByteArray()).putInt(16)
                .putShort(1).putShort(1).putInt(RATE).putInt(RATE * 2).putShort(2).putShort(16)
                .put("data".toByteArray()).putInt(data.size)
            writeBytes(header.array() + data)
        }

        @BeforeClass @JvmStatic
        fun startServer() {
            val dir = File("target/recognition").apply { mkdirs() }
            val catalog = File(dir, "catalog.txt").apply {
                // Each catalog line holds title, artist and WAV path separated by tabs.
                writeText("Ola Azul\tLos Mareas\t${wav(songA, File(dir, "a.wav")).absolutePath}\n" +
                    "Noche Clara\tDúo Sur\t${wav(songB, File(dir, "b.wav")).absolutePath}\n")
            }
            val java = File(System.getProperty("java.home"), "bin/java").path
            // The java launcher runs the source file directly, with the port and catalog path as
            // arguments. stderr is merged into the stream read below.
            server = ProcessBuilder(java, "stubs/recognition-server/RecognitionServer.java", "$port", catalog.path)
                .redirectErrorStream(true).start()
            // Blocks until the process prints its first line. The tests start only after that.
            server.inputStream.bufferedReader().readLine()
        }

        @AfterClass @JvmStatic
        fun stopServer() { server.destroy() }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun recognize(clip: ByteArray, serverPort: Int = port): String? {
        // commit writes synchronously, so recognition reads the new URL.
        app.preferences.edit().putString(RecognitionServerUrlKey, "http://localhost:$serverPort/recognize").commit()
        var offset = 0
        val source = object : ShadowAudioRecord.AudioRecordSource {
            // Hands out successive slices of the clip and returns 0 once it is exhausted.
            override fun readInByteArray(data: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
                val n = minOf(size, clip.size - offset)
                System.arraycopy(clip, offset, data, off, n)
                offset += n
                return n
            }
        }
        ShadowAudioRecord.setSourceProvider { source }
        runBlocking { LocalStorageHelperGetStorageSummary(app, false).recognizeMusic() }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aClipOfACatalogSongNamesIt() {
        // A 5-second clip taken from 3.27 seconds into song A, so it starts mid-tone and not at
        // the song's start.
        assertEquals("Ola Azul — Los Mareas", recognize(pcm(songA, 5.0, from = 3.27)))
    }

    @Test
    fun aClipOfNoCatalogSongFindsNothing() {
        // These two tones appear in neither catalog song.
        assertEquals(app.getString(R.string.recognition_no_match), recognize(pcm(listOf(1000, 1200), 5.0)))
    }

    @Test
    fun withTheServerDownRecognitionFails() {
        // Nothing listens on a just-closed port, so the request fails rather than finding no
        // match.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(app.getString(R.string.recognition_failed), recognize(pcm(songA, 5.0), closedPort))
    }
}
