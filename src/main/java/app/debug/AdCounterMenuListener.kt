/*
 * Logs the stored ad counters when its menu item is clicked. It first logs the totals over all ad
 * types for clicks and shows, then the click and show results for four single ad types. Each log
 * line queries counterDao twice, so one click makes ten queries in sequence.
 */
package app.debug

import android.view.MenuItem
import com.orhanobut.logger.Logger
import com.snail.main.AdManager
import com.snail.main.dao.CoreDao
import com.snail.main.model.ADCounter

/**
 *  unit test
 */
val AdCounterMenuListener = MenuItem.OnMenuItemClickListener {
    Logger.d("[AD]AdCounter all click -> ${CoreDao.counterDao.countAll(ADCounter.SHOW_TYPE_CLICK)} \n[AD] show -> ${CoreDao.counterDao.countAll(ADCounter.SHOW_TYPE_SHOW)}")
    Logger.d("[AD]AdCounter CONN click -> ${CoreDao.counterDao.queryByType(AdManager.AD_TYPE_CONN, ADCounter.SHOW_TYPE_CLICK)} \n[AD] show -> ${CoreDao.counterDao.queryByType(
        AdManager.AD_TYPE_CONN,
        ADCounter.SHOW_TYPE_SHOW
    )}")
    // The "open" label reports the AD_TYPE_SPLASH counters.
    Logger.d("[AD]AdCounter open click -> ${CoreDao.counterDao.queryByType(AdManager.AD_TYPE_SPLASH, ADCounter.SHOW_TYPE_CLICK)} \n[AD] show -> ${CoreDao.counterDao.queryByType(
        AdManager.AD_TYPE_SPLASH,
        ADCounter.SHOW_TYPE_SHOW
    )}")
    // The "close" label reports the AD_TYPE_DISCONN counters.
    Logger.d("[AD]AdCounter close click -> ${CoreDao.counterDao.queryByType(AdManager.AD_TYPE_DISCONN, ADCounter.SHOW_TYPE_CLICK)} \n[AD] show -> ${CoreDao.counterDao.queryByType(
        AdManager.AD_TYPE_DISCONN,
        ADCounter.SHOW_TYPE_SHOW
    )}")
    // The "native" label reports the AD_TYPE_RESULT counters.
    Logger.d("[AD]AdCounter native click -> ${CoreDao.counterDao.queryByType(AdManager.AD_TYPE_RESULT, ADCounter.SHOW_TYPE_CLICK)} \n[AD] show -> ${CoreDao.counterDao.queryByType(AdManager.AD_TYPE_RESULT, ADCounter.SHOW_TYPE_SHOW)}")
    // Returning true consumes the menu click.
    true
}
