/*
 * Keeps app settings and counters in a private SharedPreferences file. Each property reads its own
 * key with a default and writes through an editor's apply(). The file opens lazily through
 * Core.app on first access, so Core.app must be ready before any property is used. onLoad treats
 * addShowTimes as a day stamp and clears CoreDao's counters once the calendar day changes. Setting
 * isVipSwitchOn also posts on LiveDataEventBus, and lastAdConfig is kept as Gson JSON.
 */
package app.debug

import android.content.Context
import app.main.events.LiveDataEventBus
import com.github.shadowsocks.Core
import com.google.gson.GsonBuilder
import com.orhanobut.logger.Logger
import com.snail.main.dao.CoreDao
import com.snail.main.model.ADConfigs
import com.snail.main.model.ConnectionInfo
import com.snail.main.model.IManager
import java.util.Calendar

object AppPrefs : IManager {

    /**
     * Created on first access and then reused by every property.
     */
    private val pf by lazy {
        Core.app.getSharedPreferences("tb_public", Context.MODE_PRIVATE)
    }

    /**
     * -1 means no connection time has been stored yet.
     */
    var lastConn: Long
        get() = pf.getLong("lastConn", -1L)
        set(value) = pf.edit().putLong("lastConn", value).apply()
    var connSuccCount: Int
        get() {
            // With apply() the in-memory value updates at once and the disk write happens later,
            // so a read right after a set sees the new count.
            return pf.getInt("CONN_SUCC_COUNT", 0)
        }
        set(value) {
            val e = pf.edit()
            e.putInt("CONN_SUCC_COUNT", value)
            e.apply()
        }

    fun setLastSmart(value: String) {
        pf.edit().putString("LAST_SMART", value).apply()
    }

    var hasShownVote: Boolean
        get() {
            return pf.getBoolean("HAS_SHOW_VOTE", false)
        }
        set(value) {
            val e = pf.edit()
            e.putBoolean("HAS_SHOW_VOTE", value)
            e.apply()
        }

    /**
     * A null from getString becomes "", so callers always get a non-null string, and an empty one
     * means no key is stored.
     */
    fun getLoginKey(): String {
        return pf.getString("login_key", "") ?: ""
    }

    /** The auth token is the stored login key. */
    val token: String
        get() = getLoginKey()

    var lastConnIp: String
        get() = pf.getString("LAST_CONN_IP", "") ?: ""
        set(value) = pf.edit().putString("LAST_CONN_IP", value).apply()

    /** The connection notification is on unless turned off. */
    val notifyEnabled: Boolean
        get() = pf.getBoolean("NOTIFY_ENABLED", true)

    /**
     * Epoch milliseconds of the day the counting started; 0 means it was never stamped.
     */
    var addShowTimes: Long
        get() {
            return pf.getLong("add_show_times", 0)
        }
        set(value) {
            val e = pf.edit()
            e.putLong("add_show_times", value)
            e.apply()
        }

    var isVipSwitchOn: Boolean
        get() {
            return pf.getBoolean("SETTING_VIP_SWITCH", false)
        }
        set(value) {
            val e = pf.edit()
            e.putBoolean("SETTING_VIP_SWITCH", value)
            // Posts event id 8 with the new value on every set, even when the value is unchanged.
            LiveDataEventBus.postValue(8, value)
            e.apply()
        }

    /**
     * addShowTimes marks the day that counting started, and 0 means it has never been set. When
     * the calendar day changes, it is restamped and CoreDao's ad counters are cleared.
     */
    override fun onLoad() {
        if (addShowTimes == 0L) {
            addShowTimes = System.currentTimeMillis()
        } else {
            val nowC = Calendar.getInstance()
            val c = Calendar.getInstance()
            c.timeInMillis = addShowTimes
            Logger.i(
                "check time now->${nowC.get(Calendar.DAY_OF_YEAR)}" +
                        " before->${c.get(Calendar.DAY_OF_YEAR)}!"
            )
            // Both fields are compared so that the same day-of-year in another year still counts
            // as a new day; for example, a stamp on day 365 and now on day 1 differ, so the
            // counters reset.
            if (nowC.get(Calendar.YEAR) != c.get(Calendar.YEAR)
                || nowC.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR)
            ) {
                Logger.i("trigger new day!")
                addShowTimes = System.currentTimeMillis()
                CoreDao.counterDao.clearAll()
            }
        }
    }

    var lastAdConfig: ADConfigs?
        get() {
            // A missing or empty entry yields null; otherwise a fresh Gson instance parses the
            // stored JSON on each read.
            val s = pf.getString("LAST_AD_CONFIG", "")
            return if (s.isNullOrEmpty()) null else {
                return GsonBuilder().create().fromJson(s, ADConfigs::class.java)
            }
        }
        set(value) {
            val e = pf.edit()
            e.putString("LAST_AD_CONFIG", GsonBuilder().create().toJson(value))
            e.apply()
        }

    var lastConnMode: Int
        get() {
            // Falls back to ConnectionInfo.MODE_AUTO when no mode has been saved.
            return pf.getInt("LAST_CONN_MODE", ConnectionInfo.MODE_AUTO)
        }
        set(value) {
            val e = pf.edit()
            e.putInt("LAST_CONN_MODE", value)
            e.apply()
        }

}
