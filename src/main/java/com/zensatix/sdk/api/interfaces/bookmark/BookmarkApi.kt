/*
 * Declares Retrofit calls to add, remove and list bookmarks, each addressed by a full URL passed
 * through @Url rather than the base URL. Adding posts a BookmarkRequest body, and removing is a
 * DELETE with no body. Listing returns either bookmark ids or full posts.
 */
package com.zensatix.sdk.api.interfaces.bookmark

import com.zensatix.sdk.api.model.common.WebServiceResponse
import com.zensatix.sdk.api.model.hbeditorial.PostsResponse
import com.zensatix.sdk.api.model.hbeditorial.bookmark.BookmarkListResponse
import com.zensatix.sdk.api.requests.zensatix.bookmark.BookmarkRequest
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface BookmarkApi {
    @POST
    fun addBookmark(@Url url: String, @Body bookmarkRequest: BookmarkRequest): Response<WebServiceResponse>

    @POST
    fun addBookmarkWithCallback(@Url url: String, @Body bookmarkRequest: BookmarkRequest): Call<WebServiceResponse>

    @DELETE
    fun removeBookmark(@Url url: String): Response<WebServiceResponse>

    @DELETE
    fun removeBookmarkWithCallback(@Url url: String): Call<WebServiceResponse>

    @GET
    fun getBookmarkIdsWithCallback(@Url url: String): Call<BookmarkListResponse>

    @GET
    suspend fun getBookmarkIds(@Url url: String): Response<BookmarkListResponse>

    /**
     * This overload adds a limit query parameter, and the overload below sends none.
     */
    @GET
    suspend fun getBookmarksWithCallback(@Url url: String, @Query("limit") limit: Int): Response<PostsResponse>

    @GET
    suspend fun getBookmarksWithCallback(@Url url: String): Response<PostsResponse>
}
