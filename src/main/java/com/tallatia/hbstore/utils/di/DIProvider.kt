/*
 * Each property is a Kodein instance() delegate on the container passed in, matched by the
 * property's declared type. Lookup is deferred, so a type without a binding fails when its
 * property is read, not when the DIProvider is constructed.
 */
package com.tallatia.hbstore.utils.di

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
import com.tallatia.hbstore.utils.link.LinkHelper
import com.zensatix.commonlib.logger.LoggingManager
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Gives code that is not KodeinAware (Java classes, receivers, binding providers) the singletons
 * bound in HbxMainApplication's container. Each one is resolved on first read.
 */
class DIProvider(override val kodein: Kodein) : KodeinAware {
    /**
     * Adding a property here needs an untagged binding of exactly that type in the container.
     */
    val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()
    val userConfigHelper: UserConfigHelper by instance()
    val hbxNewApiClient: HBXNewApiClient by instance()
    val mobileConfigCacheManager: MobileConfigCacheManager by instance()
    val cacheManager: CacheManager by instance()
    val linkHelper: LinkHelper by instance()
    val languageHelper: LanguageHelper by instance()
    val loggingManager: LoggingManager by instance()
}
