/*
 * Registers content routes on a Backend and keeps no state of its own: seed data is always handed
 * out through Json.copy, uploads go into Backend.files, and the member's AI chapters live in
 * Backend.aiTasks. buildChapter makes a chapter at once, but items and /shouldSync serve it only
 * once checks exceeds 1, that is, after /ai/checkTaskStatus has been called twice. Search builds
 * its records from the seed on each query and matches every query word as a case-insensitive
 * substring. Every handler runs inside the lock that Backend.dispatch holds.
 */
package stubserver

import java.time.Instant

/** Library, synchronised content (seed + the member's AI chapters), media files, search, AI generation, business bundles. */
@Suppress("UNCHECKED_CAST")
object ContentRoutes {

    /** A 1x1 PNG, served for a media file that was never uploaded (a plain placeholder). */
    private val PLACEHOLDER_PNG: ByteArray = java.util.Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")

    /** A blank one-page PDF, served for a seed PDF media file (a plain placeholder). */
    private val PLACEHOLDER_PDF: ByteArray = ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n" +
        "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\nxref\n0 4\n0000000000 65535 f \n0000000009 00000 n \n" +
        "0000000058 00000 n \n0000000115 00000 n \ntrailer << /Size 4 /Root 1 0 R >>\nstartxref\n186\n%%EOF\n").toByteArray(Charsets.US_ASCII)

    /** The file-type header of an MP4 file, served for a seed video media file (a plain placeholder). */
    private val PLACEHOLDER_MP4: ByteArray = byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isommp41".toByteArray()

    private fun content(b: Backend, kind: String): List<Map<String, Any?>> = b.seed.list("content", kind)

    /** Seed items of a library book (all books when no id), plus the member's AI chapter items when asked for. */
    private fun items(b: Backend, r: Req, kind: String): List<Any?> {
        val book = r.q("libraryBookId")
        val ai = r.q("aiChapters") == "1"
        if (ai) {
            val m = r.me()
            val task = r.q("aiChapterTaskId")
            return b.aiTasks.values.filter { it.memberId == m.id && (task == null || it.taskId == task) && it.checks > 1 }
                .flatMap { (it.content[kind] as? List<Any?>) ?: emptyList() }.map { Json.copy(it) }
        }
        return content(b, kind).filter { book == null || it["appId"] == book }.map { Json.copy(it) }
    }

    private fun mediasOf(b: Backend, r: Req): List<Any?> {
        val purpose = r.q("purpose")
        return items(b, r, "medias").filter { purpose == null || ((it as Map<String, Any?>)["purpose"] ?: "content") == purpose }
    }

    fun install(b: Backend) {
        b.on("GET", "/libraryv2") { Json.copy(b.seed.obj("library")["boxes"] ?: emptyList<Any>()) }
        b.on("GET", "/librarybooks") { Json.copy(b.seed.obj("library")["books"] ?: emptyList<Any>()) }

        b.on("GET", "/categories") { r -> items(b, r, "categories") }
        b.on("GET", "/posts", auth = false) { r -> items(b, r, "posts") }
        b.on("GET", "/posts/{id}", auth = false) { r ->
            Json.copy(content(b, "posts").firstOrNull { it["id"] == r.param("id") }
                ?: b.aiTasks.values.flatMap { (it.content["posts"] as List<Map<String, Any?>>) }.firstOrNull { it["id"] == r.param("id") }
                ?: fail(404, "E_NOT_FOUND", "No post ${r.param("id")}"))
        }
        b.on("GET", "/exercises") { r ->
            linkedMapOf("exercises" to items(b, r, "exercises"), "exerciseItems" to items(b, r, "exerciseItems"), "medias" to items(b, r, "medias"))
        }
        b.on("GET", "/media") { r -> mediasOf(b, r) }
        b.on("GET", "/media/{id}") { r ->
            Json.copy(content(b, "medias").firstOrNull { it["id"] == r.param("id") } ?: fail(404, "E_NOT_FOUND", "No media ${r.param("id")}"))
        }
        b.on("GET", "/customerinfos") { r ->
            val infos = items(b, r, "customerInfos")
            val mediaIds = infos.mapNotNull { (it as Map<String, Any?>)["mediaId"] }.toSet()
            linkedMapOf("customerInfos" to infos, "medias" to content(b, "medias").filter { it["id"] in mediaIds }.map { Json.copy(it) })
        }

        // The content types changed since the given dates (all of them on a first sync)
        b.on("GET", "/shouldSync") { r ->
            fun changedSince(key: String): Boolean {
                val at = r.q(key) ?: return true
                return parseDate(at)?.isBefore(b.contentUpdatedAt) ?: true
            }
            if (r.q("aiChapters") == "1") {
                val m = r.me()
                val done = b.aiTasks.values.any { it.memberId == m.id && it.checks > 1 }
                return@on if (done) listOf("category", "post", "exercise", "medias") else emptyList<String>()
            }
            val out = ArrayList<String>()
            if (changedSince("categoriesSyncedAt")) out.add("category")
            if (changedSince("postsSyncedAt")) out.add("post")
            if (changedSince("exercisesSyncedAt")) { out.add("exercise"); out.add("medias") }
            if (changedSince("customerInfosSyncedAt")) out.add("customerInfo")
            out
        }

        // Uploads: presigned URLs on this server, then PUT of the bytes, then GET of the file
        b.on("POST", "/gcs/presign") { r ->
            val items = (r.map()["items"] as? List<Map<String, Any?>>) ?: emptyList()
            linkedMapOf("success" to true, "items" to items.map { item ->
                val name = b.newId("f") + "." + (item["ext"] ?: "bin")
                linkedMapOf("objectName" to name, "method" to "PUT",
                    "headers" to mapOf("Content-Type" to (item["contentType"] ?: "application/octet-stream")),
                    "uploadUrl" to "http://127.0.0.1:${r.headers["host"]?.substringAfter(':') ?: "8765"}/files/$name",
                    "publicUrl" to "http://127.0.0.1:${r.headers["host"]?.substringAfter(':') ?: "8765"}/files/$name")
            })
        }
        b.on("PUT", "/files/{name}", auth = false) { r -> b.files[r.param("name")] = r.raw; Unit }
        b.on("GET", "/files/{name}", auth = false) { r ->
            val name = r.param("name")
            val bytes = b.files[name] ?: when {
                name.endsWith(".png") -> PLACEHOLDER_PNG
                name.endsWith(".pdf") -> PLACEHOLDER_PDF
                name.endsWith(".mp4") -> PLACEHOLDER_MP4
                else -> fail(404, "E_NOT_FOUND", "No file")
            }
            Reply(200, bytes, when { name.endsWith(".png") -> "image/png"; name.endsWith(".pdf") -> "application/pdf"; name.endsWith(".mp4") -> "video/mp4"; else -> "application/octet-stream" })
        }

        search(b)
        ai(b)

        // Business bundles (partners, MyFuture, baskets, sponsors, events) from the seed
        val business = { key: String -> Json.copy(b.seed.obj("business")[key] ?: emptyMap<String, Any?>()) }
        b.on("GET", "/myfuturev2") { business("myfuture") }
        b.on("GET", "/schoolBasketBundle") { business("schoolBasket") }
        b.on("GET", "/profilingSchoolBasketBundle") { business("profilingSchoolBasket") }
        b.on("GET", "/careerBasketBundle") { business("careerBasket") }
        b.on("GET", "/storyBasketBundle") { business("storyBasket") }
        b.on("GET", "/sponsorInfoBundle/{id}") { r ->
            val bundle = business("myfuture") as JMap
            val infos = (bundle["sponsorInfos"] as? List<Map<String, Any?>>)?.filter { it["id"] == r.param("id") } ?: emptyList()
            if (infos.isEmpty()) fail(404, "E_NOT_FOUND", "No sponsor info ${r.param("id")}")
            linkedMapOf("sponsorInfos" to infos, "medias" to bundle["medias"])
        }
        b.on("GET", "/eventBundle/{id}") { r ->
            val bundle = business("myfuture") as JMap
            val events = (bundle["events"] as? List<Map<String, Any?>>)?.filter { it["id"] == r.param("id") } ?: emptyList()
            if (events.isEmpty()) fail(404, "E_NOT_FOUND", "No event ${r.param("id")}")
            linkedMapOf("events" to events, "medias" to bundle["medias"])
        }

        // Adaptive learning: recommendations from the seed, the member's parameters stored
        b.on("GET", "/computedRecommendation") { Json.copy(b.seed.obj("adaptive")["recommendations"] ?: emptyList<Any>()) }
        b.on("GET", "/adaptiveChallenges") { Json.copy(b.seed.obj("adaptive")["challenges"] ?: emptyList<Any>()) }
        b.on("GET", "/memberRecommendationParameters") { r -> r.me().store("recommendationParameters").map { Json.copy(it) } }
        b.on("POST", "/multi-memberRecommendationParameters") { r ->
            val store = r.me().store("recommendationParameters")
            r.list().filterIsInstance<Map<String, Any?>>().forEach { p ->
                store.removeIf { it["id"] == p["id"] && it["type"] == p["type"] }
                store.add(LinkedHashMap(p).apply { put("member", r.me().id) })
            }
        }
    }

    // region search

    /** One search record per chapter, course and quiz of the seed: its book, chapter and discipline. */
    private fun records(b: Backend): List<JMap> {
        val categories = content(b, "categories")
        val books = (b.seed.obj("library")["books"] as? List<Map<String, Any?>>) ?: emptyList()
        fun parentOf(id: Any?) = categories.firstOrNull { c -> (c["children"] as? List<Map<String, Any?>>)?.any { it["id"] == id } == true }
        fun record(item: Map<String, Any?>, kind: String, chapter: Map<String, Any?>?): JMap {
            val discipline = categories.firstOrNull { it["id"] == (chapter ?: item)["disciplineId"] }
            val book = books.firstOrNull { it["id"] == item["appId"] }
            val lock = (chapter ?: item)["lockState"] ?: "default"
            return linkedMapOf("objectID" to item["id"], "contentId" to item["id"], "title" to item["title"], "contentType" to item["contentType"],
                "contentTypeTitle" to kind, "childrenType" to kind, "type" to lock, "parentLockState" to lock, "isSegmented" to false,
                "isPremiumContent" to ((book?.get("unlockedByProducts") as? List<*>)?.isNotEmpty() == true),
                "disciplineFieldTitle" to discipline?.get("title"), "appIds" to listOf(item["appId"]),
                "appInfos" to listOf(linkedMapOf("metaShortTitle" to book?.get("metaShortTitle"), "appId" to item["appId"],
                    "parentId" to (chapter ?: item)["id"], "parentTitle" to (chapter ?: item)["title"], "parentIsSegmented" to false)),
                "text" to listOf("title", "content", "excerpt", "description").joinToString(" ") { stripHtml(item[it]) })
        }
        return categories.filter { it["contentType"] == "chapter" }.map { record(it, "chapter", null) } +
            content(b, "posts").map { record(it, "post", parentOf(it["id"])) } +
            content(b, "exercises").map { record(it, "exercise", parentOf(it["id"])) }
    }

    private fun stripHtml(s: Any?) = s?.toString()?.replace(Regex("<[^>]*>"), " ") ?: ""

    /** The values at a dotted path ("appInfos.metaShortTitle"), through lists. */
    private fun valuesAt(v: Any?, path: List<String>): List<String> = when {
        v is List<*> -> v.flatMap { valuesAt(it, path) }
        path.isEmpty() -> listOfNotNull(v?.toString())
        v is Map<*, *> -> valuesAt(v[path[0]], path.drop(1))
        else -> emptyList()
    }

    /** Filters as `(f:"a" OR f:"b") AND (g:"c")`. */
    private fun matches(record: Map<String, Any?>, filters: String?): Boolean {
        if (filters.isNullOrBlank()) return true
        return filters.split(" AND ").all { group ->
            group.trim().removePrefix("(").removeSuffix(")").split(" OR ").any { term ->
                val field = term.substringBefore(':').trim()
                val value = term.substringAfter(':').trim().removeSurrounding("\"")
                value in valuesAt(record, field.split('.'))
            }
        }
    }

    /** Every word of the query found (case-insensitive) in the record's title or text; facet counts over the hits. */
    fun search(b: Backend, query: String, filters: String?, page: Int, hitsPerPage: Int): JMap {
        val words = query.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val hits = records(b).filter { r -> words.all { w -> ("${r["title"]} ${r["text"]}").lowercase().contains(w) } && matches(r, filters) }
            .map { it.filterKeys { k -> k != "text" } }
        val facetFields = (((b.seed.obj("appconfigurations")["appConfiguration"] as? Map<String, Any?>)
            ?.get("searchContentConfig") as? Map<String, Any?>)?.get("facets") as? List<Map<String, Any?>> ?: emptyList()).mapNotNull { it["attribute"] as? String }
        val facets = facetFields.associateWith { f -> hits.flatMap { valuesAt(it, f.split('.')).distinct() }.groupingBy { it }.eachCount() }
        val pages = if (hitsPerPage <= 0) 0 else (hits.size + hitsPerPage - 1) / hitsPerPage
        return linkedMapOf("hits" to hits.drop(page * hitsPerPage).take(hitsPerPage), "nbHits" to hits.size, "page" to page,
            "nbPages" to pages, "hitsPerPage" to hitsPerPage, "processingTimeMS" to 1, "query" to query, "params" to "query=$query",
            "facets" to facets, "exhaustiveNbHits" to true)
    }

    private fun params(r: Map<String, Any?>): Map<String, Any?> =
        (r["params"]?.toString() ?: "").split("&").filter { it.contains('=') }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") } + r.filterKeys { it != "params" }

    private fun search(b: Backend, p: Map<String, Any?>) = search(b, p["query"]?.toString() ?: "", p["filters"]?.toString(),
        p["page"]?.toString()?.toIntOrNull() ?: 0, p["hitsPerPage"]?.toString()?.toIntOrNull() ?: 20)

    /** The search-index protocol that the content search client speaks (list of indexes, query). */
    private fun search(b: Backend) {
        b.on("GET", "/1/indexes", auth = false) {
            linkedMapOf("items" to listOf(linkedMapOf("name" to "content", "createdAt" to iso(b.contentUpdatedAt), "updatedAt" to iso(b.contentUpdatedAt),
                "entries" to records(b).size, "dataSize" to 0, "fileSize" to 0, "lastBuildTimeS" to 0, "numberOfPendingTasks" to 0, "pendingTask" to false)),
                "nbPages" to 1)
        }
        b.on("POST", "/1/indexes/{index}/query", auth = false) { r -> search(b, params(r.map())) }
    }

    // endregion

    // region AI chapters

    private fun ai(b: Backend) {
        val config = { Json.copy(b.seed.obj("content")["aiConfiguration"] ?: emptyMap<String, Any?>()) as JMap }
        b.on("GET", "/ai/aiChapterConfiguration") { config() }

        b.on("POST", "/ai/moderateMemberRequest") { r ->
            val banned = (config()["bannedWords"] as? List<String>) ?: emptyList()
            val out = linkedMapOf<String, Any?>()
            if (r.map().containsKey("userInput")) {
                val text = r.str("userInput")?.trim().orEmpty()
                val bad = banned.firstOrNull { text.lowercase().contains(it.lowercase()) }
                val max = ((config()["textConfig"] as? Map<String, Any?>)?.get("maxLength") as? Number)?.toInt() ?: 5000
                val error = when { text.length < 3 -> "E_TOO_SHORT"; text.length > max -> "E_TOO_LONG"; bad != null -> "E_MODERATE"; else -> null }
                out["userInput"] = linkedMapOf("isValid" to (error == null), "error" to error)
            }
            if (r.map().containsKey("fileUrlsInput")) {
                out["fileUrlsInput"] = ((r.map()["fileUrlsInput"] as? List<Any?>) ?: emptyList()).map { url ->
                    val name = url.toString().substringAfterLast('/')
                    linkedMapOf("url" to url, "isValid" to b.files.containsKey(name), "error" to if (b.files.containsKey(name)) null else "E_FILE_NOT_FOUND")
                }
            }
            out
        }

        b.on("POST", "/ai/generateAIChapter") { r ->
            val m = r.me()
            val input = r.str("userInput")?.trim().orEmpty()
            val fileUrls = (r.map()["fileUrlsInput"] as? List<Any?>)?.map { it.toString() } ?: emptyList()
            if (input.isEmpty() && fileUrls.isEmpty()) fail(400, "E_EMPTY_REQUEST", "A text or a file is required")
            val banned = (config()["bannedWords"] as? List<String>) ?: emptyList()
            if (banned.any { input.lowercase().contains(it.lowercase()) }) fail(406, "E_MODERATE", "The request was refused by moderation")
            val taskId = b.newId("task")
            val chapterId = b.newId("aichapter")
            b.aiTasks[taskId] = AiTask(taskId, chapterId, m.id, buildChapter(b, m, chapterId, input, fileUrls,
                r.str("disciplineId"), r.str("mainUserContentId")))
            linkedMapOf("taskId" to taskId, "chapterId" to chapterId)
        }

        // pending on the first check, completed from the second one on
        b.on("GET", "/ai/checkTaskStatus/{taskId}") { r ->
            val task = b.aiTasks[r.param("taskId")]?.takeIf { it.memberId == r.me().id } ?: fail(404, "E_NOT_FOUND", "No task ${r.param("taskId")}")
            val done = task.checks > 0
            task.checks++
            linkedMapOf("status" to if (done) "completed" else "pending", "chapterId" to task.chapterId,
                "progress" to listOf("category", "post", "exercise").map { mapOf("contentType" to it, "status" to if (done) "completed" else "pending") },
                "progressionPourcentage" to if (done) "100" else "0")
        }

        b.on("DELETE", "/ai/aiChapter/{chapterId}") { r ->
            val task = b.aiTasks.values.firstOrNull { it.chapterId == r.param("chapterId") && it.memberId == r.me().id }
                ?: fail(404, "E_NOT_FOUND", "No chapter ${r.param("chapterId")}")
            b.aiTasks.remove(task.taskId)
            Unit
        }
    }

    /** A chapter made from the member's request: sub-chapters holding a course post with the text and a quiz on its words. */
    private fun buildChapter(b: Backend, m: Member, chapterId: String, input: String, files: List<String>, disciplineId: String?, bookId: String?): JMap {
        val title = input.ifEmpty { "Chapter from ${files.size} file(s)" }.let { if (it.length > 60) it.take(57) + "..." else it }
        val postId = b.newId("aipost")
        val exerciseId = b.newId("aiexercise")
        val itemId = b.newId("aiitem")
        val words = input.split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length > 3 }.distinct()
        val others = listOf("volcano", "orbit", "sonnet", "glacier").filter { o -> words.none { it.equals(o, true) } }
        val keyword = words.maxByOrNull { it.length } ?: "file"
        val choices = (listOf(keyword) + others.take(3)).mapIndexed { i, w ->
            linkedMapOf("id" to "$itemId-c$i", "contentHtml" to w, "isCorrect" to (i == 0))
        }.shuffled(java.util.Random(chapterId.hashCode().toLong()))
        val body = buildString {
            append("<h1>").append(title).append("</h1>")
            if (input.isNotEmpty()) append("<p>").append(input).append("</p>")
            files.forEach { append("<p><a href=\"").append(it).append("\">").append(it.substringAfterLast('/')).append("</a></p>") }
        }
        // One sub-chapter a kind of content that the AI configuration names (course, quiz), holding that content.
        val kinds = (b.seed.obj("content")["aiConfiguration"] as? Map<String, Any?>)?.get("contents") as? List<Map<String, Any?>> ?: emptyList()
        val subChapters = kinds.mapNotNull { kind ->
            val child = when (kind["type"]) {
                "course" -> mapOf("id" to postId, "type" to "post", "contentType" to "course")
                "quiz" -> mapOf("id" to exerciseId, "type" to "exercise", "contentType" to "quiz")
                else -> return@mapNotNull null
            }
            linkedMapOf("id" to "$chapterId-${kind["type"]}", "appId" to bookId, "title" to kind["label"], "contentType" to "sub-chapter",
                "parentId" to chapterId, "chapterId" to chapterId, "disciplineId" to disciplineId, "childrenType" to kind["type"],
                "generatedByMemberId" to m.id, "generatedAt" to now(), "children" to listOf(child), "lockState" to "unlocked", "locked" to false)
        }
        val category = linkedMapOf("id" to chapterId, "appId" to bookId, "title" to title, "contentType" to "chapter",
            "parentId" to disciplineId, "disciplineId" to disciplineId, "generatedByMemberId" to m.id, "generatedAt" to now(),
            "children" to subChapters.map { mapOf("id" to it["id"], "type" to "category", "contentType" to "sub-chapter") },
            "lockState" to "unlocked", "locked" to false)
        val post = linkedMapOf("id" to postId, "title" to title, "contentType" to "course", "content" to body,
            "excerpt" to input.take(120), "generatedByMemberId" to m.id, "medias" to emptyList<Any>())
        val item = linkedMapOf("id" to itemId, "itemType" to "quiz", "title" to title, "maxPoints" to 1,
            "instruction" to mapOf("contentHtml" to "Which word is a key word of this chapter?"), "choices" to choices,
            "allowMultipleAnswers" to false, "explanation" to mapOf("contentHtml" to "\"$keyword\" comes from your request."))
        val exercise = linkedMapOf("id" to exerciseId, "title" to title, "parentId" to chapterId, "chapterId" to chapterId,
            "disciplineId" to disciplineId, "mode" to "quiz", "maxPoints" to 1, "generatedByMemberId" to m.id,
            "items" to listOf(mapOf("id" to itemId, "itemType" to "quiz")), "relationships" to mapOf("coursePostId" to postId, "courseCategoryId" to chapterId))
        return linkedMapOf("categories" to listOf(category) + subChapters, "posts" to listOf(post), "exercises" to listOf(exercise),
            "exerciseItems" to listOf(item), "medias" to emptyList<Any>())
    }

    // endregion
}
