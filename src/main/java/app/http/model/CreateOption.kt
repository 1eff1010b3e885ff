/*
 * Bundles HTTP client settings: a required base URL, zero-default timeouts, a debug flag and
 * optional headers.
 */
package app.http.model

data class CreateOption(
        val isDebug: Boolean = false,
        val connectTimeOut: Long = 0,
        val readTimeOut: Long = 0,
        val writeTimeOut: Long = 0,
        val baseUrl: String,
        val header: HashMap<String, String>? = null
)
