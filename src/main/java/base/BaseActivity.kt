package base

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity

/** The app's activity base: an AppCompatActivity that registers result callbacks callback first. */
open class BaseActivity : AppCompatActivity() {

    fun <I, O> registerForResult(callback: ActivityResultCallback<O>, contract: ActivityResultContract<I, O>) =
        registerForActivityResult(contract, callback)
}
