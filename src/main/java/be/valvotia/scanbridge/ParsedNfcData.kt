package be.valvotia.scanbridge

/**
 * When type is "Error", content holds a message rather than tag data.
 */
data class ParsedNfcData(
    val content: String,
    val type: String // "uri", "text", "hex", "Error"
)
