/*
 * Reads the chat records of one conversation as RxJava Observables over the shared DbDao.
 * queryByKey only captures the key, and list builds an Observable that runs the query when it is
 * subscribed.
 */
package com.ixnelin.moment.db

import com.ixnelin.moment.entity.msg.MsgBean
import rx.Observable
import rx.schedulers.Schedulers

/** The chat records of one conversation key ("friend<uid>", "group<gid>"). */
class MessageDao(private val db: DbDao) {

    /** The pictures and videos of the conversation, oldest first. */
    fun queryByKey(key: String) = Query(db, key)

    class Query(private val db: DbDao, private val key: String) {
        // fromCallable defers the query until subscription, and each new subscription queries
        // again.
        fun list(): Observable<List<MsgBean>> = Observable.fromCallable {
            db.query(
                "SELECT mid, type, content_type, content, remark, local_audio_path, from_name, from_name_remark, " +
                        "nickname, orientation, msg_status, timestamp FROM chat_record WHERE chat_key = ? " +
                        "AND content_type IN ('img', 'video') ORDER BY timestamp, _id", arrayOf(key)
            ) {
                MsgBean().apply {
                    mid = it.getString(0)
                    type = it.getString(1)
                    content_type = it.getString(2)
                    // content, remark and localAudioPath turn NULL into the empty string, while
                    // the other text fields may stay null.
                    content = it.getString(3) ?: ""
                    remark = it.getString(4) ?: ""
                    localAudioPath = it.getString(5) ?: ""
                    from_name = it.getString(6)
                    from_name_remark = it.getString(7)
                    nickname = it.getString(8)
                    orientation = it.getInt(9)
                    msgStatus = it.getInt(10)
                    timestamp = it.getLong(11)
                }
            }
        }.subscribeOn(Schedulers.io())
    }
}
