/*
 * Room row for one search: the query text is the primary key, so each query is stored only once,
 * and both dates default to construction time.
 */
package com.tallatia.hbstore.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "recent_searches")
data class RecentSearchEntity(
    @PrimaryKey var query: String,
    var createDate: Date = Date(),
    var updateDate: Date = Date(),
)
