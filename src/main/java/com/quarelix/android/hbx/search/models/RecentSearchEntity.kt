/*
 * Room row for one recent search, keyed by its text; both dates default to construction time.
 */
package com.quarelix.android.hbx.search.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "recentsearch")
data class RecentSearchEntity(
    @PrimaryKey var query: String,
    var createDate: Date = Date(),
    var updateDate: Date = Date()
)
