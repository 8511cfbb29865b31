/*
 * Tests the order in which NfcParser.parseIntent picks a tag's content. A URI record in any
 * message comes first. Next comes the first text record that decodes, then the first non-empty
 * payload as lowercase hex. Otherwise one of two error results is returned. tagIntent is shared
 * with the other two test files.
 */
package be.valvotia.scanbridge

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A tag intent as the NFC service sends it; with no messages it has no NDEF extra. */
fun tagIntent(vararg messages: NdefMessage): Intent = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).apply {
    // With no messages the extra is left out entirely, which the parser reports as no NDEF
    // messages.
    if (messages.isNotEmpty()) putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages)
}

@RunWith(RobolectricTestRunner::class)
class NfcParserTest {
    /**
     * All records go into a single message.
     */
    private fun parse(vararg records: NdefRecord) = NfcParser.parseIntent(tagIntent(NdefMessage(records)))
    /**
     * The text record is built raw, so its status byte can be malformed; with no arguments its
     * payload is empty.
     */
    private fun text(vararg payload: Byte) = NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, payload)
    private val empty = NdefRecord(NdefRecord.TNF_EMPTY, null, null, null)

    @Test
    fun firstUriRecordWinsOverEarlierTextAcrossMessages() {
        val result = NfcParser.parseIntent(tagIntent(
            NdefMessage(NdefRecord.createTextRecord("en", "first")),
            NdefMessage(NdefRecord.createUri("https://one.example/"), NdefRecord.createUri("https://two.example/")),
            NdefMessage(NdefRecord.createUri("https://three.example/"))
        ))
        // A URI in the second message beats the text record in the first, and the earlier of the
        // two URIs in that message wins.
        assertEquals(ParsedNfcData("https://one.example/", "uri"), result)
    }

    @Test
    fun firstDecodableTextRecordWinsOverHexByItsStatusByte() {
        // Status byte 0x82 sets the UTF-16 flag and a language length of 2 ("en"); the remaining
        // bytes 00 68 00 E9 read as big-endian UTF-16 give "hé".
        val utf16 = text(0x82.toByte(), 'e'.code.toByte(), 'n'.code.toByte(), 0, 'h'.code.toByte(), 0, 0xE9.toByte())
        val later = NdefRecord.createTextRecord("en", "later")
        // Status 0x3F claims a 63-byte language code, but only one byte follows, so that record
        // cannot be decoded and is skipped.
        assertEquals(ParsedNfcData("hé", "text"), parse(text(0x3F, 0x41), utf16, later))
    }

    @Test
    fun otherwiseFirstNonEmptyPayloadAsLowerCaseHex() {
        val mime = NdefRecord.createMime("a/b", byteArrayOf(0xAB.toByte(), 0x01))
        // The TNF_EMPTY record and text() have no payload, so the first MIME payload AB 01 gives
        // "ab01" and the later MIME record is ignored.
        assertEquals(ParsedNfcData("ab01", "hex"), parse(empty, text(), mime, NdefRecord.createMime("a/b", byteArrayOf(2))))
    }

    @Test
    fun noMessagesOrNothingReadableIsAnError() {
        assertEquals(ParsedNfcData("No NDEF messages found on tag.", "Error"), NfcParser.parseIntent(tagIntent()))
        // Records that are present but unreadable give a different message from a tag with no
        // messages.
        assertEquals(ParsedNfcData("Tag is empty or unreadable.", "Error"), parse(empty, text()))
    }
}
