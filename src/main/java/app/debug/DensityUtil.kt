package app.debug

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.github.shadowsocks.Core

/**
 * Device utility: screen units, device identifiers, app and network state.
 */
object DensityUtil {

    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * The ANDROID_ID of this device, "" when there is none.
     */
    @SuppressLint("HardwareIds")
    fun deviceId(): String {
        return Settings.Secure.getString(Core.app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * The IMEI, "" when the phone permission is missing or the device has none.
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun imei(): String {
        return try {
            val tm = Core.app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            tm?.deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The OAID needs the MSA SDK, which this app doesn't ship, so there is none: "".
     */
    fun oaid(): String = ""

    fun model(): String = Build.MODEL ?: ""

    fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    /**
     * True when this app's process is not in the foreground.
     */
    fun isAppInBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses ?: return true
        for (process in processes) {
            if (process.processName == context.packageName) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return true
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
