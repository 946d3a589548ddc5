/*
 * Logs each share event by reading the item id from the intent and sending it to logging with the
 * fixed category "products" and the chosen target's package name.
 */
package com.quarelix.android.hbx.productList.receivers

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.quarelix.android.hbx.utils.DIProvider
import com.quarelix.android.logging.logShare

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

class ShareBroadcastReceiver : com.zensatix.commonlib.logger.receivers.ShareBroadcastReceiver(), KodeinAware{
    override fun onReceive(context: Context?, intent: Intent?, shareTarget: ComponentName?) {
        // This must assign the lateinit kodein before DIProvider reads it. A null context, or one
        // that is not KodeinAware, makes the cast throw.
        kodein = (context?.applicationContext as KodeinAware).kodein
        val kodeinManager = DIProvider(kodein).getLoggingManager()
        // A missing extra is logged as "-1".
        val itemId = intent?.getStringExtra("item_id") ?: "-1"
        kodeinManager.logShare(itemId,"products", shareTarget?.packageName ?: "")
    }

    override lateinit var kodein: Kodein

}
