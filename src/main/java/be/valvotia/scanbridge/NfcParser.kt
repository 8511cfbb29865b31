/*
 * Reduces the NDEF messages in an NFC intent to a single labelled value. A URI record wins first,
 * then the first text record that decodes, then the hex of the first non-empty payload seen. When
 * nothing usable is found, the result has type "Error" with a message. Both activities call
 * parseIntent and branch on the type string.
 */
package be.valvotia.scanbridge

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import java.nio.charset.Charset

object NfcParser {

    fun parseIntent(intent: Intent): ParsedNfcData {
        val rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)

        // A tag with no NDEF data has no such extra, so it ends here as an error.
        if (rawMsgs == null || rawMsgs.isEmpty()) {
            return ParsedNfcData("No NDEF messages found on tag.", "Error")
        }

        // A ClassCastException is thrown here if any element is not an NdefMessage.
        val messages = rawMsgs.map { it as NdefMessage }
        var firstUri: ParsedNfcData? = null
        var firstText: ParsedNfcData? = null
        var firstHex: ParsedNfcData? = null

        for (message in messages) {
            for (record in message.records) {
                // 1. Try to find a URI first
                if (record.tnf == NdefRecord.TNF_WELL_KNOWN && record.type.contentEquals(NdefRecord.RTD_URI)) {
                    val uri = record.toUri()
                    firstUri = ParsedNfcData(uri.toString(), "uri")
                    // This exits only the record loop; the check after it stops the message loop.
                    break // Found the best one, stop searching
                }
                // 2. If no URI, look for text (this will take the first one found)
                else if (record.tnf == NdefRecord.TNF_WELL_KNOWN && record.type.contentEquals(NdefRecord.RTD_TEXT)) {
                    if (firstText == null) {
                        // A malformed payload throws, for example on an empty array. The record is
                        // then skipped and firstText stays null, so a later text record can still
                        // be tried.
                        try {
                            val payload: ByteArray = record.payload
                            // The status byte: bit 7 picks UTF-16 and the low six bits give the
                            // language-code length. Example: status 0x02 with "en" means UTF-8,
                            // and the text starts at index 3 and runs for size-3 bytes.
                            val textEncoding: Charset =
                                if ((payload[0].toInt() and 128) == 0) Charsets.UTF_8 else Charsets.UTF_16
                            // Skip the language code
                            val languageCodeLength: Int = payload[0].toInt() and 0x3F
                            val text: String = String(
                                payload,
                                languageCodeLength + 1,
                                payload.size - languageCodeLength - 1,
                                textEncoding
                            )
                            firstText = ParsedNfcData(text, "text")
                        } catch (e: Exception) {
                        }
                    }
                }

                // Any record type counts for the hex fallback, including text records that failed
                // to decode.
                if (firstHex == null && record.payload.isNotEmpty()) {
                    firstHex = ParsedNfcData(record.payload.toHexString(), "hex")
                }
            }
            if (firstUri != null) break
        }

        return firstUri ?: firstText ?: firstHex ?: ParsedNfcData("Tag is empty or unreadable.", "Error")
    }

    private fun ByteArray.toHexString(): String {
        // Each byte becomes two lowercase hex digits, so 0x0A gives "0a" and -1 gives "ff".
        return this.joinToString("") { "%02x".format(it) }
    }
}
