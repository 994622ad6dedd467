/*
 * Shows the server groups in a two-column grid headed by a "fastest server" entry, and lets the
 * user pick either that entry or one server. Tapping a group reuses the same RecyclerView: it
 * switches to a linear layout and a new ServerAdapter for that group's servers, and listMode
 * records which view is showing. The back key and the left bar button both use listMode, returning
 * to the grid or leaving the page. Picking a server sends a ConnectionChange on LiveDataEventBus,
 * the fast entry sends a ConnectionUpdate, and each then finishes. The view model fills the grid
 * through groupsLiveData and colors the title through connStateLiveData.
 */
package com.snail.main

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.events.LiveDataEventBus
import app.main.events.conn.ConnectionChange
import app.main.events.conn.ConnectionUpdate
import app.loader.ToggleBuilder
import app.loader.ToggleState
import app.stats.Analytics
import com.snail.base.BaseActivity
import com.snail.base.BaseViewModel
import com.snail.main.model.ConnectionInfo
import com.snail.main.model.Group
import com.snail.main.model.GroupItem
import com.snail.main.viewmodel.ServerListViewModel
import com.supervpn.proxy.android.R
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import com.bumptech.glide.Glide
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.server_list_aty.*

class ServerListAty : BaseActivity() , BaseViewModel.LoadingCallback{

    // Assigned in initViews right after setupViews; the refresh button's listener reads it only
    // when clicked, so the later assignment does not matter.
    lateinit var viewModel : ServerListViewModel

    // Called by the view model through loadingCallback, which initViews sets; if progressDialog is
    // null, nothing is shown or dismissed.
    override fun showLoading(){
        progressDialog?.show()
    }

    override fun hideLoading(){
        progressDialog?.dismiss()
    }

    override fun onBackPressed() {
        // In list mode, back only puts the existing groupAdapter back into the grid, without
        // reloading groups.
        if (listMode){
            sevlist_content_list.layoutManager = GridLayoutManager(this, 2)
            sevlist_content_list.adapter = groupAdapter
            listMode = false
        }else {
            super.onBackPressed()
            // Sent only when leaving from grid mode; the left bar button sends the same event
            // before it finishes.
            LiveDataEventBus.setValue(TBADEvent.EVENT_SEVER_BACK_AD, Any())
        }
    }

    override fun createPresenter(): ToggleBuilder {
        return ToggleState().toBuilder()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.server_list_aty)

        // The AD_TYPE_SEV_BACK ad is preloaded when the page opens, and EVENT_SEVER_BACK_AD is
        // sent when the page is left.
        AdManager.preLoad(AdManager.AD_TYPE_SEV_BACK)
        Analytics.logEvent("open_servers_page", null)
        // Must run before the observers below fire, because they write into groupAdapter, which is
        // created here.
        setupViews()
        viewModel = getViewModel(ServerListViewModel::class.java)
        viewModel.loadingCallback = this

        viewModel.groupsLiveData.observe(this, Observer{
            groupAdapter.replaceData(withFastEntry(it))
        })

        viewModel.connStateLiveData.observe(this, Observer{
            updateTitleColor(it)
        })

