package stubserver

/** The seed content (stubs/server/data, on the class path under stubserver/data). */
@Suppress("UNCHECKED_CAST")
class Seed(private val files: Map<String, Any?>) {

    fun obj(name: String): Map<String, Any?> = (files[name] as? Map<String, Any?>) ?: emptyMap()

    fun list(file: String, key: String): List<Map<String, Any?>> =
        (obj(file)[key] as? List<Map<String, Any?>>) ?: emptyList()

    companion object {
        val FILES = listOf("appconfigurations", "library", "content", "forms", "gaming", "business", "feed", "parcoursup", "adaptive")

        fun load(): Seed = Seed(FILES.associateWith { name ->
            Seed::class.java.getResourceAsStream("/stubserver/data/$name.json")?.use { Json.read(String(it.readBytes(), Charsets.UTF_8)) }
        })
    }
}
