package com.snail.main.model

/**
 * What the main screen connects to next: the chosen server item and the connection type
 * (257 the chosen item, 258 the automatic choice, 259 smart chosen from the result page).
 */
class ConnRouter {
    var selectItem: GroupItem? = null

    var currentConnType = ConnectionInfo.DICT_CONN
}
