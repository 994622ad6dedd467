/*
 * Holds integer codes from 2000 to 2002 for ad-related events.
 */
package com.snail.main

object TBADEvent {


    const val EVENT_SPEED_BACK_AD = 2000

    const val EVENT_SEVER_BACK_AD = 2001

    const val EVENT_RESULT_BACK_AD = 2002

}
