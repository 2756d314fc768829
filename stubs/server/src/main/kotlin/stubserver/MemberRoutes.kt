package stubserver

import java.time.LocalDate
import java.time.ZoneOffset

/** The member's own data: coaching stats, progressions, app events, favorites, assessments, preferences, grades, feed, gaming. */
@Suppress("UNCHECKED_CAST")
object MemberRoutes {

    private fun copyAll(list: List<JMap>) = list.map { Json.copy(it) }

    /** Replaces the entry with the same key values, else adds it. */
    private fun upsert(store: MutableList<JMap>, item: Map<String, Any?>, vararg keys: String) {
        store.removeIf { old -> keys.all { old[it] == item[it] } }
        store.add(LinkedHashMap(item))
    }

    fun coachingTotals(m: Member): JMap {
        val stats = m.store("coachingstats")
        val weekStart = LocalDate.now(ZoneOffset.UTC).minusDays(6).toString()
        val total = stats.sumOf { (it["minutes"] as? Number)?.toLong() ?: 0L }
        val week = stats.filter { (it["historyDate"]?.toString() ?: "") >= weekStart }.sumOf { (it["minutes"] as? Number)?.toLong() ?: 0L }
        val grades = m.store("memberGrades").mapNotNull { ((it["result"] as? Map<String, Any?>)?.get("grade") as? Map<String, Any?>)?.get("value") as? Number }
        return linkedMapOf("totalInMinutes" to total, "totalInMinutesThisWeek" to week,
            "objectiveMinutesPerWeek" to (m.fields["minutesPerWeek"] ?: stats.lastOrNull()?.get("minutesPerWeek")),
            "averageGrade" to grades.lastOrNull(), "globalScore" to stats.lastOrNull()?.get("globalScore"))
    }

    /** Days in a row (up to today) on which the member studied: a progression saved that day. */
    fun streak(m: Member): Pair<Int, Int> {
        val days = m.store("progressions").mapNotNull { it["userUpdatedAt"]?.toString()?.take(10) }.toSortedSet()
        var current = 0
        var day = LocalDate.now(ZoneOffset.UTC)
        if (day.toString() !in days) day = day.minusDays(1)
        while (day.toString() in days) { current++; day = day.minusDays(1) }
        var best = 0; var run = 0; var prev: LocalDate? = null
        days.mapNotNull { runCatching { LocalDate.parse(it) }.getOrNull() }.forEach { d ->
            run = if (prev != null && prev!!.plusDays(1) == d) run + 1 else 1
            best = maxOf(best, run); prev = d
        }
        return current to maxOf(best, current)
    }

    /** XP: the seed's reward per app event type (default 10) for every event the member sent. */
    fun xp(b: Backend, m: Member): Long {
        val rewards = b.seed.obj("gaming")["xpRewards"] as? Map<String, Any?> ?: emptyMap()
        return m.xp + m.store("appevents").sumOf { e -> (rewards[e["eventType"]] as? Number)?.toLong() ?: 10L }
    }

    /** The seed's trophies with the member's progress: the count of its app events that match the trigger ("Model.eventType"). */
    private fun trophies(b: Backend, m: Member): List<JMap> {
        val counts = m.store("appevents").groupingBy { "${it["associatedModel"]}.${it["eventType"]}" }.eachCount()
        return ((b.seed.obj("gaming")["trophies"] as? List<Map<String, Any?>>) ?: emptyList()).map { t ->
            (Json.copy(t) as JMap).also {
                val progress = counts[it["appEventTypeTrigger"]]?.toLong() ?: 0L
                it["progress"] = progress
                if (progress >= ((it["threshold"] as? Number)?.toLong() ?: 1L)) it["winDate"] = now()
            }
        }
    }

