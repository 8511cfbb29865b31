package be.valvotia.scanbridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Has no UI of its own: every intent is handled and the activity then finishes.
 */
class NfcHandlerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        finish() // Close immediately after handling
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        finish() // Close immediately after handling
    }

    private fun handleIntent(intent: Intent) {
        val prefs = getSharedPreferences("NfcBridgePrefs", Context.MODE_PRIVATE)
        val pwaBaseUrl = prefs.getString("PWA_URL", null)

        // With no base URL there is nowhere to send the data, so the user is sent to MainActivity.
        if (pwaBaseUrl.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.url_not_configured_toast), Toast.LENGTH_LONG).show()
            // Launch main activity so user can set it
            startActivity(Intent(this, MainActivity::class.java))
            return
        }

        val parsedData = NfcParser.parseIntent(intent)

        if (parsedData.type == "Error") {
            Toast.makeText(this, parsedData.content, Toast.LENGTH_SHORT).show()
            return
        }

        // Build the dynamic URL: BaseUrl ? uriData=ENCODED_URI
        val param = "${parsedData.type}Data"
        // Escapes '&', '=' and '?' so tag content can't split into extra parameters.
        val encodedData = Uri.encode(parsedData.content)
        // Handle if baseUrl already has query params
        val separator = if (pwaBaseUrl.contains("?")) "&" else "?"
        // For example, "base?a=1" with text "hi" becomes "base?a=1&textData=hi".
        val finalUrl = "$pwaBaseUrl$separator$param=$encodedData"

        try {
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
            startActivity(webIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            // A base URL without a scheme, or no app for it: show what could not be opened.
            Toast.makeText(this, "Could not open $finalUrl", Toast.LENGTH_LONG).show()
        }
    }
}
