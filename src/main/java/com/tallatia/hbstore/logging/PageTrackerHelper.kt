/*
 * Initialises a screen log from a tracker parameter and logs it in one LoggingManager call.
 */
package com.tallatia.hbstore.logging

import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.welredor.WelredorPageTrackerParam

inline fun LoggingManager.initAndLogScreen(param : WelredorPageTrackerParam){
    initScreenLog(param)
    logScreen()
}
