/*
 * Holds at most one MediaRecorder, with the clip's path and start time. start releases any earlier
 * recorder first, and a setup failure leaves recorder null instead of throwing. getDurationSeconds
 * ends a clip and keeps its file unless stopping fails; cancel ends it and deletes the file.
 * release only stops the recorder.
 */
package app.im.base.util.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import java.io.File

/** Records one voice clip at a time with MediaRecorder into the cache folder. */
class AudioRecorder {
    private var recorder: MediaRecorder? = null
    private var startTime = 0L
    var filePath: String? = null
        private set

    fun start(context: Context) {
        release()
        // The millisecond timestamp gives each clip its own cache file; an earlier clip's file is
        // left in place.
        filePath = File(context.cacheDir, "voice_${System.currentTimeMillis()}.m4a").absolutePath
        startTime = SystemClock.elapsedRealtime()
        recorder = try {
            @Suppress("DEPRECATION")
            MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(filePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            null
        }
    }

    /** Stops and gives the clip length in whole seconds, or 401 when recording failed (the file is deleted then). */
    fun getDurationSeconds(): Int {
        // Call once per clip: afterwards recorder is null, so a second call deletes the kept file
        // and returns FAILED.
        val r = recorder ?: return FAILED.also { deleteFile() }
        recorder = null
        return try {
            r.stop()
            ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        } catch (e: Exception) {
            deleteFile()
            FAILED
        } finally {
            r.release()
        }
    }

    /** Stops and throws the clip away. */
    fun cancel() {
        release()
        deleteFile()
    }

    fun release() {
        recorder?.let {
            try {
                // stop can throw, for instance when nothing was captured; ignoring it lets release
                // still free the recorder.
                it.stop()
            } catch (_: Exception) {
            }
            it.release()
        }
        recorder = null
    }

    private fun deleteFile() {
        filePath?.let { File(it).delete() }
    }

    companion object {
        const val FAILED = 401
    }
}
