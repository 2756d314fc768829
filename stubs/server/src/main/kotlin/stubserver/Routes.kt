package stubserver

import java.time.Instant
import java.time.temporal.ChronoUnit

/** Admin calls, sign-up/login/tokens, the member's profile and profiling, the app configuration. */
@Suppress("UNCHECKED_CAST")
object Routes {

    private val HIDDEN_FIELDS = setOf("password", "identifier", "confirmsIdentifier", "confirmPassword")

    fun install(b: Backend) {
        admin(b)
        auth(b)
        profiling(b)
        ContentRoutes.install(b)
        MemberRoutes.install(b)
        SocialRoutes.install(b)
    }

    // region admin (test-only)

    private fun admin(b: Backend) {
        b.on("GET", "/__admin/ping", auth = false) { mapOf("ok" to true) }
        b.on("POST", "/__admin/reset", auth = false) { b.reset() }
        b.on("POST", "/__admin/subscribed", auth = false) { r ->
            b.memberOrFail(r.str("email")).subscribed = r.map()["subscribed"] == true
        }
        b.on("POST", "/__admin/testMember", auth = false) { r ->
            b.memberOrFail(r.str("email")).testMember = r.map()["testMember"] == true
        }
        b.on("POST", "/__admin/featureFlag", auth = false) { r ->
            b.memberOrFail(r.str("email")).featureFlags[r.str("name")!!] = r.map()["enabled"] == true
        }
        b.on("POST", "/__admin/inbox", auth = false) { b.inbox.toList() }
        b.on("POST", "/__admin/timebombVersion", auth = false) { r -> b.timebombVersion = r.str("version") }
    }

    // endregion

    // region json of a member

    fun issueTokens(b: Backend, m: Member): Pair<String, String> {
        val token = b.newToken()
        val refresh = b.newToken()
        b.tokens[token] = m.id
        b.refreshTokens[refresh] = m.id
        b.refreshOf[token] = refresh
        return token to refresh
    }

    /** The tokens the request came with (handed back where the app reads a whole user again). */
    fun requestTokens(b: Backend, r: Req): Pair<String, String>? =
        r.headers["adammembertoken"]?.let { t -> b.refreshOf[t]?.let { t to it } }

    fun userJson(b: Backend, m: Member, tokens: Pair<String, String>? = null): JMap = linkedMapOf(
        "id" to m.userId,
        "memberId" to m.id,
        "email" to m.email,
        "username" to m.email,
        "firstname" to m.fields["firstname"],
        "lastname" to m.fields["lastname"],
        "birthdate" to m.fields["birthdate"],
        "createdAt" to m.createdAt,
        "updatedAt" to m.updatedAt,
        "member" to memberJson(m, tokens),
        "otherAccounts" to emptyList<Any>(),
    )

    fun memberJson(m: Member, tokens: Pair<String, String>? = null): JMap = linkedMapOf(
        "id" to m.id,
        "token" to tokens?.first,
        "refreshToken" to tokens?.second,
        "avatar" to m.fields["avatar"],
        "displayName" to m.displayName(),
    )

    fun profile(b: Backend, m: Member): List<JMap> {
        val out = ArrayList<JMap>()
        fun add(name: String, value: Any?, label: String? = null) {
            out.add(linkedMapOf("name" to name, "label" to (label ?: m.labels[name] ?: name), "value" to value))
        }
        add("email", m.email)
        // The server's check of the address, which a contact request needs: a well-formed address here.
        add("emailDeliverable", Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(m.email))
        m.fields.filterKeys { it !in HIDDEN_FIELDS && it != "email" }.forEach { (k, v) -> add(k, v) }
        if ("displayName" !in m.fields) add("displayName", m.displayName())
        add("userContent", userContent(b, m))
        val preferences = b.seed.obj("appconfigurations")["preferences"] as? Map<String, Any?>
        add("memberPreferences", ((preferences?.get("defaults") as? Map<String, Any?>) ?: emptyMap()) + m.preferences)
        add("productsDetails", if (m.subscribed) listOf(premiumProduct(b)) else emptyList<Any>())
        // A subscribed member's profile names the product and its plan (the subscription details screen shows them).
        if (m.subscribed) premiumProduct(b).let { p ->
            add("products", p["vendorId"], "Subscription")
            add("plans", "Yearly, until ${(p["expiresAt"] as String).take(10)}", "Plan")
        }
        add("testMember", m.testMember)
        add("referralCode", m.referralCode)
        (b.seed.obj("appconfigurations")["memberLocks"] as? Map<String, Any?>)?.forEach { (k, v) -> add(k, Json.copy(v)) }
        add("featureFlags", featureFlags(b, m))
        // A member without a family gets the family settings only, without a code (the join screen sizes its code input by them).
        add("family", m.familyId?.let { b.families[it] }?.let { familyJson(b, it, m) } ?: familySettings(b))
        add("championship", championshipJson(b, m))
        return out
    }

