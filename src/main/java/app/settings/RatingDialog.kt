/*
 * A feedback dialog that reacts to the star rating. Any change reveals the feedback box and the
 * send button, and a first rating of 4 stars or more sends the user to the app's store listing.
 * The send button opens an email containing the rating and the typed text. Both paths record
 * has_rating = 1 in the preferences_rating file, which stops the store redirect from repeating.
 * The caller sets the three view fields after setContentView and before show.
 */
package app.settings

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.torvenex.manicurecalendar.R

class RatingDialog(private val hostContext: Context) : Dialog(hostContext),
    View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Assigned by the caller; reading any of these before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ratingBar: RatingBar
    lateinit var sendButton: Button
    lateinit var feedbackEditText: EditText

    override fun onClick(view: View) {
        /***********Send Mail************/
        val ratingValue = ratingBar.rating.toString()

        val emailSubject = hostContext.resources.getString(R.string.app_rate_email_subject) +
                hostContext.resources.getString(R.string.app_name) +
                " " +
                ratingValue
        val emailMessage = hostContext.resources.getString(R.string.improvement_suggestion) +
                " " +
                feedbackEditText.text

        val emailAddressee = hostContext.resources.getString(R.string.app_email)

        try {
            val sendMail = Intent(Intent.ACTION_VIEW)
            // Subject and body are percent-encoded, so spaces or an ampersand in the feedback do
            // not split the mailto query.
            val mailData = Uri.parse(
                "mailto:?subject=${Uri.encode(emailSubject)}&body=${Uri.encode(emailMessage)}&to=$emailAddressee"
            )
            sendMail.data = mailData

            hostContext.startActivity(sendMail)
        } catch (e: Exception) {
            // Any failure of the mailto view, not only a missing handler, falls back to a send
            // chooser with the same recipient, subject and body.
            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                type = "message/rfc822"

                putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddressee))
                putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                putExtra(Intent.EXTRA_TEXT, emailMessage)
            }

            try {
                hostContext.startActivity(
                    Intent.createChooser(
                        emailIntent,
                        hostContext.resources.getString(R.string.send_mail)
                    )
                )
            } catch (ex: ActivityNotFoundException) {

                // Reached only when no app accepts the chooser intent; the rating is still
                // recorded below and the dialog is still dismissed.
                val noClients = Toast.makeText(
                    hostContext,
                    hostContext.resources.getString(R.string.there_no_email),
                    Toast.LENGTH_SHORT
                )
                noClients.show()
            }
        }

        // Update user rating in preferences
        val preferencesRating: SharedPreferences =
            hostContext.applicationContext.getSharedPreferences(
                "preferences_rating",
                AppCompatActivity.MODE_PRIVATE
            )

        // Written whether or not an email app opened, so after send is pressed the store redirect
        // in onRatingChanged no longer fires.
        val editor: SharedPreferences.Editor = preferencesRating.edit()
        editor.putInt("has_rating", 1)
        editor.apply()
        /********************************/
        dismiss()
    }

    /**
     * fromUser is not checked, so rating changes made in code take this path too.
     */
    override fun onRatingChanged(ratingBar: RatingBar, starRating: Float, fromUser: Boolean) {

        feedbackEditText.visibility = View.VISIBLE
        sendButton.visibility = View.VISIBLE

        feedbackEditText.requestFocus()

        // Example: 4.5 stars with has_rating 0 writes 1, opens the store and dismisses the dialog.
        // A rating of 3.5, or any rating once has_rating is 1, only updates the hint.
        if (starRating >= 4) {
            val preferences: SharedPreferences =
                hostContext.applicationContext.getSharedPreferences(
                    "preferences_rating",
                    AppCompatActivity.MODE_PRIVATE
                )

            val hasRating = preferences.getInt("has_rating", 0)

            if (hasRating == 0) {
                // Update user rating in preferences
                val preferencesRating: SharedPreferences =
                    hostContext.applicationContext.getSharedPreferences(
                        "preferences_rating",
                        AppCompatActivity.MODE_PRIVATE
                    )

                val editor: SharedPreferences.Editor = preferencesRating.edit()
                editor.putInt("has_rating", 1)
                editor.apply()

                try {
                    // Tries the store app scheme first; if no app handles it, the web listing
                    // opens instead.
                    hostContext.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=${hostContext.packageName}")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    hostContext.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${hostContext.packageName}")
                        )
                    )
                }

                dismiss()
            }
        }

        // The hint is set even after a dismiss above. Only exactly 5 stars gets the high-rate
        // hint, so 4.5 gets the plain one.
        if (starRating == 5f) {
            feedbackEditText.hint =
                hostContext.resources.getString(R.string.improvement_suggestion_high_rate)
        } else {
            feedbackEditText.hint =
                hostContext.resources.getString(R.string.improvement_suggestion)
        }
    }

}
