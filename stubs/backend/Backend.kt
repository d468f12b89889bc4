/*
 * Stand-in for the app's server (which can't be had): an HTTP server on 127.0.0.1 (JDK HttpServer) run in-process
 * by the tests and the start command. Its state lives in memory, seeded at each start() from seed.json beside this
 * file; "{host}/" in answers becomes url().
 * E(x) = {"code":200,"msg":"","data":x}; a refused call is {"code":4xx,"msg":...} with HTTP 200; an unknown path HTTP 404.
 * GET  new_indexs                                  E({banner,hot_matches,recommend}) of LiveInfoBean: a room's match
 *                                                  fields + an anchor's, tournament_id = room id; replays video_type 1
 * GET  consult_list?page&id&member_id              E({data:[NewsBean], page, total}) category id, 20 a page; NewsBean
 *                                                  {id,title,img,video_url,paly,comments,is_like (count),likes:{likes:"1"|"0"
 *                                                  for member_id},memberid:{member_id}}
 * POST consult_likes  list_id, member_id           E({likes:"1"|"0", count}) toggles the member's like
 * GET  anchor_schedule?member_id                   E([BallEntity])
 * POST room/message/send  room_id, content, yx_room_id, content_type   E({mid}) stored; unknown room 404, no text 400
 * POST disturb_chat  type, id                      E({disturb:"1"|"0"}) toggles
 * GET  get_friend_info/<uid>                       E({uid,nickname,avatar,remark,user_remark})
 * GET  <dota2|kog|lol|csgo>_odds_list?tournament_id&type ("0" win, "-1" handicap, n round n)
 *                                                  {"code":200,"msg":"","company":[{title,data:[{change_time,score,handicap,small_score,type}]}]}
 * POST tag/create  title, user_ids                 E({id})
 * GET  tag/detail?tag_id                           E({id,title,user_ids,users:[{uid,nickname,avatar}]})
 * POST tag/save  tag_id, title, user_ids           E({id})
 * POST tag/delete  tag_id                          E({id})
 * POST conversation/delete  data=[{"type":1,"id":7}]   E({deleted:n})
 * GET  live_details?id&type[&member_id]            E(LiveDetailsBean): room id's (no id: member_id's room) match fields
 *                                                  (type, state, league_name_zh, home_team_zh, away_team_zh, scores, logos,
 *                                                  room_id, yx_room_id) + the fields
 *                                                  of anchor member_id (or the first): member_id, uid, username, nickname, face,
 *                                                  avatar, cover, viewer, url; anchors:[TVUser of the same anchor fields]
 * GET  battle_list?tournament_id&type              E([GameAnalyseBattleListBean]) the tournament's game rows
 * GET  battle_history?tournament_id&type           E([GameAnalyseBattleListBean]) its past matches
 * GET  files/<name>                                the file files/<name> (cover.png, avatar.png, logo.png, tall.png,
 *                                                  clip.mp4, manual.pdf, notes.txt, sample.xyz)
 */
package backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

object Backend {
    private var server: HttpServer? = null
    private var state = JSONObject()
    private val failures = HashMap<String, Pair<Int, String>>()

    @JvmStatic
    val dir = File("stubs/backend")

    /** Starts on port (0: a free one) with the seeded state; returns url(). */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        state = JSON.parseObject(File(dir, "seed.json").readText())
        failures.clear()
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return url()
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    @JvmStatic
    fun url() = "http://127.0.0.1:${server?.address?.port}/"

    /** The live state (seed.json's shape). */
    @JvmStatic
    fun state(): JSONObject = state

    /** Until the next start(), path (e.g. "new_indexs") answers HTTP status with body (e.g. 500, or not JSON). */
    @JvmStatic
    fun fail(path: String, status: Int, body: String) {
        failures[path] = status to body
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.removePrefix("/")
            val q = form(ex.requestURI.rawQuery) + form(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val failure = failures[path]
            val file = File(dir, path)
            when {
                failure != null -> send(ex, failure.first, failure.second.toByteArray(), "application/json; charset=utf-8")
                path.startsWith("files/") && file.isFile -> send(ex, 200, file.readBytes(), type(file.extension))
                else -> {
                    val answer = route(path, q)
                    val text = JSON.toJSONString(answer ?: err(404, "not found"), SerializerFeature.DisableCircularReferenceDetect)
                    send(ex, if (answer == null) 404 else 200, text.replace("{host}/", url()).toByteArray(), "application/json; charset=utf-8")
                }
            }
        } catch (e: Exception) {
            send(ex, 500, "{\"code\":500,\"msg\":\"${e.javaClass.simpleName}\"}".toByteArray(), "application/json; charset=utf-8")
        } finally {
            ex.close()
        }
    }