    /** The member's place in the championship pool that `memberPool` serves: its division, position and move. */
    private fun championshipJson(b: Backend, m: Member): JMap {
        val c = b.seed.obj("appconfigurations")["pool"] as? Map<String, Any?> ?: emptyMap()
        val pool = b.members.values.sortedByDescending { MemberRoutes.xp(b, it) }.take((c["size"] as? Number)?.toInt() ?: 30)
        val position = pool.indexOfFirst { it.id == m.id } + 1
        val promoted = (c["promoted"] as? Number)?.toInt() ?: 3
        return linkedMapOf("divisionName" to c["divisionName"], "secondsLeft" to 7 * 24 * 3600L, "positionInPool" to position,
            "positionIndicator" to "$position/${pool.size}", "move" to if (position in 1..promoted) "up" else "stay")
    }

    /** The library books to synchronise: the chosen main book, the added ones, and the family children's main books. */
    private fun userContent(b: Backend, m: Member): List<JMap> {
        val books = (b.seed.obj("library")["books"] as? List<Map<String, Any?>>) ?: emptyList()
        fun entry(id: Any?, type: String, owner: Member? = null): JMap? {
            val book = books.firstOrNull { it["id"] == id } ?: return null
            return linkedMapOf("id" to id, "type" to type, "name" to book["metaTitle"], "unlockedByProducts" to (book["unlockedByProducts"] ?: emptyList<Any>()),
                "extraContent" to (book["extraContent"] ?: false), "segmented" to 0, "memberName" to owner?.displayName(), "memberId" to owner?.id)
        }
        // With the free library on, a member has no main book until one is picked there (userAssociatedAppId).
        fun mainOf(o: Member) = o.fields["userAssociatedAppId"]
            ?: b.seed.obj("appconfigurations")["defaultMainContent"].takeUnless { featureFlags(b, o)["freeLibrary"] == true }
        val out = ArrayList<JMap>()
        entry(mainOf(m), "mainContent")?.let { out.add(it) }
        ((m.fields["addedAppIds"] as? List<Any?>) ?: emptyList()).filter { it != mainOf(m) }.forEach { id -> entry(id, "added")?.let { out.add(it) } }
        m.familyId?.let { b.families[it] }?.takeIf { it.parentId == m.id }?.memberIds?.filter { it != m.id }?.mapNotNull { b.members[it] }?.forEach { child ->
            entry(mainOf(child), "childrenContent", child)?.let { out.add(it) }
        }
        return out
    }

    private fun featureFlags(b: Backend, m: Member): Map<String, Any?> =
        ((b.seed.obj("appconfigurations")["memberFeatureFlags"] as? Map<String, Any?>) ?: emptyMap()) + m.featureFlags

    /** The configured premium product, active for one year from now. */
    private fun premiumProduct(b: Backend): JMap {
        val product = (Json.copy(b.seed.obj("appconfigurations")["premiumProduct"]) as? JMap) ?: linkedMapOf()
        product["expired"] = false
        product["expiresAt"] = iso(Instant.now().plus(365, ChronoUnit.DAYS))
        return product
    }

    private fun familySettings(b: Backend): JMap {
        val config = b.seed.obj("appconfigurations")["family"] as? Map<String, Any?> ?: emptyMap()
        return linkedMapOf("maxFamilyMembersCount" to (config["maxFamilyMembersCount"] ?: 5), "invitationCodeLength" to 6, "faqUrl" to config["faqUrl"])
    }

