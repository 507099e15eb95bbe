/*
 * Runs the premium subscription screen: a tab pager that starts swapping pages on its own, monthly
 * and yearly offer cards with progress indicators and price texts, and billing state from a
 * BillingViewModel. onCreate sets up every view, then passes clicks, LiveData updates and back
 * presses to helper objects that get this activity and an integer selector, so those helpers work
 * through its public fields. A stored "is_premium" flag hides both offer cards before any billing
 * data arrives. The Up button either just finishes or restarts MainActivity in a new cleared task,
 * depending on isLaunchedFromMain.
 */
package com.torvenex.manicurecalendar

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.ProductDetails
import app.helper.PremiumCallback
import app.helper.PremiumClickListener
import app.helper.AdsInitializationListener
import com.google.android.gms.ads.MobileAds
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.jvm.internal.Ref
import listeners.ViewSetupCallback
import app.pager.PagerTransformListener
import tasks.PageSwapTask
import transformer.PremiumPageTransformer
import app.settings.TabPagerAdapter
import app.billing.BillingViewModel

class PremiumActivity : AppCompatActivity() {

    /**
     * The view fields are public and lateinit so the helpers built with this activity can reach
     * them; they are only assigned in onCreate, and reading one earlier throws.
     */
    lateinit var yearlyCard: MaterialCardView
    lateinit var monthlyCard: MaterialCardView
    lateinit var monthlyProgressBar: CircularProgressIndicator
    lateinit var yearlyProgressBar: CircularProgressIndicator
    lateinit var priceMonthText: TextView
    lateinit var priceYearText: TextView
    lateinit var priceYearlyByMonthText: TextView
    lateinit var explanationText: TextView
    lateinit var viewPager: ViewPager2
    lateinit var pagerAdapter: TabPagerAdapter
    /**
     * When true, Up navigation rebuilds the task around MainActivity instead of just finishing;
     * nothing in this class sets it.
     */
    @JvmField var isLaunchedFromMain = false

    /**
     * Starts null and is not assigned anywhere in this class.
     */
    @JvmField var productDetails: ProductDetails? = null
    /**
     * A Lazy delegate: the BillingViewModel is created on first read and scoped to this activity,
     * so it outlives configuration changes.
     */
    @JvmField val viewModelLazy = viewModels<BillingViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_premium)

        val layoutMain: ConstraintLayout = findViewById(R.id.layout_main)

        ViewCompat.setOnApplyWindowInsetsListener(layoutMain, ViewSetupCallback(22))

        supportActionBar?.hide()

        pagerAdapter = TabPagerAdapter(supportFragmentManager, lifecycle, 2)

        findViewById<ImageButton>(R.id.button_premium_close).setOnClickListener(
            PremiumClickListener(this, 0)
        )

        priceMonthText = findViewById<TextView>(R.id.text_premium_price_month)
        priceYearText = findViewById<TextView>(R.id.text_premium_price_year)
        priceYearlyByMonthText = findViewById<TextView>(R.id.text_premium_price_yearly_by_month)
        explanationText = findViewById<TextView>(R.id.text_premium_offer_free)

        findViewById<TextView>(R.id.text_view_subscription_explanation).setOnClickListener(
            PremiumClickListener(this, 1)
        )

        viewPager = findViewById(R.id.pager_premium)
        viewPager.setPageTransformer(PremiumPageTransformer())
        viewPager.adapter = pagerAdapter

        val tabLayout: TabLayout = findViewById(R.id.tab_layout_premium)

        // The adapter must already be set on viewPager here, because TabLayoutMediator.attach()
        // throws if the pager has no adapter.
        TabLayoutMediator(tabLayout, viewPager, ViewSetupCallback(21)).attach()

        // Page position shared by the delayed pager task and the page change callback
        val mainHandler = Handler(Looper.getMainLooper())
        // An IntRef is one mutable int that both the delayed task and the page callback hold, so a
        // change made by one is seen by the other.
        val currentPage = Ref.IntRef()
        currentPage.element = -2
        val swapPagesTask = PageSwapTask(viewPager, currentPage, mainHandler, 25)
        val pageCallback = PagerTransformListener(currentPage, 2, mainHandler)

        viewPager.registerOnPageChangeCallback(pageCallback)
        // The first swap runs on the main looper 3500 ms after creation; the same handler is given
        // to the page callback so both post to one queue.
        mainHandler.postDelayed(swapPagesTask, 3500)

        MobileAds.initialize(this, AdsInitializationListener(1))

        monthlyCard = findViewById(R.id.card_offer_month)
        monthlyProgressBar = findViewById(R.id.card_offer_month_progress_bar)
        monthlyCard.setOnClickListener(PremiumClickListener(this, 2))

        yearlyCard = findViewById(R.id.card_offer_year)
        yearlyProgressBar = findViewById(R.id.card_offer_year_progress_bar)
        yearlyCard.setOnClickListener(PremiumClickListener(this, 3))

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Defaults to false when the key was never written, so the offer cards stay visible.
        val hasPremium = prefs.getBoolean("is_premium", false)

        // This only sets the starting state; the observers registered below can still change these
        // views later.
        if (hasPremium) {
            yearlyCard.visibility = View.GONE
            monthlyCard.visibility = View.GONE
            explanationText.text = getString(R.string.congratulations)
        }

        val billingViewModel by viewModelLazy
        // Observing with this activity as owner delivers updates only while it is at least started
        // and drops the observers on destroy.
        billingViewModel.uiState.observe(this, Observer(PremiumCallback(this, 0)))
        billingViewModel.profileStateLiveData.observe(this, Observer(PremiumCallback(this, 1)))

        // Back presses go to this callback instead of the default finish.
        onBackPressedDispatcher.addCallback(onBackPressed = PremiumCallback(this, 2))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (isLaunchedFromMain) {
                returnToMain()
            } else
                finish()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun returnToMain() {
        val mainIntent = Intent(this, MainActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK empties the task, so the new MainActivity is its
        // only activity; finish() then also ends this screen.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(mainIntent)
        finish()
    }

}
