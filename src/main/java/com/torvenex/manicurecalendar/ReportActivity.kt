/*
 * Hosts the report screen: a toolbar used as the action bar with an Up arrow, an edge-to-edge
 * layout whose insets go to a WindowPaddingListener tied to the app bar, and a ReportTabsFragment
 * shown in its container.
 */
package com.torvenex.manicurecalendar

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.calendar.stats.CalendarViewModel
import app.helper.WindowPaddingListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.settings.ReportTabsFragment

class ReportActivity : AppCompatActivity() {

	/**
	 * Starts null and is not assigned here.
	 */
	var calendarViewModel: CalendarViewModel? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		enableEdgeToEdge()
		setContentView(R.layout.activity_report)

		val appBarLayout: AppBarLayout = findViewById(R.id.app_bar_layout)
		val appToolbar: MaterialToolbar = findViewById(R.id.toolbar)
		val layoutMain: ConstraintLayout = findViewById(R.id.layout_main)

		setSupportActionBar(appToolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		ViewCompat.setOnApplyWindowInsetsListener(layoutMain, WindowPaddingListener(appBarLayout, 3))

		// Only on first creation; after recreation the fragment manager restores the fragment, and
		// adding it again would stack a second copy.
		if (savedInstanceState == null) supportFragmentManager.beginTransaction()
			.add(R.id.fragment_container_report, ReportTabsFragment())
			.commit()
	}

}