    fun familyJson(b: Backend, f: Family, viewer: Member): JMap {
        val members = ArrayList<JMap>()
        f.memberIds.mapNotNull { b.members[it] }.forEach { o ->
            members.add(linkedMapOf(
                "memberId" to o.id, "firstname" to o.fields["firstname"], "email" to o.email, "avatar" to o.fields["avatar"],
                "status" to if (o.id == f.parentId) "parent" else "child", "isPlaceholder" to false,
                "levelOfEducationName" to o.fields["levelOfEducation"],
                "loginToken" to if (o.id != viewer.id && viewer.id == f.parentId) b.newToken().also { b.loginTokens[it] = o.id } else null,
                "switchable" to (o.id != viewer.id && viewer.id == f.parentId),
                "canBeRemoved" to (o.id != f.parentId && viewer.id == f.parentId),
                "hasNomadPlus" to o.subscribed,
                "gamingXp" to o.xp,
                "coaching" to MemberRoutes.coachingTotals(o),
            ))
        }
        f.placeholders.forEach { (pid, p) ->
            members.add(linkedMapOf("placeholderId" to pid, "memberId" to pid, "firstname" to p["firstname"], "avatar" to p["avatar"],
                "status" to "child", "isPlaceholder" to true, "canBeRemoved" to (viewer.id == f.parentId),
                "profilingInfos" to (p["profilingInfos"] ?: emptyList<Any>())))
        }
        val config = b.seed.obj("appconfigurations")["family"] as? Map<String, Any?> ?: emptyMap()
        return linkedMapOf(
            "familyCode" to f.code, "familyAvatar" to f.avatar,
            "maxFamilyMembersCount" to (config["maxFamilyMembersCount"] ?: 5), "invitationCodeLength" to f.code.length,
            "familyInviteUrl" to "${config["inviteUrl"] ?: ""}${f.code}", "faqUrl" to config["faqUrl"],
            "canAddMember" to (viewer.id == f.parentId && f.memberIds.size + f.placeholders.size < ((config["maxFamilyMembersCount"] as? Number)?.toInt() ?: 5)),
            "members" to members,
        )
    }

    // endregion

    // region auth

