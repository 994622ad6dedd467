/*
 * Derives a region code from the default locale. Chinese with country CN (any case) gives "cn",
 * other Chinese gives "wk", and any other language gives its own code. For example, zh_TW gives
 * "wk".
 */
package app.debug

import java.util.Locale

object LocaleHelper {

    val isChinese: Boolean
        get() = Locale.getDefault().language == Locale("zh").language

    val regionLanguage: String
        get() {
            val isChineseOutsideCN = if (isChinese && Locale.getDefault().country.equals(
                    "CN",
                    ignoreCase = true
                )
            ) false else isChinese
            return when {
                isChineseOutsideCN -> "wk"
                isChinese -> "cn"
                else -> Locale.getDefault().language
            }
        }


}
