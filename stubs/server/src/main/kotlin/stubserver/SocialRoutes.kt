package stubserver

import java.time.Instant

/** Family, friends, battles, referral, rankings and pools, Parcoursup formations. */
@Suppress("UNCHECKED_CAST")
object SocialRoutes {

    private fun config(b: Backend, key: String) = b.seed.obj("appconfigurations")[key] as? Map<String, Any?> ?: emptyMap()

    fun install(b: Backend) {
        family(b)
        friends(b)
        battles(b)
        referral(b)
        ranking(b)
        b.on("POST", "/parcoursupData/formationsResult") { r ->
            val ids = ((r.map()["formationIds"] as? List<Any?>) ?: emptyList()).map { it.toString() }
            val all = (b.seed.obj("parcoursup")["formations"] as? List<Map<String, Any?>>) ?: emptyList()
            ids.mapNotNull { id -> all.firstOrNull { it["id"] == id } }.map { Json.copy(it) }
        }
    }

    // region family

    private fun family(b: Backend) {
        b.on("POST", "/createAFamily") { r ->
            val m = r.me()
            if (m.familyId != null) fail(409, "E_ALREADY_IN_FAMILY", "The member already has a family")
            var code: String
            do { code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[b.newToken().take(2).toInt(16) % 32] }.joinToString("") }
            while (b.families.values.any { it.code == code })
            val f = Family(b.newId("fam"), code, m.id)
            f.memberIds.add(m.id)
            b.families[f.id] = f
            m.familyId = f.id
            Unit
        }
        b.on("POST", "/joinAFamily") { r ->
            val m = r.me()
            val f = b.families.values.firstOrNull { it.code.equals(r.str("code")?.trim(), ignoreCase = true) } ?: fail(404, "E_INVALID_FAMILY_CODE", "Unknown family code")
            if (m.familyId != null && m.familyId != f.id) fail(409, "E_ALREADY_IN_FAMILY", "The member already has a family")
            val max = (config(b, "family")["maxFamilyMembersCount"] as? Number)?.toInt() ?: 5
            if (m.id !in f.memberIds && f.memberIds.size + f.placeholders.size >= max) fail(403, "E_FAMILY_FULL", "The family is full")
            f.memberIds.add(m.id)
            m.familyId = f.id
            Unit
        }
        b.on("POST", "/updateFamily") { r ->
            val m = r.me()
            val f = m.familyId?.let { b.families[it] } ?: fail(400, "E_NO_FAMILY", "The member has no family")
            r.map()["avatar"]?.let { f.avatar = it.toString() }
            (r.map()["members"] as? List<Map<String, Any?>>)?.forEach { change ->
                val p = f.placeholders[change["placeholderId"]] ?: fail(404, "E_NOT_FOUND", "No placeholder ${change["placeholderId"]}")
                change.filterKeys { it != "placeholderId" }.forEach { (k, v) -> p[k] = v }
            }
            Unit
        }
        b.on("POST", "/removeFromFamily") { r ->
            val m = r.me()
            val f = m.familyId?.let { b.families[it] } ?: fail(400, "E_NO_FAMILY", "The member has no family")
            val placeholderId = r.str("placeholderId")
            val memberId = r.str("memberId")
            when {
                placeholderId != null -> {
                    if (f.parentId != m.id) fail(403, "E_NOT_PARENT", "Only the family's parent removes members")
                    f.placeholders.remove(placeholderId) ?: fail(404, "E_NOT_FOUND", "No placeholder $placeholderId")
                }
                memberId != null -> {
                    if (f.parentId != m.id && memberId != m.id) fail(403, "E_NOT_PARENT", "Only the family's parent removes members")
                    if (memberId == f.parentId) fail(400, "E_PARENT", "The parent can't leave the family")
                    if (!f.memberIds.remove(memberId)) fail(404, "E_NOT_FOUND", "No member $memberId in the family")
                    b.members[memberId]?.familyId = null
                }
                else -> fail(400, "E_MISSING_ID", "memberId or placeholderId is required")
            }
            Unit
        }
    }

    // endregion

    // region friends

    private fun friendState(me: Member, other: Member): String? = when {
        other.id in me.friends && me.id in other.friends -> "friend"
        // As the app reads them: "requested" when I asked the other, "requesting" when the other asks me (I may accept).
        other.id in me.friends -> "friendshipRequested"
        me.id in other.friends -> "friendshipRequesting"
        else -> null
    }

    private fun friendJson(b: Backend, me: Member, o: Member): JMap = linkedMapOf(
        "id" to o.id, "name" to o.displayName(), "displayName" to o.displayName(), "avatarMediaId" to o.fields["avatar"],
        "subscribed" to o.subscribed, "friendshipState" to friendState(me, o),
        "mutualFriendIds" to o.friends.filter { it in me.friends }, "friendCount" to o.friends.count { b.members[it]?.friends?.contains(o.id) == true },
        "levelOfEducationName" to o.fields["levelOfEducation"], "schoolName" to o.fields["schoolInstitut"],
        "xp" to MemberRoutes.xp(b, o), "streak" to MemberRoutes.streak(o).first, "level" to 1,
    )

    private fun suggestion(o: Member, message: String?, contact: Boolean) = linkedMapOf(
        "id" to o.id, "name" to o.displayName(), "displayName" to o.displayName(), "avatarMediaId" to o.fields["avatar"],
        "matchingMessage" to message, "isContact" to contact)

    private fun friends(b: Backend) {
        b.on("GET", "/friend") { r ->
            val m = r.me()
            val related = b.members.values.filter { it.id != m.id && friendState(m, it) != null }
            linkedMapOf("friends" to related.map { friendJson(b, m, it) }, "config" to Json.copy(config(b, "friends")), "medias" to emptyList<Any>())
        }
        b.on("GET", "/friend/{id}") { r -> friendJson(b, r.me(), b.members[r.param("id")] ?: fail(404, "E_NOT_FOUND", "No member ${r.param("id")}")) }
        b.on("POST", "/friend/search") { r ->
            val m = r.me()
            val q = r.str("search")?.trim()?.lowercase().orEmpty()
            if (q.length < 2) return@on emptyList<Any>()
            b.members.values.filter { it.id != m.id && (it.displayName().lowercase().contains(q) || it.email.lowercase() == q) }
                .map { suggestion(it, null, false) }
        }
        // Members found among the given contacts first, then members sharing the school or level of education
        b.on("POST", "/friend/suggestion") { r ->
            val m = r.me()
            val contacts = (r.map()["contacts"] as? List<Map<String, Any?>>) ?: (r.map().values.firstOrNull { it is List<*> } as? List<Map<String, Any?>>) ?: emptyList()
            val emails = contacts.flatMap { c -> listOfNotNull(c["email"]) + ((c["emails"] as? List<Any?>) ?: emptyList()) }.map { it.toString().lowercase() }.toSet()
            val others = b.members.values.filter { it.id != m.id && friendState(m, it) == null }
            val fromContacts = others.filter { it.email.lowercase() in emails }.map { suggestion(it, "In your contacts", true) }
            val alike = others.filter { it.email.lowercase() !in emails && ((m.fields["schoolInstitut"] != null && it.fields["schoolInstitut"] == m.fields["schoolInstitut"]) ||
                (m.fields["levelOfEducation"] != null && it.fields["levelOfEducation"] == m.fields["levelOfEducation"])) }
                .map { suggestion(it, "Same school or class", false) }
            fromContacts + alike
        }
        b.on("POST", "/friend/{id}") { r ->
            val m = r.me()
            val o = b.members[r.param("id")] ?: fail(404, "E_NOT_FOUND", "No member ${r.param("id")}")
            if (o.id == m.id) fail(400, "E_SELF", "A member can't befriend themself")
            m.friends.add(o.id)
            if (r.map()["forceAddFriend"] == true) o.friends.add(m.id)
            Unit
        }
        b.on("DELETE", "/friend/{id}") { r ->
            val m = r.me()
            val removed = m.friends.remove(r.param("id")) or (b.members[r.param("id")]?.friends?.remove(m.id) == true)
            if (!removed) fail(404, "E_NOT_FOUND", "No friendship with ${r.param("id")}")
            Unit
        }
    }

    // endregion

    // region battles

    private fun battleJson(b: Backend, battle: JMap): JMap {
        val end = battle["endDate"]?.toString()?.let { parseDate(it) }
        if (end != null && Instant.now().isAfter(end)) battle["status"] = "finished"
        val out = Json.copy(battle) as JMap
        out["challengers"] = (battle["challengerIds"] as List<String>).mapNotNull { b.members[it] }.associate { o ->
            o.id to linkedMapOf("id" to o.id, "name" to o.displayName(), "levelOfEducation" to o.fields["levelOfEducation"], "avatarMediaId" to o.fields["avatar"])
        }
        out.remove("challengerIds")
        return out
    }

    /** The disciplines and chapters of the battle's items, from the seed categories. */
    private fun disciplinesOf(b: Backend, items: List<Map<String, Any?>>): List<JMap> {
        val categories = b.seed.list("content", "categories")
        return items.groupBy { it["disciplineId"] }.mapNotNull { (disciplineId, its) ->
            val d = categories.firstOrNull { it["id"] == disciplineId } ?: return@mapNotNull null
            linkedMapOf("id" to d["id"], "title" to d["title"], "mediaIcon" to d["mediaIcon"],
                "chapters" to its.mapNotNull { i -> categories.firstOrNull { it["id"] == i["chapterId"] } }.distinct()
                    .map { linkedMapOf("id" to it["id"], "title" to it["title"]) })
        }
    }

    private fun battleFor(b: Backend, r: Req): JMap {
        val battle = b.battles[r.param("id")] ?: fail(404, "E_NOT_FOUND", "No battle ${r.param("id")}")
        return battle
    }

    private fun battles(b: Backend) {
        b.on("GET", "/battles") { r ->
            val m = r.me()
            b.battles.values.filter { m.id in (it["challengerIds"] as List<String>) || it["initiatorMemberId"] == m.id }.map { battleJson(b, it) }
        }
        b.on("POST", "/battle/init") { r ->
            val m = r.me()
            val items = (r.map()["exerciseItems"] as? List<Map<String, Any?>>) ?: emptyList()
            if (items.isEmpty()) fail(400, "E_NO_CONTENT", "A battle needs exercise items")
            val exercises = b.seed.list("content", "exercises")
            val seedItems = b.seed.list("content", "exerciseItems")
            val content = items.map { i ->
                val ex = exercises.firstOrNull { it["id"] == i["exerciseId"] }
                linkedMapOf("id" to i["id"], "exerciseId" to i["exerciseId"], "chapterId" to ex?.get("chapterId"), "disciplineId" to ex?.get("disciplineId"))
            }
            val duration = (config(b, "battles")["durationInMinutes"] as? Number)?.toLong() ?: 1440L
            val battle: JMap = linkedMapOf("id" to b.newId("battle"), "durationInMinutes" to duration,
                "endDate" to iso(Instant.now().plusSeconds(duration * 60)), "initiatorMemberId" to m.id,
                "libraryBookId" to r.str("libraryBookId"), "status" to "inProgress",
                "content" to linkedMapOf("exerciseItems" to content, "disciplines" to disciplinesOf(b, content), "maxPoints" to content.sumOf { c -> (seedItems.firstOrNull { it["id"] == c["id"] }?.get("maxPoints") as? Number)?.toInt() ?: 1 }),
                "results" to linkedMapOf<String, Any?>(), "challengerIds" to arrayListOf(m.id))
            b.battles[battle["id"].toString()] = battle
            battleJson(b, battle)
        }
        b.on("POST", "/battle/{id}/addMembers") { r ->
            val battle = battleFor(b, r)
            if (battle["initiatorMemberId"] != r.me().id) fail(403, "E_NOT_INITIATOR", "Only the initiator adds members")
            val ids = ((r.map()["challengedMemberIds"] as? List<Any?>) ?: emptyList()).map { it.toString() }
            ids.forEach { if (!b.members.containsKey(it)) fail(404, "E_NOT_FOUND", "No member $it") }
            val challengers = battle["challengerIds"] as MutableList<String>
            ids.filter { it !in challengers }.forEach { challengers.add(it) }
            battleJson(b, battle)
        }
        b.on("POST", "/battle/{id}/join") { r ->
            val battle = battleFor(b, r)
            val challengers = battle["challengerIds"] as MutableList<String>
            if (r.me().id !in challengers) challengers.add(r.me().id)
            battleJson(b, battle)
        }
        b.on("POST", "/battle/{id}/updateResults") { r ->
            val m = r.me()
            val battle = battleFor(b, r)
            if (m.id !in (battle["challengerIds"] as List<String>)) fail(403, "E_NOT_CHALLENGER", "The member is not in this battle")
            if (battleJson(b, battle)["status"] == "finished") fail(409, "E_BATTLE_FINISHED", "The battle is over")
            val results = battle["results"] as JMap
            val mine = (results[m.id] as? JMap) ?: linkedMapOf<String, Any?>("progressionsByExerciseItem" to linkedMapOf<String, Any?>()).also { results[m.id] = it }
            val byItem = mine["progressionsByExerciseItem"] as JMap
            r.list().filterIsInstance<Map<String, Any?>>().forEach { p -> p["id"]?.let { byItem[it.toString()] = p } }
            mine["points"] = byItem.values.sumOf { ((it as Map<String, Any?>)["points"] as? Number)?.toDouble() ?: 0.0 }
            mine["maxPoints"] = (battle["content"] as Map<String, Any?>)["maxPoints"]
            val total = ((battle["content"] as Map<String, Any?>)["exerciseItems"] as List<Any?>).size
            mine["status"] = if (byItem.size >= total) "finished" else "inProgress"
            if ((battle["challengerIds"] as List<String>).all { (results[it] as? Map<String, Any?>)?.get("status") == "finished" }) battle["status"] = "finished"
            battleJson(b, battle)
        }
    }

    // endregion

    // region referral

    private fun referral(b: Backend) {
        b.on("GET", "/referral") { r ->
            val m = r.me()
            val c = config(b, "referral")
            linkedMapOf("referralCode" to m.referralCode,
                "referFriend" to linkedMapOf("title" to c["referTitle"], "share" to linkedMapOf("title" to c["shareTitle"], "buttonText" to c["shareButton"],
                    "message" to "${c["shareMessage"] ?: ""} ${m.referralCode}".trim(), "shareMessage" to "${c["shareMessage"] ?: ""} ${m.referralCode}".trim())),
                "referredFriends" to linkedMapOf("title" to c["referredTitle"],
                    "list" to b.members.values.filter { it.referredBy == m.id }.map { linkedMapOf("displayName" to it.displayName(), "avatar" to it.fields["avatar"]) }))
        }
        b.on("GET", "/referral/verify", auth = false) { r ->
            val code = r.q("referralCode")
            linkedMapOf("isValid" to (code != null && b.members.values.any { it.referralCode == code && it.id != r.member?.id }))
        }
    }

    // endregion

    // region rankings

    private fun ranking(b: Backend) {
        b.on("GET", "/memberRankingv3") { r ->
            val m = r.me()
            val type = r.q("type") ?: "default"
            val types = (config(b, "ranking")["types"] as? List<Map<String, Any?>>) ?: emptyList()
            val pool = b.members.values.filter { o ->
                when (type) {
                    "friends" -> o.id == m.id || friendState(m, o) == "friend"
                    "school" -> o.fields["schoolInstitut"] != null && o.fields["schoolInstitut"] == m.fields["schoolInstitut"]
                    else -> true
                }
            }.sortedByDescending { MemberRoutes.xp(b, it) }
            val rank = pool.indexOfFirst { it.id == m.id } + 1
            linkedMapOf("rankingTypes" to Json.copy(types), "type" to type, "rank" to rank, "total" to pool.size,
                "rankDisplay" to "$rank/${pool.size}", "xp" to MemberRoutes.xp(b, m),
                "schoolInstitutName" to m.fields["schoolInstitut"], "rankingTitle" to types.firstOrNull { it["name"] == type }?.get("label"),
                "ranking" to pool.map { o -> linkedMapOf("name" to o.displayName(), "label" to "${MemberRoutes.xp(b, o)} XP", "mediaId" to o.fields["avatar"]) })
        }
        b.on("GET", "/memberPool") { r ->
            val m = r.me()
            val c = config(b, "pool")
            val pool = b.members.values.sortedByDescending { MemberRoutes.xp(b, it) }.take(((c["size"] as? Number)?.toInt() ?: 30))
            val promoted = (c["promoted"] as? Number)?.toInt() ?: 3
            linkedMapOf("memberId" to m.id, "divisionName" to c["divisionName"], "secondsLeft" to 7 * 24 * 3600L,
                "positionInPool" to pool.indexOfFirst { it.id == m.id }.takeIf { it >= 0 }?.plus(1),
                "labels" to Json.copy(c["labels"]), "divisions" to Json.copy(c["divisions"] ?: emptyList<Any>()),
                "ranks" to pool.mapIndexed { i, o ->
                    linkedMapOf("memberId" to o.id, "displayName" to o.displayName(), "avatarId" to o.fields["avatar"], "displayPosition" to i + 1,
                        "statLabel" to "${MemberRoutes.xp(b, o)} XP", "move" to if (i < promoted) "promoted" else null, "isLastOfMove" to (i == promoted - 1))
                })
        }
    }

    // endregion
}
