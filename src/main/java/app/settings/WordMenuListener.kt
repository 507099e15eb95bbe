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
import com.torvenex.manicurecalendar.DetailWordActivity
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.NewWordActivity
import com.torvenex.manicurecalendar.R
import f.d
import q3.n_2
import xb.c_2
import java.util.Locale

/**
 * which is the index of the tapped entry in R.array.items, the list WordViewHolder sets on the
 * menu.
 */
class WordMenuListener(
    private val activity: MainActivity,
    private val holder: WordViewHolder,
    private val context: Activity,
    private val view: View
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                val options = holder.mWord
                val intent = Intent(activity, DetailWordActivity::class.java)
                intent.putExtra("com.torvenex.agendafinanceira.IS_DETAILS", options)
                activity.startActivity(intent)
            }
            1 -> {
                val options = holder.mWord
                val intent = Intent(activity, NewWordActivity::class.java)
                intent.putExtra("com.torvenex.agendafinanceira.IS_UPDATE", options)
                activity.premiumLauncher.a(intent)
            }
            2 -> {
                val tm = (holder.q.context as Activity).getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Dialing is offered only when the SIM is ready. Otherwise a toast says the phone
                // service is unavailable.
                if (tm.simState == TelephonyManager.SIM_STATE_READY) {
                    // Only an empty string counts as not informed.
                    if (holder.mWord.phone != "") {
                        val uri = "tel:" + holder.mWord.phone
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
                val phone = holder.mWord
                val phoneStr = phone.phone

                if (!TextUtils.isEmpty(phoneStr)) {

                    val phoneUtil = c_2.b(context)
                    val isMobile = try {
                        // The number is parsed with the device locale's country as its region.
                        val phoneNumberProto = phoneUtil.p(phoneStr, Locale.getDefault().country)
                        val userPhoneType = phoneUtil.i(phoneNumberProto)
                        // numbers of type 2 are sent by WhatsApp
                        userPhoneType == 2
                    } catch (e: Exception) {
                        // A number that fails to parse falls back to a plain share instead of
                        // WhatsApp.
                        false
                    }
                    if (isMobile) {
                        ShareHelper(activity).sendWhatsApp(holder.mWord.phone, holder.mWord)
                    } else {
                        ShareHelper(context).shareWord(holder.mWord)
                    }
                } else {
                    // A booking with no phone number is shared the generic way.
                    ShareHelper(context).shareWord(holder.mWord)
                }
            }
            4 -> {
                ShareHelper(context).shareSchedule(context.resources.getString(R.string.schedule), holder.mWord)
            }
            5 -> {
                val alert = n_2(view.context)
                alert.k(R.string.no, null)
                val params = alert.z as d
                params.f = params.a.getText(R.string.delete_confirmation)
                // Only "yes" acts, through DialogClickListener. "No" has no listener and just
                // closes the dialog.
                alert.l(R.string.yes, DialogClickListener(activity, 1, holder))
                alert.m()
                Log.d("TAG", "0000")
            }
        }
    }
}