    private fun route(p: String, q: Map<String, String>): JSONObject? = when {
        p == "new_indexs" -> ok(home())
        p == "consult_list" -> ok(news(q))
        p == "consult_likes" -> like(q)
        p == "anchor_schedule" -> ok(state.getJSONObject("schedules").getJSONArray(q["member_id"] ?: "") ?: JSONArray())
        p == "room/message/send" -> sendMessage(q)
        p == "disturb_chat" -> ok(JSONObject().fluentPut("disturb", if (toggle(list("disturb"), q["id"])) "1" else "0"))
        p.startsWith("get_friend_info/") -> find("users", "uid", p.substringAfter('/'))?.let { ok(it) } ?: err(404, "用户不存在")
        p.endsWith("_odds_list") -> odds(p.removeSuffix("_odds_list"), q)
        p.startsWith("tag/") -> tag(p.removePrefix("tag/"), q)
        p == "conversation/delete" -> deleteConversations(q)
        p == "live_details" -> liveDetails(q)
        p == "battle_list" -> ok(rows("battles", q))
        p == "battle_history" -> ok(rows("history", q))
        else -> null
    }

    private fun ok(data: Any?) = JSONObject().fluentPut("code", 200).fluentPut("msg", "").fluentPut("data", data)

    private fun err(code: Int, msg: String) = JSONObject().fluentPut("code", code).fluentPut("msg", msg)

    private fun list(key: String): JSONArray = state.getJSONArray(key)

    private fun objects(key: String) = list(key).map { it as JSONObject }

    private fun find(key: String, field: String, value: String?) = objects(key).firstOrNull { it.getString(field) == value }

    private fun JSONObject.copy(vararg drop: String) = clone().apply { drop.forEach { remove(it) } }

    /** Adds value to the list, or removes it if there; true when it is in the list afterwards. */
    private fun toggle(list: JSONArray, value: String?): Boolean = if (list.remove(value)) false else list.add(value)

    private fun anchorsOf(room: JSONObject) = room.getJSONArray("anchors").mapNotNull { find("anchors", "member_id", it as String) }

    private fun liveItem(room: JSONObject, anchor: JSONObject?) = room.copy("anchors").apply {
        anchor?.let { putAll(it) }
        put("tournament_id", room["id"])
        put("video_type", 0)
        put("ad_type", 0)
        put("jump_type", 0)
    }

    private fun home(): JSONObject {
        val rooms = objects("rooms")
        val banner = objects("banners").map { b ->
            b.getString("room")?.let { id -> find("rooms", "id", id)?.let { liveItem(it, anchorsOf(it).firstOrNull()) } }
                ?: b.getString("replay")?.let { find("replays", "id", it) } ?: b
        }
        return JSONObject().fluentPut("banner", banner)
            .fluentPut("hot_matches", rooms.map { liveItem(it, anchorsOf(it).firstOrNull()) })
            .fluentPut("recommend", rooms.flatMap { r -> anchorsOf(r).map { liveItem(r, it) } } + objects("replays"))
    }

    private fun news(q: Map<String, String>): JSONObject {
        val page = q["page"]?.toIntOrNull() ?: 1
        val all = objects("news").filter { q["id"].isNullOrEmpty() || it.getString("cate_id") == q["id"] }
        val rows = all.drop((page - 1) * 20).take(20).map { n ->
            val likers = n.getJSONArray("liked_by")
            n.copy("cate_id", "liked_by", "member_id").fluentPut("is_like", likers.size.toString())
                .fluentPut("likes", JSONObject().fluentPut("likes", if (q["member_id"] in likers) "1" else "0"))
                .fluentPut("memberid", JSONObject().fluentPut("member_id", n["member_id"]))
        }
        return JSONObject().fluentPut("data", rows).fluentPut("page", page).fluentPut("total", all.size)
    }

