/*
 * Acts on a tap in the options menu of a booking row, using the tapped position to decide what to
 * do with the holder's booking. Positions 0 and 1 open the detail and edit screens with the
 * booking as an extra. Position 2 opens the dialer, 3 sends the booking through WhatsApp or a
 * generic share depending on whether the phone parses as mobile, 4 shares it as a schedule, and 5
 * asks for confirmation before deleting. The positions must follow the order of the entries in the
 * array that WordViewHolder gives the dialog.
 */
package app.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import app.share.ShareHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.torvenex.manicurecalendar.DetailWordActivity
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.NewWordActivity
import com.torvenex.manicurecalendar.R
import java.util.Locale

class WordMenuListener(
    private val activity: MainActivity,
    private val holder: WordViewHolder,
    private val context: Activity,
    private val view: View
) : DialogInterface.OnClickListener {

    /**
     * which is the position of the tapped menu entry. A position outside 0..5 matches no branch
     * and does nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                val booking = holder.booking
                val intent = Intent(activity, DetailWordActivity::class.java)
                intent.putExtra("com.torvenex.agendafinanceira.IS_DETAILS", booking)
                activity.startActivity(intent)
            }
            1 -> {
                val booking = holder.booking
                val intent = Intent(activity, NewWordActivity::class.java)
                intent.putExtra("com.torvenex.agendafinanceira.IS_UPDATE", booking)
                // Editing goes through the main activity's registered launcher, so the edit
                // screen's result comes back to MainActivity rather than being dropped.
                activity.editWordActivityLauncher.launch(intent)
            }
            2 -> {
                val telephonyManager = (holder.itemView.context as Activity).getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Dialing is offered only when a SIM is ready. ACTION_DIAL only fills in the
                // dialer and leaves placing the call to the user.
                if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                    // An empty phone gets a toast instead of opening the dialer with an empty
                    // number.
                    if (holder.booking.phone != "") {
                        val uri = "tel:" + holder.booking.phone
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(uri)
                        activity.startActivity(intent)
                    } else {
                        Toast.makeText(activity, activity.resources.getString(R.string.phone_not_informed), Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, context.resources.getString(R.string.phone_service_not_available), Toast.LENGTH_LONG).show()
                }
            }
            3 -> {
                val booking = holder.booking
                val phone = booking.phone

                if (!TextUtils.isEmpty(phone)) {

                    val phoneUtil = PhoneNumberUtil.getInstance()
                    val isMobile = try {
                        // The device's default country is used as the region, so a number written
                        // without an international prefix is read as a local one.
                        val phoneNumberProto = phoneUtil.parse(phone, Locale.getDefault().country)
                        val userPhoneType = phoneUtil.getNumberType(phoneNumberProto)
                        // mobile numbers are sent by WhatsApp
                        userPhoneType == PhoneNumberUtil.PhoneNumberType.MOBILE
                    } catch (e: Exception) {
                        // A number that cannot be parsed counts as not mobile, so it falls back to
                        // the generic share below and no error is shown.
                        false
                    }
                    if (isMobile) {
                        ShareHelper(activity).sendWhatsApp(holder.booking.phone, holder.booking)
                    } else {
                        ShareHelper(context).shareWord(holder.booking)
                    }
                } else {
                    // A null or empty phone also falls back to the generic share.
                    ShareHelper(context).shareWord(holder.booking)
                }
            }
            4 -> {
                ShareHelper(context).shareSchedule(context.resources.getString(R.string.schedule), holder.booking)
            }
            5 -> {
                val alert = MaterialAlertDialogBuilder(view.context)
                alert.setNegativeButton(R.string.no, null)
                alert.setMessage(R.string.delete_confirmation)
                // Only the positive button passes the holder on, with code 1, to
                // DialogClickListener. The negative button's null listener just closes the dialog.
                alert.setPositiveButton(R.string.yes, DialogClickListener(activity, 1, holder))
                alert.show()
                Log.d("TAG", "0000")
            }
        }
    }
}