    /** The member's gaming state as the server tells it in a response's headers, with a new streak day. */
    private fun gamingHeaders(b: Backend, m: Member, streak: Int): Map<String, String> {
        val xp = xp(b, m)
        val level = ((b.seed.obj("gaming")["levels"] as? List<Map<String, Any?>>) ?: emptyList())
            .lastOrNull { xp >= ((it["xp"] as? Number)?.toLong() ?: 0L) }?.get("level") ?: 1
        return mapOf("nomad-gaming-xp" to "$xp", "nomad-gaming-level" to "$level", "nomad-gaming-streak" to "$streak", "nomad-gaming-new-streak" to "true")
    }

    fun install(b: Backend) {
        // coaching
        b.on("GET", "/coachingstats") { r -> copyAll(r.me().store("coachingstats")) }
        b.on("POST", "/coachingstats") { r -> upsert(r.me().store("coachingstats"), r.map() + ("member" to r.me().id), "historyDate", "appId", "isTotal") }
        b.on("POST", "/multi-coachingstats") { r ->
            r.list().filterIsInstance<Map<String, Any?>>().forEach { upsert(r.me().store("coachingstats"), it + ("member" to r.me().id), "historyDate", "appId", "isTotal") }
        }
        b.on("GET", "/objectives") { Json.copy(b.seed.obj("appconfigurations")["objectives"] ?: emptyList<Any>()) }

        // progressions and app events
        b.on("GET", "/progressionsv2") { r -> copyAll(r.me().store("progressions")) }
        b.on("POST", "/multi-progressionsv2") { r ->
            val before = streak(r.me()).first
            r.list().filterIsInstance<Map<String, Any?>>().forEach { upsert(r.me().store("progressions"), it + ("member" to r.me().id), "contentId", "type") }
            val after = streak(r.me()).first
            // A new day of the streak is told to the app in the gaming headers of the answer.
            if (after > before) Reply(200, emptyMap<String, Any?>(), headers = gamingHeaders(b, r.me(), after)) else Unit
        }
        // v1 progressions (one entry per key of a content's progression), kept apart from v2
        b.on("POST", "/multi-progressions") { r ->
            r.list().filterIsInstance<Map<String, Any?>>().forEach { upsert(r.me().store("progressionsv1"), it + ("member" to r.me().id), "contentId", "contextId", "key") }
        }
        b.on("GET", "/appevents") { r -> copyAll(r.me().store("appevents")) }
        b.on("POST", "/multi-appevents") { r ->
            val before = trophies(b, r.me()).filter { it["winDate"] != null }.map { it["id"] }
            r.me().store("appevents").addAll(r.list().filterIsInstance<Map<String, Any?>>().map { LinkedHashMap(it + ("member" to r.me().id)) })
            val won = trophies(b, r.me()).filter { it["winDate"] != null }.map { it["id"] } - before.toSet()
            // The trophies that these events win are told to the app in the trophies header of the answer.
            if (won.isNotEmpty()) Reply(200, emptyMap<String, Any?>(), headers = mapOf("nomad-trophies" to won.joinToString(","))) else Unit
        }
        b.on("POST", "/editoReporting") { r -> r.me().store("contentReports").add(LinkedHashMap(r.map() + ("at" to now()))); Unit }

        // favorites
        b.on("GET", "/favorites") { r -> copyAll(r.me().store("favorites")) }
        b.on("POST", "/favorites") { r ->
            val store = r.me().store("favorites")
            val existing = store.firstOrNull { it["contextId"] == r.map()["contextId"] && it["contentType"] == r.map()["contentType"] }
            existing ?: LinkedHashMap(r.map()).also { it["id"] = b.newId("fav"); store.add(it) }
        }
        b.on("DELETE", "/favorites/{favoriteId}") { r ->
            if (!r.me().store("favorites").removeIf { it["id"] == r.param("favoriteId") }) fail(404, "E_NOT_FOUND", "No favorite ${r.param("favoriteId")}")
            Unit
        }

        // planning assessments
        b.on("GET", "/assessments") { r -> copyAll(r.me().store("assessments")) }
        b.on("POST", "/multi-assessments") { r ->
            val m = r.me()
            val store = m.store("assessments")
            val items = r.list().filterIsInstance<Map<String, Any?>>()
            val limit = (b.seed.obj("appconfigurations")["appConfiguration"] as? Map<String, Any?>)?.get("maxUnsubscribedAssessments") as? Number
            val added = items.count { i -> store.none { it["uuid"] == i["uuid"] } }
            if (!m.subscribed && limit != null && store.size + added > limit.toInt()) fail(403, "E_ASSESSMENTS_LIMIT", "Limit of $limit assessments without premium")
            items.forEach { upsert(store, it, "uuid") }
        }
        b.on("DELETE", "/assessments/deleteByUuid/{uuid}") { r ->
            if (!r.me().store("assessments").removeIf { it["uuid"] == r.param("uuid") }) fail(404, "E_NOT_FOUND", "No assessment ${r.param("uuid")}")
            Unit
        }

        // preferences: their definitions and boxes from the seed; the values (seed defaults, the member's over them) go in /profile
        b.on("GET", "/memberPreferences") { r ->
            r.me()
            val seed = b.seed.obj("appconfigurations")["preferences"] as? Map<String, Any?> ?: emptyMap()
            linkedMapOf("preferences" to Json.copy(seed["definitions"] ?: emptyList<Any>()), "boxes" to Json.copy(seed["boxes"] ?: emptyList<Any>()))
        }
        b.on("POST", "/updatePreferences") { r -> r.me().preferences.putAll(r.map()); Unit }

        // grade simulator
        b.on("GET", "/gradeSimulator/{id}") { r ->
            Json.copy((b.seed.obj("forms")["gradeSimulators"] as? Map<String, Any?>)?.get(r.param("id")) ?: fail(404, "E_NOT_FOUND", "No grade simulator ${r.param("id")}"))
        }
        b.on("POST", "/memberGrades") { r ->
            val m = r.me()
            val form = (b.seed.obj("forms")["gradeSimulators"] as? Map<String, Any?>)?.get(r.str("id")) as? Map<String, Any?>
                ?: fail(404, "E_NOT_FOUND", "No grade simulator ${r.str("id")}")
            val grades = (r.map()["disciplines"] as? List<Map<String, Any?>>) ?: emptyList()
            val missing = grades.filter { it["required"] == true && it["value"] == null }
            if (r.map()["getResult"] == true && missing.isNotEmpty()) fail(400, "E_MISSING_GRADES", "Missing required grades")
            val scale = (form["scale"] as? Number)?.toDouble() ?: 20.0
            var sum = 0.0; var coeffs = 0.0
            grades.forEach { g ->
                val v = (g["value"] as? Number)?.toDouble() ?: return@forEach
                val max = (g["maxValue"] as? Number)?.toDouble()?.takeIf { it > 0 } ?: scale
                val c = (g["coeff"] as? Number)?.toDouble() ?: 1.0
                sum += v / max * scale * c; coeffs += c
            }
            val average = if (coeffs > 0) Math.round(sum / coeffs * 100) / 100.0 else null
            val mention = (form["mentions"] as? List<Map<String, Any?>>)?.lastOrNull { average != null && average >= ((it["min"] as? Number)?.toDouble() ?: 0.0) }
            val result = linkedMapOf("title" to (mention?.get("title") ?: form["title"]), "icon" to mention?.get("icon"),
                "subtitle" to mention?.get("subtitle"), "shareMessage" to "${average ?: "-"}/${scale.toInt()}",
                "grade" to linkedMapOf("value" to average, "maxValue" to scale.toInt()))
            upsert(m.store("memberGrades"), linkedMapOf("id" to r.str("id"), "disciplines" to grades, "result" to result, "at" to now()), "id")
            if (r.map()["getResult"] == false) linkedMapOf<String, Any?>() else result
        }

        // feed: seed items, read state per member
        b.on("GET", "/feed") { r ->
            val m = r.me()
            val feed = b.seed.obj("feed")
            linkedMapOf("feeds" to ((feed["feeds"] as? List<Map<String, Any?>>) ?: emptyList()).map { item ->
                (Json.copy(item) as JMap).also { it["read"] = it["id"] in m.readFeedIds }
            }, "medias" to Json.copy(feed["medias"] ?: emptyList<Any>()))
        }
        b.on("POST", "/feed/readIds") { r -> r.me().readFeedIds.addAll(((r.map()["readIds"] as? List<Any?>) ?: emptyList()).map { it.toString() }) }
        b.on("POST", "/feed/{feedItemId}/action") { r ->
            val m = r.me()
            val item = ((b.seed.obj("feed")["feeds"] as? List<Map<String, Any?>>) ?: emptyList()).firstOrNull { it["id"] == r.param("feedItemId") }
                ?: fail(404, "E_NOT_FOUND", "No feed item ${r.param("feedItemId")}")
            m.readFeedIds.add(r.param("feedItemId"))
            m.store("feedActions").add(linkedMapOf("feedItemId" to r.param("feedItemId"), "parameters" to r.body, "at" to now()))
            val action = (item["actions"] as? List<Map<String, Any?>>)?.firstOrNull()
            linkedMapOf("deeplink" to (action?.get("deeplink") ?: item["deeplink"]))
        }

        gaming(b)
    }

