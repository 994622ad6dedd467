/*
 * Base type for API wrappers, inheriting lazy service and engine access.
 */
package network.api

import network.rx.ApiHolder

abstract class BaseApi<API>(apiClazz: Class<API>) : ApiHolder<API>(apiClazz)
