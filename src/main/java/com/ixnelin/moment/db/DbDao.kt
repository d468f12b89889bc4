/*
 * Owns the app's SQLite file through one shared SQLiteOpenHelper. onCreate makes the four tables,
 * the read methods go through query to map cursor rows to objects, and the writes use
 * writableDatabase directly. getInstance hands out the single instance, and messageDao wraps it
 * for chat record reads.
 */
package com.ixnelin.moment.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ixnelin.moment.entity.user.BaseUserBean

/** The app's local store: users, chat relations (pin, do-not-disturb), chat records and custom emojis. */
class DbDao private constructor(context: Context) : SQLiteOpenHelper(context, "moment.db", null, 1) {

    /**
     * Runs only when the database file is first made; an existing file keeps its tables as they
     * are.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE user (uid TEXT PRIMARY KEY, nickname TEXT, remark TEXT, avatar TEXT)")
        // Both flags start at 0, meaning off, for a new conversation row.
        db.execSQL("CREATE TABLE chat_relation (id TEXT PRIMARY KEY, is_disturb INTEGER DEFAULT 0, is_top INTEGER DEFAULT 0)")
        // The autoincrement _id keeps insertion order, which MessageDao uses to order records that
        // share a timestamp.
        db.execSQL(
            "CREATE TABLE chat_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_key TEXT, mid TEXT, type TEXT, " +
                    "content_type TEXT, content TEXT, remark TEXT, local_audio_path TEXT, from_name TEXT, " +
                    "from_name_remark TEXT, nickname TEXT, orientation INTEGER DEFAULT 0, msg_status INTEGER DEFAULT 0, " +
                    "timestamp INTEGER DEFAULT 0)"
        )
        db.execSQL("CREATE TABLE emoji (id TEXT PRIMARY KEY, name TEXT, image_url TEXT, width INTEGER, height INTEGER, add_time INTEGER DEFAULT 0)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * A null uid is searched as the empty string, and no matching row gives null.
     */
    fun getUser(uid: String?): UserCachedBean? =
        query("SELECT uid, nickname, remark, avatar FROM user WHERE uid = ?", arrayOf(uid ?: "")) {
            UserCachedBean(it.getString(0), it.getString(1), it.getString(2), it.getString(3))
        }.firstOrNull()

    /**
     * Returns an empty list, not null, when the table has no rows.
     */
    fun getAllUsers(): List<BaseUserBean>? =
        query("SELECT uid, nickname, remark, avatar FROM user", arrayOf()) {
            BaseUserBean().apply {
                uid = it.getString(0)
                nickname = it.getString(1)
                remark = it.getString(2)
                avatar = it.getString(3)
            }
        }

    /** Writes the named user's remark (and avatar when given), adding the row if it is not there yet. */
    fun updateUser(uid: String?, remark: String?, avatar: String? = null) {
        val values = ContentValues().apply {
            put("remark", remark)
            if (avatar != null) put("avatar", avatar)
        }
        // update returns how many rows changed, and 0 means the uid is new, so the same values
        // plus the uid are inserted. Example: for a known uid with a null avatar, only remark
        // changes and the stored avatar stays.
        if (writableDatabase.update("user", values, "uid = ?", arrayOf(uid ?: "")) == 0) {
            values.put("uid", uid)
            writableDatabase.insert("user", null, values)
        }
    }

    fun getChatRelation(id: String): ChatRelationBean? =
        query("SELECT id, is_disturb, is_top FROM chat_relation WHERE id = ?", arrayOf(id)) {
            ChatRelationBean(it.getString(0), it.getInt(1), it.getInt(2))
        }.firstOrNull()

    fun deleteChatRecords(key: String) {
        // Deletes every record of one conversation key and leaves other keys untouched.
        writableDatabase.delete("chat_record", "chat_key = ?", arrayOf(key))
    }

    /** Newest first, so a new emoji lands where the panel inserts it. */
    fun queryAllEmojis(): List<EmojiCachedBean>? =
        query("SELECT id, name, image_url, width, height FROM emoji ORDER BY add_time DESC", arrayOf()) { emoji(it) }

    fun queryEmojiById(id: String?): EmojiCachedBean? =
        query("SELECT id, name, image_url, width, height FROM emoji WHERE id = ?", arrayOf(id ?: "")) { emoji(it) }
            .firstOrNull()

    private fun emoji(c: Cursor) = EmojiCachedBean().apply {
        id = c.getString(0)
        name = c.getString(1)
        image_url = c.getString(2)
        // isNull keeps a missing size as null instead of turning it into a number.
        width = if (c.isNull(3)) null else c.getInt(3)
        height = if (c.isNull(4)) null else c.getInt(4)
    }

    /**
     * Runs the SQL with bound arguments on the calling thread and maps rows in cursor order. use
     * closes the cursor even when row throws.
     */
    internal fun <T> query(sql: String, args: Array<String>, row: (Cursor) -> T): List<T> =
        readableDatabase.rawQuery(sql, args).use { c ->
            val list = ArrayList<T>()
            while (c.moveToNext()) list.add(row(c))
            list
        }

    companion object {
        @Volatile
        private var instance: DbDao? = null

        @JvmStatic
        fun getInstance(context: Context): DbDao =
            instance ?: synchronized(this) { instance ?: DbDao(context.applicationContext).also { instance = it } }

        @JvmStatic
        fun messageDao(context: Context) = MessageDao(getInstance(context))
    }
}
