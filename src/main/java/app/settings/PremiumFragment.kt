/*
 * Shows one of three premium feature screens in a shared layout with a title, description and
 * image, chosen by an integer argument. The views are looked up in onViewCreated and then filled
 * with the strings and drawable for index 0, 1 or 2.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torvenex.manicurecalendar.R

class PremiumFragment : Fragment() {

    /**
     * Set in onViewCreated, so reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var textTitle: TextView
    lateinit var textDescription: TextView
    lateinit var image: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.premium_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        textTitle = view.findViewById(R.id.text_premium_screen_title)
        textDescription = view.findViewById(R.id.text_premium_screen_description)
        image = view.findViewById(R.id.image_premium)
        // The argument is matched by equality against Int values. A missing argument, another
        // number, or one stored as a Long selects no branch, and the layout's defaults remain.
        when (arguments?.get("extra_fragment_premium_index")) {
            0 -> {
                textTitle.text = getString(R.string.no_ads)
                textDescription.text = getString(R.string.no_ads_explanation)
                image.setBackgroundResource(R.drawable.ads_free)
            }
            1 -> {
                textTitle.text = getString(R.string.support_the_app)
                textDescription.text = getString(R.string.support_the_app_explanation)
                image.setBackgroundResource(R.drawable.default_icon_load_2)
            }
            2 -> {
                textTitle.text = getString(R.string.all_unlimited);
                textDescription.text = getString(R.string.all_unlimited_explanation);
                image.setBackgroundResource(R.drawable.ic_awesome)
            }
        }
    }
}
