/*
 * Collects the visible text of three report sections into plain text and offers it through the
 * system share chooser. Sections are read in header, billing, attendance order. Within each, only
 * direct TextView children and TextViews one level inside a visible ConstraintLayout child count.
 * The body starts with the report title and a space, each text takes its own line, and each
 * section ends with an extra newline.
 */
package app.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.torvenex.manicurecalendar.R

class ShareReportListener(
    private val fragment: ReportPageFragment,
    private val headerSection: ConstraintLayout,
    private val billingSection: ConstraintLayout,
    private val attendanceSection: ConstraintLayout
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val sections = arrayOf<ViewGroup>(headerSection, billingSection, attendanceSection)
        val resources = fragment.requireActivity().resources
        var body = "${resources?.getString(R.string.report)} "
        for (section in sections) {
            val children = section.children
            for (child in children) {
                // INVISIBLE and GONE views are skipped alike, so hidden rows never reach the
                // shared text.
                if (child is TextView) {
                    if (child.visibility == View.VISIBLE) {
                        body += "${child.text}\n"
                    }
                }
                if (child is ConstraintLayout) {
                    if (child.visibility == View.VISIBLE) {
                        for (innerChild in child.children) {
                            if (innerChild is TextView) {
                                if (innerChild.visibility == View.VISIBLE) {
                                    body += "${innerChild.text}\n"
                                }
                            }
                        }
                    }
                }
            }
            body += "\n"
        }
        val activity = fragment.requireActivity()
        // The subject comes from reportActivity, which must be non-null here or !! throws.
        val subject = fragment.reportActivity!!.resources.getString(R.string.report)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        activity.startActivity(Intent.createChooser(intent, activity.resources.getString(R.string.share_via)))
    }
}