    private fun like(q: Map<String, String>): JSONObject {
        val news = find("news", "id", q["list_id"]) ?: return err(404, "资讯不存在")
        if (q["member_id"].isNullOrEmpty()) return err(401, "请先登录")
        val liked = toggle(news.getJSONArray("liked_by"), q["member_id"])
        return ok(JSONObject().fluentPut("likes", if (liked) "1" else "0").fluentPut("count", news.getJSONArray("liked_by").size))
    }

    private fun sendMessage(q: Map<String, String>): JSONObject {
        if (find("rooms", "room_id", q["room_id"]) == null) return err(404, "房间不存在")
        if (q["content"].isNullOrBlank()) return err(400, "消息不能为空")
        val mid = (100001 + list("messages").size).toString()
        list("messages").add(JSONObject(HashMap<String, Any?>(q)).fluentPut("mid", mid))
        return ok(JSONObject().fluentPut("mid", mid))
    }

    private fun odds(game: String, q: Map<String, String>): JSONObject {
        val rows = objects("odds").filter {
            it.getString("game") == game && it.getString("tournament_id") == q["tournament_id"] && it.getString("type") == q["type"]
        }
        val company = rows.groupBy { it.getString("company") }.map { (title, l) ->
            JSONObject().fluentPut("title", title).fluentPut("data", l.map { it.copy("game", "tournament_id", "company") })
        }
        return JSONObject().fluentPut("code", 200).fluentPut("msg", "").fluentPut("company", company)
    }

    private fun tag(action: String, q: Map<String, String>): JSONObject? {
        val tag = find("tags", "id", q["tag_id"])
        if (action != "create" && tag == null) return err(404, "标签不存在")
        if (action in listOf("create", "save") && q["title"].isNullOrBlank()) return err(400, "标签名不能为空")
        if (action in listOf("create", "save") && q["user_ids"].isNullOrBlank()) return err(400, "标签成员不能为空")
        return when (action) {
            "create" -> {
                val id = ((objects("tags").maxOfOrNull { it.getIntValue("id") } ?: 0) + 1).toString()
                list("tags").add(JSONObject().fluentPut("id", id).fluentPut("title", q["title"]).fluentPut("user_ids", q["user_ids"]))
                ok(JSONObject().fluentPut("id", id))
            }
            "detail" -> ok(tag!!.copy().fluentPut("users", tag.getString("user_ids").split(',').filter { it.isNotEmpty() }.map { uid ->
                find("users", "uid", uid)?.let { JSONObject().fluentPut("uid", uid).fluentPut("nickname", it["nickname"]).fluentPut("avatar", it["avatar"]) }
                    ?: JSONObject().fluentPut("uid", uid)
            }))
            "save" -> ok(JSONObject().fluentPut("id", tag!!.fluentPut("title", q["title"]).fluentPut("user_ids", q["user_ids"])["id"]))
            "delete" -> {
                list("tags").remove(tag)
                ok(JSONObject().fluentPut("id", tag!!["id"]))
            }
            else -> null
        }
    }

    private fun deleteConversations(q: Map<String, String>): JSONObject {
        val gone = JSON.parseArray(q["data"] ?: "[]").map { it as JSONObject }
        val before = list("conversations").size
        list("conversations").removeIf { c ->
            val row = c as JSONObject
            gone.any { it.getString("type") == row.getString("type") && it.getString("id") == row.getString("id") }
        }
        return ok(JSONObject().fluentPut("deleted", before - list("conversations").size))
    }

    private fun liveDetails(q: Map<String, String>): JSONObject {
        val room = (if (q["id"].isNullOrEmpty()) objects("rooms").firstOrNull { q["member_id"] in it.getJSONArray("anchors") }
            else find("rooms", "id", q["id"])) ?: return err(404, "直播间不存在")
        val anchors = anchorsOf(room)
        val anchor = anchors.firstOrNull { it.getString("member_id") == q["member_id"] } ?: anchors.firstOrNull()
        return ok(room.copy("anchors").apply { anchor?.let { putAll(it) } }.fluentPut("anchors", anchors.map { it.copy() }))
    }

    private fun rows(key: String, q: Map<String, String>) =
        objects(key).filter { it.getString("tournament_id") == q["tournament_id"] }.map { it.copy() }

    private fun form(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun type(ext: String) = when (ext) {
        "png" -> "image/png"
        "mp4" -> "video/mp4"
        "pdf" -> "application/pdf"
        "txt" -> "text/plain; charset=utf-8"
        else -> "application/octet-stream"
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }
}