    private fun auth(b: Backend) {
        b.on("GET", "/appconfigurations", auth = false) {
            val config = Json.copy(b.seed.obj("appconfigurations")["appConfiguration"]) as JMap
            b.timebombVersion?.let { ((config["timeBomb"] as JMap)["android"] as JMap)["version"] = it }
            config
        }

        b.on("GET", "/signup-form", auth = false) { r ->
            val forms = b.seed.obj("forms")
            Json.copy(forms["signup-${r.q("accessType")}"] ?: forms["signup"])
        }

        b.on("POST", "/auth/local/register", auth = false) { r ->
            val values = r.map()
            val email = (values["identifier"] ?: values["email"])?.toString()?.trim()?.lowercase()
            val password = values["password"]?.toString()
            if (email.isNullOrEmpty() || !email.contains('@')) fail(400, "E_INVALID_EMAIL", "A valid email is required")
            if (password.isNullOrEmpty()) fail(400, "E_INVALID_PASSWORD", "A password is required")
            val confirm = values["confirmsIdentifier"]?.toString()?.trim()?.lowercase()
            if (confirm != null && confirm != email) fail(400, "E_IDENTIFIER_MISMATCH", "The two emails differ")
            if (b.memberByEmail(email) != null) fail(409, "E_EXISTING_ACCOUNT", "An account already exists for $email")
            val m = Member(b.newId("m"), b.newId("u"), email, b.hash(password))
            values.filterKeys { it !in HIDDEN_FIELDS }.forEach { (k, v) -> m.fields[k] = v }
            // Eight characters: the length of the app's referral code field.
            m.referralCode = "R" + m.id.uppercase().filter { it.isLetterOrDigit() }.takeLast(4).padStart(4, '0') + b.newToken().take(3).uppercase()
            values["referralCode"]?.toString()?.takeIf { it.isNotBlank() }?.let { code ->
                m.referredBy = (b.members.values.firstOrNull { it.referralCode == code } ?: fail(400, "E_INVALID_REFERRAL_CODE", "Unknown referral code")).id
            }
            b.members[m.id] = m
            Reply(201, userJson(b, m, issueTokens(b, m)))
        }

        b.on("POST", "/auth/local", auth = false) { r ->
            val m = b.memberByEmail(r.str("identifier") ?: r.str("email"))
            if (m == null || m.passwordHash != b.hash(r.str("password") ?: "")) fail(400, "E_INVALID_CREDENTIALS", "Wrong email or password")
            userJson(b, m, issueTokens(b, m))
        }

        // Login with a token the server issued (a family member's loginToken, or the member's own token)
        b.on("POST", "/auth/token", auth = false) { r ->
            val token = r.str("token")
            val m = token?.let { b.loginTokens.remove(it) ?: b.tokens[it] }?.let { b.members[it] } ?: fail(401, "E_TOKEN_EXPIRED", "Unknown token")
            userJson(b, m, issueTokens(b, m))
        }

        b.on("GET", "/refresh-token", auth = false) { r ->
            val refresh = r.headers["adammemberrefreshtoken"]
            // The refresh token stays valid until logout, so that requests refreshing at the same time all succeed
            val m = refresh?.let { b.refreshTokens[it] }?.let { b.members[it] } ?: fail(401, "E_REFRESH_TOKEN_EXPIRED", "Unknown refresh token")
            val token = b.newToken()
            b.tokens[token] = m.id
            b.refreshOf[token] = refresh
            mapOf("token" to token, "refreshToken" to refresh)
        }

        b.on("POST", "/logout") { r ->
            val m = r.me()
            b.tokens.remove(r.headers["adammembertoken"])
            b.refreshOf.remove(r.headers["adammembertoken"])?.let { refresh ->
                b.refreshTokens.remove(refresh)
                b.refreshOf.entries.filter { it.value == refresh }.forEach { b.refreshOf.remove(it.key); b.tokens.remove(it.key) }
            }
        }

        b.on("POST", "/forgot", auth = false) { r ->
            r.str("email")?.let { email -> if (b.memberByEmail(email) != null) b.inbox.add(linkedMapOf("type" to "forgot", "email" to email, "at" to now())) }
        }

        b.on("POST", "/deleteAccount") { r ->
            val m = r.me()
            if (r.str("confirm").isNullOrBlank()) fail(400, "E_CONFIRM_REQUIRED", "Confirmation is required")
            b.members.remove(m.id)
            b.tokens.entries.removeIf { it.value == m.id }
            b.refreshTokens.entries.removeIf { it.value == m.id }
            m.familyId?.let { b.families[it] }?.memberIds?.remove(m.id)
            mapOf("summary" to "Account ${m.email} deleted")
        }

        b.on("POST", "/deleteUserData") { r ->
            val m = r.me()
            if (!m.email.equals(r.str("email"), ignoreCase = true)) fail(400, "E_EMAIL_MISMATCH", "The email is not the member's")
            m.stores.clear(); m.preferences.clear(); m.readFeedIds.clear()
            mapOf("summary" to "Data of ${m.email} deleted")
        }

        b.on("POST", "/sso/auth/google/tokencallback", auth = false) {
            fail(400, "E_SSO_UNAVAILABLE", "Google sign-in is not available on this server")
        }

        b.on("GET", "/profile") { r ->
            val m = r.me()
            if (!m.profilingDone) fail(409, "E_PROFILING_REQUIRED", "Profiling not submitted")
            profile(b, m)
        }
        b.on("GET", "/myself") { r -> userJson(b, r.me(), requestTokens(b, r)) }
        b.on("GET", "/users/{id}") { r ->
            val m = b.members.values.firstOrNull { it.userId == r.param("id") } ?: fail(404, "E_NOT_FOUND", "No such user")
            userJson(b, m)
        }
        b.on("GET", "/members/{id}") { r -> memberJson(b.members[r.param("id")] ?: fail(404, "E_NOT_FOUND", "No such member")) }

        b.on("POST", "/memberProfile") { r -> r.me().apply { fields.putAll(r.map()); updatedAt = now() }; Unit }
        b.on("POST", "/members/updateAddedAppIds") { r -> r.me().fields["addedAppIds"] = r.map()["appIds"] ?: r.map()["addedAppIds"] ?: r.map().values.firstOrNull() }
        b.on("POST", "/device") { r -> r.me().store("devices").add(r.map().toMutableMap()) }
        b.on("POST", "/profile/action") { r -> r.me().store("profileActions").add(linkedMapOf("at" to now(), "action" to r.body)) }
        b.on("POST", "/sendParentEmail") { r -> b.inbox.add(linkedMapOf("type" to "parentEmail", "from" to r.me().id, "body" to r.body)); Unit }

        // No voucher or gift code is issued by this server: premium comes only from a test's admin call.
        b.on("POST", "/activateVoucher") { fail(404, "E_INVALID_VOUCHER", "Unknown voucher") }
        b.on("POST", "/redeemGiftCode") { fail(404, "E_INVALID_GIFT_CODE", "Unknown gift code") }
    }

