package app.dialog

import android.content.Context

/**
 * The context the create-backup callbacks show their message in.
 */
class DialogContext {
    lateinit var context: Context
}
