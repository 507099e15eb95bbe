package app.backup

import android.content.Context
import app.backup.drive.DriveBackupClient
import app.booking.WordRepository
import com.torvenex.manicurecalendar.ManicureCalendarApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The Drive backup repository: the Drive client, the bookings repository that backups are made
 * from and restored to, and the IO scope the backup coroutines run in.
 */
class BackupRepository(val driveClient: DriveBackupClient, val context: Context) {
    val repository: WordRepository = (context.applicationContext as ManicureCalendarApp).repository
    val scope = CoroutineScope(Dispatchers.IO)
}
