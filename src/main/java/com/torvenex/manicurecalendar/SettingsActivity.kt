/*
 * Hosts the settings screen: a toolbar with an Up arrow, edge-to-edge insets handled through the
 * app bar, and a SettingsFragment. Before the layout is built it creates a MultiFactory helper
 * that is given resultLauncher, whose intent-sender results go to AuthorizationResultHandler. The
 * activity also registers itself as a listener on the default shared preferences.
 */
package com.torvenex.manicurecalendar

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.preference.PreferenceManager
import app.helper.WindowPaddingListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.booking.MultiFactory
import app.settings.actions.AuthorizationResultHandler
import app.settings.SettingsFragment

class SettingsActivity : AppCompatActivity(),
	SharedPreferences.OnSharedPreferenceChangeListener {

	lateinit var loginHelper: MultiFactory

	/**
	 * Registered in a property initializer, so during construction and before the activity starts,
	 * as the Activity Result API requires.
	 */
	val resultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(),
		AuthorizationResultHandler(0, this))

	/**
	 * Calls super.onCreate and then builds loginHelper, so onCreate must call it first:
	 * super.onCreate has to run before setContentView, and loginHelper is lateinit.
	 */
	fun setupActivity(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		loginHelper = MultiFactory(this, resultLauncher)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		setupActivity(savedInstanceState)
		enableEdgeToEdge()
		setContentView(R.layout.activity_settings)

		val appBarLayout: AppBarLayout = findViewById(R.id.app_bar_layout)
		val appToolbar: MaterialToolbar = findViewById(R.id.toolbar)
		val layoutMain: ConstraintLayout = findViewById(R.id.layout_main)

		setSupportActionBar(appToolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		ViewCompat.setOnApplyWindowInsetsListener(layoutMain, WindowPaddingListener(appBarLayout, 4))

		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction()
				.add(R.id.settings_fragment_container, SettingsFragment())
				.commit()
		}

		PreferenceManager.getDefaultSharedPreferences(this)
			.registerOnSharedPreferenceChangeListener(this@SettingsActivity)
	}

	/**
	 * Up is sent through the back dispatcher, so it acts like the system back press, including any
	 * registered back callbacks.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			onBackPressedDispatcher.onBackPressed()
			return true
		}

		return super.onOptionsItemSelected(item)
	}

	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) { }

}