    private fun gaming(b: Backend) {
        val g = { b.seed.obj("gaming") }
        fun levels() = (g()["levels"] as? List<Map<String, Any?>>) ?: emptyList()
        fun bonuses(m: Member) = ((g()["bonuses"] as? List<Map<String, Any?>>) ?: emptyList()).map { bonus ->
            (Json.copy(bonus) as JMap).also { it["count"] = m.bonusCounts[it["id"]] ?: it["count"] ?: 0; m.bonusExpiries[it["id"]]?.let { e -> it["expiresAt"] = e } }
        }
        b.on("GET", "/gaming") { r ->
            val m = r.me()
            val xp = xp(b, m)
            val level = levels().lastOrNull { xp >= ((it["xp"] as? Number)?.toLong() ?: 0L) }?.get("level") ?: 1
            val (streak, best) = streak(m)
            linkedMapOf("level" to level, "xp" to xp, "streak" to streak, "bestStreak" to best,
                "streakHistory" to if (r.q("history") == "1") m.store("progressions").mapNotNull { it["userUpdatedAt"]?.toString()?.take(10) }.distinct().map { mapOf("date" to it) } else null,
                "bonusDetails" to bonuses(m),
                "levelDetails" to levels().map { l -> linkedMapOf("level" to l["level"], "xp" to l["xp"], "freeBonuses" to emptyList<Any>(),
                    "premiumBonuses" to emptyList<Any>(), "premiumBonusesObtained" to false,
                    "memberCount" to b.members.values.count { o -> (levels().lastOrNull { xp(b, o) >= ((it["xp"] as? Number)?.toLong() ?: 0L) }?.get("level") ?: 1) == l["level"] }) },
                "xpRewards" to Json.copy(g()["xpRewards"] ?: emptyMap<String, Any?>()))
        }
        b.on("POST", "/gaming/useBonus") { r ->
            val m = r.me()
            val bonus = bonuses(m).firstOrNull { it["id"] == r.str("bonus") } ?: fail(404, "E_NOT_FOUND", "No bonus ${r.str("bonus")}")
            val count = (bonus["count"] as? Number)?.toLong() ?: 0L
            if (count <= 0) fail(400, "E_NO_BONUS_LEFT", "No bonus left")
            m.bonusCounts[bonus["id"].toString()] = count - 1
            bonus["count"] = count - 1
            bonus["expiresAt"] = iso(java.time.Instant.now().plusSeconds(((bonus["durationHours"] as? Number)?.toLong() ?: 24L) * 3600))
            m.bonusExpiries[bonus["id"].toString()] = bonus["expiresAt"].toString()
            bonus
        }
        b.on("GET", "/membertrophies") { r -> linkedMapOf("thisYear" to trophies(b, r.me()), "lastYear" to emptyList<Any>()) }
    }
}