    // endregion

    // region profiling

    /** Stores the values of a form step: {name: {label, value}} or {name: value}. */
    private fun storeValues(m: Member, values: Map<String, Any?>?) {
        values?.forEach { (name, v) ->
            if (name.isEmpty()) return@forEach
            if (v is Map<*, *> && v.containsKey("value")) {
                m.fields[name] = v["value"]
                (v["label"] as? String)?.takeIf { it.isNotEmpty() }?.let { m.labels[name] = it }
            } else m.fields[name] = v
        }
        m.updatedAt = now()
    }

    private fun withMemberValues(fields: Any?, values: Map<String, Any?>): Any? =
        (Json.copy(fields) as? List<JMap>)?.onEach { f -> (f["name"] as? String)?.let { n -> if (values.containsKey(n)) f["memberValue"] = values[n] } }

    private fun profilingSteps(b: Backend, profilingId: String?): Pair<String, List<JMap>> {
        val profilings = b.seed.obj("forms")["profilingSteps"] as? Map<String, Any?> ?: emptyMap()
        val id = profilingId?.takeIf { profilings.containsKey(it) } ?: profilings.keys.first()
        return id to (profilings[id] as List<JMap>)
    }

    private fun nextStep(b: Backend, body: Map<String, Any?>, values: MutableMap<String, Any?>, onValues: (Map<String, Any?>?) -> Unit, onEnd: (String) -> Unit): JMap {
        val (profilingId, steps) = profilingSteps(b, body["profilingId"] as? String)
        val step = body["step"] as? Map<String, Any?>
        val goBackTo = body["goBackTo"] as? String
        val index: Int = when {
            goBackTo != null -> steps.indexOfFirst { it["id"] == goBackTo }.coerceAtLeast(0)
            step != null -> {
                onValues(step["memberValues"] as? Map<String, Any?>)
                steps.indexOfFirst { it["id"] == step["id"] } + 1
            }
            else -> 0
        }
        if (body["isEnd"] == true || index >= steps.size) {
            onEnd(profilingId)
            return linkedMapOf("profilingId" to profilingId, "numberOfSteps" to steps.size, "isEnd" to true,
                "previousStep" to steps.lastOrNull()?.get("id"), "displayProfilingSchoolBasket" to false)
        }
        val s = Json.copy(steps[index]) as JMap
        s["index"] = index
        s["fields"] = withMemberValues(s["fields"], values)
        return linkedMapOf("profilingId" to profilingId, "numberOfSteps" to steps.size, "isEnd" to false,
            "previousStep" to if (index > 0) steps[index - 1]["id"] else null, "step" to s, "displayProfilingSchoolBasket" to false)
    }

    private fun profilingBasketHasSchools(b: Backend): Boolean {
        val basket = b.seed.obj("business")["profilingSchoolBasket"] as? Map<String, Any?> ?: return false
        val schools = (basket["sponsorInfos"] as? List<Map<String, Any?>>)?.map { it["id"] }.orEmpty()
        return (basket["wishedDomains"] as? List<Map<String, Any?>>).orEmpty().any { d -> (d["sponsorInfoIds"] as? List<*>).orEmpty().any { it in schools } }
    }

