/*
 * Robolectric tests for NfcHandlerActivity, which receives tags from the manifest and forwards
 * their content to the saved web app URL. deliver resolves each tag intent through the package
 * manager, creates the resolved activity, and requires it to finish during onCreate. It then
 * returns whichever activity was started next. The cases are: forwarding as a query parameter, a
 * URL that nothing can open, no saved URL, and an unreadable tag.
 */
package be.valvotia.scanbridge

import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NfcHandlerActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * commit() writes synchronously, so the URL is stored before the activity reads it; mode 0 is
     * MODE_PRIVATE.
     */
    private fun saveUrl(url: String) = context.getSharedPreferences("NfcBridgePrefs", 0).edit().putString("PWA_URL", url).commit()

    /** Delivers the tag as Android does: the manifest picks the activity, which handles it and finishes. */
    private fun deliver(tag: Intent): Intent? {
        // single() fails when no manifest filter matches the intent or when several do.
        val handler = context.packageManager.queryIntentActivities(tag, 0).single().activityInfo.name
        assertEquals(NfcHandlerActivity::class.java.name, handler)
        // Only create() runs, so the activity must finish from onCreate itself.
        val activity = Robolectric.buildActivity(NfcHandlerActivity::class.java, tag).create().get()
        assertTrue(activity.isFinishing)
        // Null when the activity started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun tagIsForwardedToTheSavedWebApp() {
        saveUrl("https://app.example/scan")
        val uri = "https://tag.example/a?b=c"
        // The data URI, and the MIME type below, are set so that the manifest's NDEF filters can
        // match the intent.
        val opened = deliver(tagIntent(NdefMessage(NdefRecord.createUri(uri))).setData(Uri.parse(uri)))!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The whole tag URI becomes the uriData value, percent-encoded: ':' to %3A, '/' to %2F,
        // '?' to %3F and '=' to %3D.
        assertEquals("https://app.example/scan?uriData=https%3A%2F%2Ftag.example%2Fa%3Fb%3Dc", opened.dataString)
        // This URL already has a query, so textData is appended with '&', and the '&' in the text
        // becomes %26.
        saveUrl("https://app.example/scan?src=nfc")
        val text = tagIntent(NdefMessage(NdefRecord.createTextRecord("en", "a&b"))).setType("text/plain")
        assertEquals("https://app.example/scan?src=nfc&textData=a%26b", deliver(text)!!.dataString)
    }

    @Test
    fun urlThatNoAppOpensIsShownToTheUser() {
        saveUrl("app.example/scan")
        // Starting an activity that nothing resolves now throws; a URL without a scheme has no
        // handler, so the built URL is shown in a toast instead.
        shadowOf(context).checkActivities(true)
        assertNull(deliver(tagIntent(NdefMessage(NdefRecord.createTextRecord("en", "hi"))).setType("text/plain")))
        assertEquals("Could not open app.example/scan?textData=hi", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutSavedUrlMainActivityOpens() {
        // With no saved URL, the activity shows the not-configured toast and opens MainActivity by
        // its component.
        val opened = deliver(tagIntent().setAction(NfcAdapter.ACTION_TAG_DISCOVERED))!!
        assertEquals(context.getString(R.string.url_not_configured_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun unreadableTagShowsTheErrorAndOpensNothing() {
        saveUrl("https://app.example/scan")
        // With a URL saved, a tag without NDEF data shows the parser's error and opens nothing.
        assertNull(deliver(tagIntent().setAction(NfcAdapter.ACTION_TAG_DISCOVERED)))
        assertEquals("No NDEF messages found on tag.", ShadowToast.getTextOfLatestToast())
    }
}
