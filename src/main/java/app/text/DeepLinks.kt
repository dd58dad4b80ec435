package app.text

/** A deep link "<prefix>host/path" names the page https://host/path. */
fun resolveDeepLink(prefix: String, url: String): String = "https://" + url.removePrefix(prefix)