    private fun profiling(b: Backend) {
        b.on("POST", "/profilingNextStep") { r ->
            val m = r.me()
            val result = nextStep(b, r.map(), m.fields, { storeValues(m, it) }) { id -> m.fields["profilingId"] = id; m.profilingDone = true }
            // At its end, the school basket after profiling: for a member given that feature, when a wished domain of the basket holds a school.
            if (result["isEnd"] == true) result["displayProfilingSchoolBasket"] = featureFlags(b, m)["profilingSchoolBasket"] == true && profilingBasketHasSchools(b)
            result
        }
        for (path in listOf("/updateFamilyPlaceholderNextStep", "/addFamilyPlaceholderNextStep")) {
            b.on("POST", path) { r ->
                val m = r.me()
                val family = m.familyId?.let { b.families[it] } ?: fail(400, "E_NO_FAMILY", "The member has no family")
                if (family.parentId != m.id) fail(403, "E_NOT_PARENT", "Only the family's parent adds children")
                // The app names no placeholder while adding one: a step answered continues the child being added (its profiling not ended yet).
                val continued = if (r.map()["step"] != null || r.map()["goBackTo"] != null) family.placeholders.entries.lastOrNull { it.value["profilingId"] == null }?.key else null
                val pid = (r.map()["placeholderId"] as? String)?.takeIf { family.placeholders.containsKey(it) } ?: continued
                    ?: b.newId("p").also { family.placeholders[it] = linkedMapOf() }
                val p = family.placeholders.getValue(pid)
                // A child's placeholder is profiled by its own form (the class, then a book of the free library).
                val body = if (r.map()["profilingId"] == null) r.map() + ("profilingId" to "profiling-family-placeholder") else r.map()
                val result = nextStep(b, body, p, { values ->
                    values?.forEach { (k, v) -> p[k] = if (v is Map<*, *>) v["value"] else v }
                    p["profilingInfos"] = p.filterKeys { it != "profilingInfos" }.map { (k, v) -> mapOf("label" to k, "value" to v?.toString()) }
                }) { id -> p["profilingId"] = id }
                result["placeholderId"] = pid
                result
            }
        }
        // The account form: names, email (unique), password, and profiling values
        b.on("POST", "/updateUserProfiling") { r ->
            val m = r.me()
            val values = r.map().toMutableMap()
            values.remove("forceCheckEmail")
            (values.remove("identifier") ?: values.remove("email"))?.toString()?.trim()?.lowercase()?.takeIf { it.isNotEmpty() && it != m.email }?.let { email ->
                if (!email.contains('@')) fail(400, "E_INVALID_EMAIL", "A valid email is required")
                if (b.memberByEmail(email) != null) fail(409, "E_EXISTING_ACCOUNT", "An account already exists for $email")
                m.email = email
            }
            values.remove("confirmsIdentifier")
            values.remove("password")?.toString()?.takeIf { it.isNotEmpty() }?.let { m.passwordHash = b.hash(it) }
            storeValues(m, values)
            m.profilingDone = true
            userJson(b, m, requestTokens(b, r))
        }
        // The account form's own fields (avatar, names, email), then the profiling fields
        b.on("GET", "/updateUserProfilingForm") { r ->
            val (_, steps) = profilingSteps(b, null)
            val account = b.seed.obj("forms")["updateUser"] as? List<Any?> ?: emptyList()
            withMemberValues(account + steps.flatMap { (it["fields"] as? List<Any?>) ?: emptyList() }, r.me().fields)
        }
        b.on("GET", "/profilings") { Json.copy(b.seed.obj("forms")["profilings"] ?: emptyList<Any>()) }
        b.on("POST", "/autoUpdateMemberProfiling") { r ->
            storeValues(r.me(), r.map())
            if (r.map()["profilingId"] != null) r.me().profilingDone = true
        }
        b.on("POST", "/externalAppLeads", auth = false) { r -> b.inbox.add(linkedMapOf("type" to "lead", "body" to r.body, "at" to now())); Unit }
        b.on("GET", "/confirmLeadData") { r ->
            val form = Json.copy(b.seed.obj("forms")["confirmLeadData"]) as? JMap ?: linkedMapOf()
            form["name"] = r.q("source")
            form["fields"] = withMemberValues(form["fields"], r.me().fields)
            form
        }
        b.on("POST", "/confirmLeadData") { r ->
            val m = r.me()
            storeValues(m, r.map())
            userJson(b, m, requestTokens(b, r))
        }
    }

    // endregion
}
