/*
 * Holds the API base domain and rotates it on request, applying each choice globally through
 * RetrofitUrlManager.
 */
package app.main.events

import com.snail.main.model.IManager
import com.snail.main.model.Ops
import com.snail.net.http.entity.HttpConfig
import okhttp3.Response
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

object DomainManager : IManager {

    var ops: Ops? = null

    var currentDomain = HttpConfig.BASE_URL

    /**
     * Shared by both domain lists; it starts at -1 so the first rotation lands on index 0.
     */
    private var domainIndex = -1

    // 默认域名列表
    val domains = listOf(
        "https://service-one.example/",
        "https://service-two.example/",
        "https://service-one.example/",
        "https://service-three.example/",
        "https://service-four.example/",
        "https://service-five.example/",
        "https://service-six.example/",
        // 最后一个域名兜底
        HttpConfig.BASE_URL
    )

    /**
     * Reads the response code only when both a domain and a response are given.
     */
    fun callbackIfValid(domain: String?, response: Response?) {
        if (domain != null && response != null) {
            response.code()
        }
    }

    /**
     * Prefers ops.Domain_API when it has entries; otherwise uses the built-in list, whose last
     * entry is HttpConfig.BASE_URL. The index wraps by modulo: with three entries, the fourth
     * rotation uses index 3 % 3 = 0.
     */
    fun rotateDomain() {
        val domainApi = ops?.Domain_API

        if (domainApi.isNullOrEmpty().not()) {
            domainIndex++
            currentDomain = domainApi!![domainIndex % domainApi.size]
            // Returning here keeps the built-in list out of use whenever the remote list has
            // entries.
            return RetrofitUrlManager.getInstance().setGlobalDomain(currentDomain)
        }

        if (domains.isEmpty().not()) {
            currentDomain = domains[(++domainIndex) % domains.size]
            RetrofitUrlManager.getInstance().setGlobalDomain(currentDomain)
        }

    }

    fun reset() {
    }

    override fun onLoad() {
    }
}
