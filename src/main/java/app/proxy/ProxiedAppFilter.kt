/*
 * Search filter for the app list screen, following android.widget.Filter: performFiltering runs on
 * a worker thread and picks matching entries from AppProxyManager.proxiedApps, then publishResults
 * hands them to the adapter on the UI thread.
 */
package app.proxy

import android.widget.Filter
import com.snail.conf.AppProxyAty
import com.snail.conf.model.ProxiedApp
import com.supervpn.proxy.android.R
import app.debug.ToastUtil

class ProxiedAppFilter(private val adapter: AppProxyAty.AppListAdapter) : Filter() {
    override fun performFiltering(constraint: CharSequence): FilterResults {
        val result = FilterResults()
        // An empty term returns the shared list itself rather than a copy.
        val apps: Collection<ProxiedApp> = if (constraint.isEmpty()) {
            //空字符串时，展示原始列表
            AppProxyManager.proxiedApps
        } else {
            //过滤出包含该关键字的item
            val filteredApps = ArrayList<ProxiedApp>()
            for (app in AppProxyManager.proxiedApps) {
                // Name and package match ignoring case; the uid matches as a substring, so "10"
                // finds uid 10123.
                if (app.name.contains(constraint, true) || app.packageName
                        .contains(constraint, true) || app.uid.toString()
                        .contains(constraint)
                ) {
                    filteredApps.add(app)
                }
            }
            filteredApps
        }
        result.count = apps.size
        result.values = apps
        return result
    }

    override fun publishResults(constraint: CharSequence, results: FilterResults) {
        adapter.setApps(results.values as List<ProxiedApp>)
        //更新Adapter的展示数据
        if (adapter.getApps() == null || adapter.getApps()?.isEmpty() == true) {
            ToastUtil.showShort(adapter.activity.getString(R.string.no_matching_apps))
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyDataSetChanged()
        }
    }

}
