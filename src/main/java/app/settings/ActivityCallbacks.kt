package app.settings

/**
 * Marks the activity that NotificationDialogBuilder acts for (MainActivity).
 */
interface ActivityCallbacks
