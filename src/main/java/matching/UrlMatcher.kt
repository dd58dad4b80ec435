package matching

object UrlMatcher {
    /**
     * Index of the first pattern that the whole [url] matches, where "*" in a pattern stands for
     * any run of characters; -1 when none matches or [url] is null.
     */
    @JvmStatic
    fun indexOfMatch(url: String?, patterns: List<String>): Int {
        if (url == null) return -1
        return patterns.indexOfFirst { pattern ->
            Regex(pattern.split("*").joinToString(".*") { Regex.escape(it) }).matches(url)
        }
    }
}
