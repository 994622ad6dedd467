/*
 * Screen for choosing which installed apps are routed through the proxy and in which mode. It
 * records the proxy settings when the activity object is built, and when the activity is destroyed
 * it compares them with the current ones and shows a restart notice if they differ. initViews
 * styles the search box, gets AppProxyViewModel with this activity as its LoadingCallback and
 * calls reload, then builds the list. hideLoading copies viewModel.proxiedApps() into the adapter;
 * typing in the search box runs the adapter's filter; tapping a row toggles that app in the view
 * model and refreshes the switches. The radio group saves the proxy mode through AppProxyManager.
 */
package com.snail.conf

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SearchView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.ProxyManager
import app.debug.ToastUtil
import app.main.events.LiveDataEventBus
import app.loader.ToggleBuilder
import app.loader.ToggleState
import app.proxy.AppProxyManager
import app.proxy.ProxiedAppFilter
import com.snail.base.BaseActivity
import com.snail.base.BaseViewModel
import com.snail.conf.model.ProxiedApp
import com.snail.conf.viewmodel.AppProxyViewModel
import com.supervpn.proxy.android.R

class AppProxyAty : BaseActivity(), BaseViewModel.LoadingCallback {


    /**
     * These are set when the activity object is constructed, before onCreate and before
     * setupAppList can switch app proxy on, so they keep the settings from before this screen
     * changed them.
     */
    public val proxyEnabledAtStart = ProxyManager.isAppProxyEnabled()
    public val bypassAtStart = ProxyManager.isBypass()
    public val proxyModeAtStart: String? = ProxyManager.proxyMode

    override fun createPresenter(): ToggleBuilder {
        return ToggleState().toBuilder()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.app_proxy_aty)

