/*
 * Records which app an item was shared to: reads the item id and type from the intent extras and
 * logs them with the share target's package name.
 */
package com.tallatia.hbstore.pages.productList.receivers

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.tallatia.hbstore.logging.logShare
import com.tallatia.hbstore.utils.di.DIProvider

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

class ShareBroadcastReceiver : com.zensatix.commonlib.logger.receivers.ShareBroadcastReceiver(), KodeinAware {

    override lateinit var kodein: Kodein

    override fun onReceive(context: Context?, intent: Intent?, shareTarget: ComponentName?) {
        // The application object must implement KodeinAware, or this cast throws before anything
        // is logged.
        kodein = (context?.applicationContext as KodeinAware).kodein
        with(DIProvider(kodein)) {
            val itemId = intent?.getStringExtra("item_id") ?: "-1"
            val type = intent?.getStringExtra("type") ?: "product"
            val platform = shareTarget?.packageName ?: ""
            loggingManager.logShare(itemId, type, platform)
        }
    }
}
