/*
 * Robolectric tests that run MainActivity through its lifecycle and check the launcher entry, the
 * resource names, saving the web app URL and the NFC scan display. The save test reads the same
 * preferences file and key that the activity writes, so the stored value is checked directly. The
 * scan tests use tagIntent from NfcParserTest.kt to build tag intents. Each scan intent goes to
 * the running activity through the controller, as foreground dispatch would deliver it.
 */
package be.valvotia.scanbridge

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast

/**
 * The !! fails the test at once when the layout has no view with this id.
 */
fun Activity.textOf(id: Int) = findViewById<TextView>(id)!!.text.toString()

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    // The file name and the PWA_URL key must match what MainActivity uses, or the save assertions
    // read nothing.
    private val prefs = context.getSharedPreferences("NfcBridgePrefs", Context.MODE_PRIVATE)

    // setup() runs create, start, postCreate, resume and visible, so anything the activity does in
    // onResume is already in place.
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun launcherOpensMainActivityWithItsViews() {
        // The launch intent is resolved from the manifest's launcher entry; !! fails if the
        // package declares none.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals(activity.getString(R.string.pwa_url_hint), activity.findViewById<TextInputEditText>(R.id.pwaUrlEditText)!!.hint)
        assertEquals(activity.getString(R.string.save_button_text), activity.textOf(R.id.saveButton))
        // Only checks that the result view exists; its text depends on the NFC state.
        activity.findViewById<TextView>(R.id.scanResultTextView)!!
    }

    @Test
    fun committedIdsNameTheDefinedResources() {
        // Ids, a layout, strings and styles are mixed to pin every committed resource name,
        // whatever its type.
        val ids = listOf(
            R.id.pwaUrlEditText, R.id.saveButton, R.id.scanResultTextView, R.layout.activity_main, R.string.app_name,
            R.string.nfc_not_enabled, R.string.url_saved_toast, R.string.url_not_configured_toast,
            R.string.pwa_url_hint, R.string.save_button_text, R.style.Base_Theme_NFCBridge, R.style.Theme_NFCBridge
        )
        // Entry names keep the dots of style names, so R.style.Base_Theme_NFCBridge reads back as
        // Base.Theme.NFCBridge.
        assertEquals(
            "pwaUrlEditText saveButton scanResultTextView activity_main app_name nfc_not_enabled url_saved_toast " +
                "url_not_configured_toast pwa_url_hint save_button_text Base.Theme.NFCBridge Theme.NFCBridge",
            ids.joinToString(" ") { context.resources.getResourceEntryName(it) }
        )
    }

    @Test
    fun saveStoresTheTrimmedUrlIgnoresBlankAndShowsItOnReopen() {
        val activity = launch().get()
        val field = activity.findViewById<TextView>(R.id.pwaUrlEditText)!!
        val save = activity.findViewById<TextView>(R.id.saveButton)!!
        // The surrounding spaces show that the activity trims before saving.
        field.text = "  https://app.example/scan  "
        save.performClick()
        assertEquals("https://app.example/scan", prefs.getString("PWA_URL", null))
        assertEquals(activity.getString(R.string.url_saved_toast), ShadowToast.getTextOfLatestToast())
        // The count is taken so that the blank save below can be shown to raise no toast.
        val toasts = ShadowToast.shownToastCount()
        // A value that trims to empty must leave the stored URL and the toast count unchanged.
        field.text = " "
        save.performClick()
        assertEquals("https://app.example/scan", prefs.getString("PWA_URL", null))
        assertEquals(toasts, ShadowToast.shownToastCount())
        // A fresh activity must load the stored URL back into the field.
        assertEquals("https://app.example/scan", launch().get().textOf(R.id.pwaUrlEditText))
    }

    @Test
    fun testScanInFrontShowsTheResultWhileForegroundDispatchIsOn() {
        // With the feature declared, only setNfcHardwareExists decides whether an adapter exists.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val nfc = shadowOf(NfcAdapter.getDefaultAdapter(context))
        nfc.setEnabled(true)
        val controller = launch()
        val activity = controller.get()
        // Resuming enabled foreground dispatch for this activity, with a pending intent aimed back
        // at MainActivity, so tags arrive through onNewIntent.
        assertSame(activity, nfc.enabledActivity)
        assertEquals(MainActivity::class.java.name, shadowOf(nfc.intent).savedIntent.component!!.className)
        controller.newIntent(tagIntent(NdefMessage(NdefRecord.createUri("https://tag.example/1"))))
        // A URI record is shown as "Scan Success!" followed by its type and data on separate
        // lines.
        assertEquals("Scan Success!\nType: URI\nData: https://tag.example/1", activity.textOf(R.id.scanResultTextView))
        // An intent without the NDEF extra gives the parser's error, prefixed with "Scan Error: ".
        controller.newIntent(tagIntent())
        assertEquals("Scan Error: No NDEF messages found on tag.", activity.textOf(R.id.scanResultTextView))
        // Pausing must turn foreground dispatch off again for the same activity.
        controller.pause()
        assertSame(activity, nfc.disabledActivity)
    }

    @Test
    fun missingOrDisabledNfcShowsNotEnabled() {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // First there is no adapter at all, then there is an adapter that this test never enables;
        // both cases must show the same message.
        for (hardware in listOf(false, true)) {
            ShadowNfcAdapter.setNfcHardwareExists(hardware)
            assertEquals(hardware, NfcAdapter.getDefaultAdapter(context) != null)
            val activity = launch().get()
            val message = activity.getString(R.string.nfc_not_enabled)
            // The message is shown both as a toast and in the result view.
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals(message, activity.textOf(R.id.scanResultTextView))
        }
    }
}