        // Cached groups fill the grid first, then a network refresh follows; each result goes
        // through groupsLiveData into replaceData, with the fast entry prepended again every time.
        viewModel.loadGroupsFromDao()
        viewModel.refreshGroupsFromNet()
    }

    // Acts only when connType is FREE_CONN; other types, and statuses other than the two below,
    // leave the title color as it is.
    private fun updateTitleColor(connInfo: ConnectionInfo){
        // 259: connection type used for the fastest-server connection
        if (connInfo.connType == ConnectionInfo.FREE_CONN){
            when(connInfo.connectionStatus){
                ConnectionInfo.NO_CONNECTION -> {
                    sev_title.setTextColor(
                        resources.getColor(R.color.server_list_nor_color)
                    )
                }
                ConnectionInfo.CONNECTED -> {
                    sev_title.setTextColor(
                        resources.getColor(R.color.sev_list_theme_color)
                    )
                }
            }
        }
    }

    // True while one group's servers are shown; setupServerList sets it, and the back key and left
    // button clear it.
    private var listMode = false

    lateinit var groupAdapter : GroupAdapter

    // Prepends the "fastest server" entry to the group list
    private fun withFastEntry( groups : List<Group>) : List<Group>{
        // GroupAdapter.convert draws this sentinel with id -1L as the fast-server label and icon,
        // so it always sits at position 0; three groups from the view model give four items, with
        // the groups at positions 1 to 3.
        val data = ArrayList<Group>()
        data.add(Group(-1L,
            "m", "", -3L, 0, "", 0))
        data.addAll(groups)

        return data
    }

    // Builds a new ServerAdapter from a copy of the servers on every group tap, and a null list
    // gives an empty one; groupAdapter stays untouched, so going back shows the grid without
    // reloading.
    private fun setupServerList(servers : List<GroupItem>?){
        listMode = true
        sevlist_content_list.layoutManager = LinearLayoutManager(this)
        val data = ArrayList<GroupItem>()
        if (servers != null) {
            data.addAll(servers)
        }

        serverAdapter = ServerAdapter(this, R.layout.sevlist_item_view, data)
        serverAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemLongClick(view: View?, vh: RecyclerView.ViewHolder?,
                           position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, vh: RecyclerView.ViewHolder?, position: Int){
                // A server that is already connected only closes the page and sends no change.
                val item = serverAdapter!!.datas[position]
                if (item.isConnected == true){
                    finish()
                    return
                }
                // 257: connection to the selected server
                LiveDataEventBus.setValue(0, ConnectionChange(
                    ConnectionInfo.DICT_CONN, item
                ))
                finish()
            }

        })

        sevlist_content_list.adapter = serverAdapter

    }

    // Null until the first group is tapped.
    private var serverAdapter : ServerAdapter? = null

    private fun setupViews(){
        // The refresh only feeds groupAdapter; a server list on screen keeps its own copy and does
        // not change.
        sevlist_bar_right_btn.setOnClickListener {
            viewModel.refreshGroupsFromNet()
        }

        sevlist_bar_left_btn.setOnClickListener {
            if (!listMode){
                LiveDataEventBus.setValue(TBADEvent.EVENT_SEVER_BACK_AD, Any())
                finish()
            }else {
                sevlist_content_list.layoutManager = GridLayoutManager(this, 2)
                sevlist_content_list.adapter = groupAdapter
                listMode = false
            }

        }
        sevlist_content_list.layoutManager = GridLayoutManager(this, 2)
        // The same drawable is used for horizontal and vertical dividers to space the grid cells;
        // decorations belong to the RecyclerView, so they stay when the layout manager and adapter
        // are swapped.
        val firstDivider = DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)
        firstDivider.setDrawable(getDrawable(R.drawable.divider_8_8)!!)
        sevlist_content_list.addItemDecoration(firstDivider)
        val secondDivider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        secondDivider.setDrawable(getDrawable(R.drawable.divider_8_8)!!)
        sevlist_content_list.addItemDecoration(secondDivider)
        groupAdapter = GroupAdapter(this, R.layout.squr_group_item, withFastEntry(listOf()))
        sevlist_content_list.adapter = groupAdapter
        groupAdapter.setOnItemClickListener(object: MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemLongClick(view: View?, vh: RecyclerView.ViewHolder?,
                           position: Int): Boolean {
                return false
            }
            override fun onItemClick(view: View?, vh: RecyclerView.ViewHolder?, pos: Int) {
                if (pos == 0 || pos == -1){ // fatest entery
                    sendFastConnectAndFinish()
                }else {
                    // Every position except the fast entry opens that group's network list.
                    setupServerList(groupAdapter.datas[pos].network)
                }
            }

        })

        fast_ac_view.setOnClickListener {
           sendFastConnectAndFinish()
        }
    }

    private fun sendFastConnectAndFinish() {
        // Used by both the fast grid entry and fast_ac_view: it asks for a FREE_CONN connection
        // and then closes the page.
        LiveDataEventBus.postValue(1, ConnectionUpdate(
            ConnectionInfo.FREE_CONN, false
        ))
        finish()
    }

    inner class GroupAdapter(context: Context, layoutId: Int, datas: List<Group>) : CommonAdapter<Group>(context, layoutId, datas){

        /**
         * Clears and refills mDatas in place, so the adapter keeps its own list instance; the
         * incoming list already includes the fast entry.
         */
        public fun replaceData(datas: List<Group>){
            mDatas.clear()
            mDatas.addAll(datas)
            notifyDataSetChanged()
        }

        override fun convert(vh: ViewHolder, group: Group, position: Int) {
            // Only the sentinel uses a local string and icon; every real group loads g_i through
            // Glide.
            if (group.id == -1L){
                vh.setText(
                    R.id.s_title, getString(
                        R.string.select_the_fast_server
                    )
                )
                vh.setImageResource(
                    R.id.s_image, R.drawable.flash_light
                )
            }else {
                vh.setText(R.id.s_title, group.g_n)
                Glide.with(this@ServerListAty)
                    .load(group.g_i)
                    .into(vh.getView(R.id.s_image) as ImageView)
            }
        }

    }

    inner class ServerAdapter(context: Context, layoutId: Int, datas: List<GroupItem>) : CommonAdapter<GroupItem>(context, layoutId, datas){

        override fun convert(vh: ViewHolder, item: GroupItem, position: Int) {

            Glide.with(this@ServerListAty)
                .load(item.n_i)
                .into(vh.getView(R.id.sev_item_icon) as ImageView)
            // The title is n_n_m, followed by the connected string in parentheses only when
            // isConnected is true; a null isConnected counts as not connected.
            vh.setText(
                R.id.sev_item_title, "${item.n_n_m}${
                    if (item.isConnected == true) {
                        " (${getText(
                            R.string.connected
                        )})"
                    } else {
                        ""
                    }
                }"
            )
            if (item.isConnected == true) {
                vh.setTextColor(R.id.sev_item_title,
                    resources.getColor(R.color.sev_list_theme_color)
                )
            } else {
                vh.setTextColor(
                    R.id.sev_item_title,
                    resources.getColor(R.color.server_list_nor_color)
                )
            }
            vh.setText(
                R.id.sev_item_ping,
                item.formatPing
            )
        }



    }


    override fun onReleased() {

    }
}