        val searchView: SearchView = findViewById(R.id.search)
        // The internal search text field is looked up by name; textView is nullable, so the
        // styling below is skipped when no such view is found.
        val searchSrcTextId = searchView.context.resources.getIdentifier("android:id/search_src_text", null, null)
        val textView: AutoCompleteTextView? = searchView.findViewById(searchSrcTextId)
        textView?.apply {
            val textColor = textView.resources.getColor(R.color.normal_textcolor)
            setTextColor(textColor)
            setHintTextColor(Color.parseColor("#9B9B9B"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }

        initViewModel()
        setupAppList()
    }

    override fun initEventBus(eventBus: LiveDataEventBus) {
    }

    override fun onReleased() {
        // Called from BaseActivity.onDestroy after super.onDestroy, so the check runs once, when
        // the screen goes away.
        checkRestartNeeded()
    }

    // Settings changed on this screen only take effect after a restart
    public fun checkRestartNeeded() {
        // The branches form one chain, so at most one toast appears. For example, opening the
        // screen with app proxy off lets setupAppList switch it on, so proxyEnabledAtStart is
        // false and the current value is true, and the first toast shows on close. A bypass change
        // only counts while app proxy is currently enabled.
        if (proxyEnabledAtStart != ProxyManager.isAppProxyEnabled()) {
            ToastUtil.showShort(getString(R.string.work_with_restart))
        } else if (ProxyManager.isAppProxyEnabled() && bypassAtStart != ProxyManager.isBypass()) {
            ToastUtil.showShort(getString(R.string.work_with_restart))
        } else if (ProxyManager.proxyMode != proxyModeAtStart) {
            ToastUtil.showShort(getString(R.string.work_with_restart))
        }
    }

    private fun setupAppList() {
        val appRecycler: RecyclerView = findViewById(R.id.conf_app_list)
        appRecycler.layoutManager = LinearLayoutManager(this)
        adapter = AppListAdapter()
        val appList: RecyclerView = findViewById(R.id.conf_app_list)
        appList.adapter = adapter
        val searchView: SearchView = findViewById(R.id.search)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every text change, including clearing the box, goes to the adapter's filter;
                // returning true marks the change as handled.
                adapter?.filter?.filter(newText)
                return true
            }
        })

        // Opening this screen always leaves app proxy enabled; in the shown code only the off
        // button passes false to saveProxyConfig.
        if (!ProxyManager.isAppProxyEnabled()) {
            ProxyManager.setAppProxyEnabled(true)
        }
        val btnGroup : RadioGroup = findViewById(R.id.proxyGroup)
        // The initial button is checked before the listener is attached, so this check does not
        // save anything. Because proxy was just enabled, btn_off is never the initial choice.
        btnGroup.check(if (ProxyManager.isBypass()) R.id.btn_bypass else R.id.btn_on)
        btnGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.btn_on -> {
                    AppProxyManager.saveProxyConfig(true, false)
                }

                R.id.btn_bypass -> {
                    AppProxyManager.saveProxyConfig(true, true)
                }
                
                R.id.btn_off -> {
                    AppProxyManager.saveProxyConfig(false, false)
                    // Closing the screen leads to onDestroy, so the restart check then compares
                    // against the newly saved settings.
                    finish()
                }
            }
        }
    }

    var adapter :AppListAdapter? = null

    private lateinit var viewModel: AppProxyViewModel

    private fun initViewModel() {
        viewModel = getViewModel(AppProxyViewModel::class.java)
        // The callback is set before reload, so loading events from the load reach this activity.
        viewModel.loadingCallback = this
        viewModel.reload()
    }

    /**
     * Closes the screen; the view argument is not used.
     */
    fun back(view: View) {
        finish()
    }

    override fun showLoading() {
        progressDialog?.show()
    }

    override fun hideLoading() {
        progressDialog?.cancel()
        // The list shown on screen is replaced only here, each time loading finishes, and then
        // redrawn in full.
        adapter?.setApps(viewModel.proxiedApps())
        adapter?.notifyDataSetChanged()
    }

    inner class AppListAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<AppViewHolder>(), Filterable {
        override fun onBindViewHolder(holder: AppViewHolder, position: Int, payloads: MutableList<Any>) {
            if (!payloads.isEmpty()) {
                // The only payload this file sends is the string "switch" from onClick, so a
                // non-empty list refreshes only the switch and leaves the icon and text as they
                // are.
                holder.updateSwitch(payloads as MutableList<String>)
            } else {
                onBindViewHolder(holder, position)
            }
        }

        /**
         * Null until the first hideLoading; getItemCount reports 0 and binding returns early in
         * that state.
         */
        private var apps: List<ProxiedApp>? = null

        val activity: AppProxyAty get() = this@AppProxyAty

        override fun getItemCount(): Int {
            return apps?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_apps_item, parent, false)
            return AppViewHolder(view)
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val app = apps?.get(position) ?: return
            holder.bindApp(app)
        }

        /**
         * Created once per adapter and given the adapter itself; getFilter always returns this
         * same instance.
         */
        val appFilter = ProxiedAppFilter(this)

        override fun getFilter(): Filter {
            return appFilter
        }

        public fun getApps(): List<ProxiedApp>? {
            return apps
        }

        public fun setApps(proxiedApps: List<ProxiedApp>?) {
            apps = proxiedApps
        }
    }

    inner class AppViewHolder : androidx.recyclerview.widget.RecyclerView.ViewHolder, View.OnClickListener {

        /**
         * Set in bindApp, which must run before onClick or updateSwitch reads it.
         */
        private lateinit var proxiedApp: ProxiedApp

        constructor(itemView: android.view.View) : super(itemView) {
            itemView.setOnClickListener(this)
        }
        fun bindApp(proxiedApp: ProxiedApp) {
            this.proxiedApp = proxiedApp
            val itemIcon: ImageView = itemView.findViewById(R.id.itemicon)
            itemIcon.setImageDrawable(proxiedApp.icon)
            val titleTv: TextView = itemView.findViewById(R.id.title)
            titleTv.text = proxiedApp.name
            val descTv: TextView = itemView.findViewById(R.id.desc)
            // Shows the package name with the uid in brackets, for example "com.example.app
            // (10123)".
            descTv.text = proxiedApp.packageName + " (" + proxiedApp.uid + ")"

            val itemCheck : Switch = itemView.findViewById(R.id.itemcheck)
            // The checked state comes from the view model's selection, not from the ProxiedApp, so
            // rebinding always shows the current choice.
            itemCheck.isChecked = viewModel.isSelected(proxiedApp)
        }

        // Partial rebind triggered by the "switch" payload
        public fun updateSwitch(payLoads: MutableList<String>) {
            // Payloads can pile up before a rebind, so the list is searched rather than only its
            // first entry being read.
            if (payLoads.contains("switch")) {
                val itemCheck : Switch = itemView.findViewById(R.id.itemcheck)
                itemCheck.isChecked = viewModel.isSelected(proxiedApp)
            }
        }

        override fun onClick(v: View) {
            viewModel.toggleApp(proxiedApp)
            // Notifies every row from 0 to itemCount with the "switch" payload, so each visible
            // row re-reads its selection through updateSwitch and no row is fully rebound.
            adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0, "switch")
        }
    }
}
