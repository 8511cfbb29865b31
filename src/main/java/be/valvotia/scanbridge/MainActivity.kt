/*
 * Lets the user save a URL and shows the result of NFC scans made while this screen is in front.
 * The URL is stored in the "NfcBridgePrefs" preferences under "PWA_URL", the same place
 * NfcHandlerActivity reads it from. Foreground dispatch is switched on in onResume and off in
 * onPause. The PendingIntent built in onCreate sends each scanned tag back to this same activity.
 * Scans therefore arrive in onNewIntent, where NfcParser reduces them to one labelled value for
 * display.
 */
package be.valvotia.scanbridge

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import be.valvotia.scanbridge.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private var nfcAdapter: NfcAdapter? = null
    private lateinit var pendingIntent: PendingIntent
    private lateinit var sharedPreferences: SharedPreferences
    private val prefKey = "PWA_URL"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sharedPreferences = getSharedPreferences("NfcBridgePrefs", Context.MODE_PRIVATE)
        loadUrl()

        binding.saveButton.setOnClickListener {
            saveUrl()
        }

        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        // Targets this activity's own class; SINGLE_TOP makes the system hand a scan to the
        // running instance through onNewIntent instead of starting a new one.
        val intent = Intent(this, javaClass).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        // From Android 12 (S) a PendingIntent must state its mutability, and it has to be mutable
        // so the system can add the tag extras to it.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

        pendingIntent =
            PendingIntent.getActivity(this, 0, intent, flags)
    }

    override fun onResume() {
        super.onResume()
        // The else branch covers both a device with no NFC adapter and one where NFC is switched
        // off. Null filters and tech lists send every tag to this activity while it is resumed.
        if (nfcAdapter != null && nfcAdapter?.isEnabled == true) {
            nfcAdapter?.enableForegroundDispatch(
                this, pendingIntent, null, null
            )
        } else {
            Toast.makeText(this, getString(R.string.nfc_not_enabled), Toast.LENGTH_LONG).show()
            binding.scanResultTextView.text = getString(R.string.nfc_not_enabled)
        }
    }

    override fun onPause() {
        super.onPause()
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Use the shared parser
        val parsedData = NfcParser.parseIntent(intent)
        // NfcParser marks a failure with the type string "Error" and puts the message in content.
        if (parsedData.type != "Error") {
            binding.scanResultTextView.text = "Scan Success!\nType: ${parsedData.type.uppercase()}\nData: ${parsedData.content}"
        } else {
            binding.scanResultTextView.text = "Scan Error: ${parsedData.content}"
        }
    }

    private fun loadUrl() {
        val savedUrl = sharedPreferences.getString(prefKey, "")
        binding.pwaUrlEditText.setText(savedUrl)
    }

    private fun saveUrl() {
        val urlToSave = binding.pwaUrlEditText.text.toString().trim()
        // Blank input is ignored, so this screen cannot clear a saved URL. apply() writes the
        // change in the background.
        if (urlToSave.isNotEmpty()) {
            sharedPreferences.edit().putString(prefKey, urlToSave).apply()
            Toast.makeText(this, getString(R.string.url_saved_toast), Toast.LENGTH_SHORT).show()
        }
    }
}
