package app.debug

import android.view.MenuItem
import app.debug.AppLogger
import com.snail.main.dao.CoreDao

/**
 *  unit test
 */
val AdCounterMenuListener = MenuItem.OnMenuItemClickListener {
    // Second argument 2 is logged as clicks, 1 as shows; first queryByType argument selects
    // CONN=2, open=1, close=3, native=4.
    AppLogger.log("[AD]AdCounter all click -> ${CoreDao.counterDao.countAll(2)} \n[AD] show -> ${CoreDao.counterDao.countAll(1)}")
    AppLogger.log("[AD]AdCounter CONN click -> ${CoreDao.counterDao.queryByType(2, 2)} \n[AD] show -> ${CoreDao.counterDao.queryByType(
        2,
        1
    )}")
    AppLogger.log("[AD]AdCounter open click -> ${CoreDao.counterDao.queryByType(1, 2)} \n[AD] show -> ${CoreDao.counterDao.queryByType(
        1,
        1
    )}")
    AppLogger.log("[AD]AdCounter close click -> ${CoreDao.counterDao.queryByType(3, 2)} \n[AD] show -> ${CoreDao.counterDao.queryByType(
        3,
        1
    )}")
    AppLogger.log("[AD]AdCounter native click -> ${CoreDao.counterDao.queryByType(4, 2)} \n[AD] show -> ${CoreDao.counterDao.queryByType(4, 1)}")
    true
}
