// Stand-in for the Algolia Kotlin client v2 (com.algolia.search.*): Maven can hold one version of
// com.algolia:algoliasearch-client-kotlin and the build takes v3 (com.algolia.client.*).
// Talks to Algolia's REST search API (https://<app id>-dsn.algolia.net/1/...) over OkHttp.
package com.algolia.search.client

import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.Attribute
import com.algolia.search.model.IndexName
import com.algolia.search.model.response.ResponseListIndices
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.Facet
import com.algolia.search.model.search.Query
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.net.URLEncoder

class ClientSearch(
    val applicationID: ApplicationID,
    val apiKey: APIKey,
) {
    private val http = OkHttpClient()

    internal suspend fun call(path: String, body: String?): JsonObject = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("https://${applicationID.raw}-dsn.algolia.net$path")
            .header("X-Algolia-Application-Id", applicationID.raw)
            .header("X-Algolia-API-Key", apiKey.raw)
            .apply {
                if (body == null) get() else post(body.toRequestBody("application/json".toMediaType()) as RequestBody)
            }
            .build()
        http.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw IOException("Algolia answered ${response.code}: $text")
            }
            Json.parseToJsonElement(text).jsonObject
        }
    }

    suspend fun listIndices(): ResponseListIndices {
        val json = call("/1/indexes", null)
        val items = json["items"]?.jsonArray.orEmpty().map {
            ResponseListIndices.Item(IndexName(it.jsonObject["name"]!!.jsonPrimitive.content))
        }
        return ResponseListIndices(items)
    }

    fun initIndex(indexName: IndexName): Index = Index(this, indexName)
}

class Index internal constructor(
    private val client: ClientSearch,
    val indexName: IndexName,
) {
    suspend fun search(query: Query = Query()): ResponseSearch {
        val params = buildList {
            query.query?.let { add("query" to it) }
            query.hitsPerPage?.let { add("hitsPerPage" to it.toString()) }
            query.facets?.let { facets -> add("facets" to facets.joinToString(",", "[", "]") { "\"${it.raw}\"" }) }
            query.filters?.let { add("filters" to it) }
            query.aroundLatLng?.let { add("aroundLatLng" to "${it.latitude},${it.longitude}") }
            query.aroundRadius?.let { add("aroundRadius" to it.raw) }
        }.joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value, "UTF-8")}" }
        val body = JsonObject(mapOf("params" to kotlinx.serialization.json.JsonPrimitive(params))).toString()
        val json = client.call("/1/indexes/${URLEncoder.encode(indexName.raw, "UTF-8")}/query", body)
        val hits = json["hits"]?.jsonArray.orEmpty().map { ResponseSearch.Hit(it.jsonObject) }
        val facets = json["facets"]?.jsonObject.orEmpty().map { (attribute, values) ->
            Attribute(attribute) to values.jsonObject.map { (value, count) -> Facet(value, count.jsonPrimitive.int) }
        }.toMap()
        return ResponseSearch(hits, facets)
    }
}
