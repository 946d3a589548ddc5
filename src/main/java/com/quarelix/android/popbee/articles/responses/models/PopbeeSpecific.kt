/*
 * Holds the Popbee-specific part of a post as Gson fills it, and can be Java-serialized along with
 * the PopbeeWpPost that holds it. equals, hashCode and toString each cover all twenty fields in
 * the same declaration order, so equal objects hash alike. The JSON must set the lateinit fields
 * before any of these three is called.
 */
package com.quarelix.android.popbee.articles.responses.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class PopbeeSpecific: Serializable {

    /**
     * Like the other lateinit fields, this stays uninitialized if the key is missing or null in
     * the JSON, and any read then throws UninitializedPropertyAccessException.
     */
    @SerializedName("video_source")
    private lateinit var videoEmbeddedSource: String
    /**
     * date_gmt is parsed by Gson's Date handling, so the text must match a date format the Gson
     * instance accepts.
     */
    @SerializedName("date_gmt")
    private lateinit var date: Date
    /**
     * Primitive flags keep their false default when the key is absent.
     */
    @SerializedName("open_in_app")
    private var isOpenInApp: Boolean = false
    @SerializedName("custom_post_template")
    private lateinit var customPostTemplate: String
    /**
     * Nullable fields stay null when the key is absent; equals treats two nulls as equal and
     * hashCode counts null as 0.
     */
    @SerializedName("source")
    private var source: Source? = null
    @SerializedName("gallery")
    private var gallery: ArrayList<Any>? = null
    @SerializedName("related_post")
    private var relatedPosts: ArrayList<Any>? = null
    @SerializedName("thumbnail")
    private lateinit var thumbnail: String
    @SerializedName("author")
    private var author: PopbeeAuthor? = null
    @SerializedName("categories")
    private lateinit var categories: ArrayList<Any>
    @SerializedName("style")
    private lateinit var style: String
    @SerializedName("tags")
    private lateinit var tags: ArrayList<Any>
    @SerializedName("pops")
    private var pops: PopbeePops? = null
    @SerializedName("ad_targeting")
    private var adTargeting: ArrayList<Any>? = null
    @SerializedName("isBeeclub")
    private var isBeeClub:Boolean = false
    @SerializedName("teaser_content")
    private var teaserContent: WpPostEmbed? = null
    @SerializedName("contest_url")
    private lateinit var contestUrl: String
    /**
     * Three states: null when the key is not sent, otherwise true or false.
     */
    @SerializedName("contest_has_ended")
    private var contestHasEnded: Boolean? = null
    @SerializedName("giveaway")
    private var giveaway: Giveaway? = null
    @SerializedName("district")
    private var district: ArrayList<Any>? = null

    /**
     * A fixed id lets Java serialization read back streams written with the same id instead of
     * computing one from the class shape.
     */
    companion object {
        private const val serialVersionUID = 6103461903353511669L
    }

    /**
     * Compares fields in declaration order and returns false at the first mismatch; the list
     * fields compare by content through ArrayList equals.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is PopbeeSpecific) return false
        if(this.videoEmbeddedSource != other.videoEmbeddedSource) return false
        if(this.date != other.date) return false
        if(this.isOpenInApp != other.isOpenInApp) return false
        if(this.customPostTemplate != other.customPostTemplate) return false
        if(this.source != other.source) return false
        if(this.gallery != other.gallery) return false
        if(this.relatedPosts != other.relatedPosts) return false
        if(this.thumbnail != other.thumbnail) return false
        if(this.author != other.author) return false
        if(this.categories != other.categories) return false
        if(this.style != other.style) return false
        if(this.tags != other.tags) return false
        if(this.pops != other.pops) return false
        if(this.adTargeting != other.adTargeting) return false
        if(this.isBeeClub != other.isBeeClub) return false
        if(this.teaserContent != other.teaserContent) return false
        if(this.contestUrl != other.contestUrl) return false
        if(this.contestHasEnded != other.contestHasEnded) return false
        if(this.giveaway != other.giveaway) return false
        return if(this.district != other.district) false else true
    }

    /**
     * Folds each field's hash as result = 31 * result + hash, so two fields a and b give 31 *
     * hash(a) + hash(b), and a true flag adds 1231 while false adds 1237.
     */
    override fun hashCode(): Int {
        var result = this.videoEmbeddedSource.hashCode()
        result = 31 * result + this.date.hashCode()
        result = 31 * result + this.isOpenInApp.hashCode()
        result = 31 * result + this.customPostTemplate.hashCode()
        result = 31 * result + if(source == null) 0 else source.hashCode()
        result = 31 * result + if(gallery == null) 0 else gallery.hashCode()
        result = 31 * result + if(relatedPosts == null) 0 else relatedPosts.hashCode()
        result = 31 * result + this.thumbnail.hashCode()
        result = 31 * result + if(author == null) 0 else author.hashCode()
        result = 31 * result + this.categories.hashCode()
        result = 31 * result + this.style.hashCode()
        result = 31 * result + this.tags.hashCode()
        result = 31 * result + if(pops == null) 0 else pops.hashCode()
        result = 31 * result + if(adTargeting == null) 0 else adTargeting.hashCode()
        result = 31 * result + this.isBeeClub.hashCode()
        result = 31 * result + if(teaserContent == null) 0 else teaserContent.hashCode()
        result = 31 * result + this.contestUrl.hashCode()
        result = 31 * result + if(contestHasEnded == null) 0 else contestHasEnded.hashCode()
        result = 31 * result + if(giveaway == null) 0 else giveaway.hashCode()
        result = 31 * result + if(district == null) 0 else district.hashCode()
        return result
    }

    /**
     * Reads every field, so it also throws while a lateinit field is unset.
     */
    override fun toString(): String {
        return "PopbeeSpecific(videoEmbeddedSource=${this.videoEmbeddedSource}, date=${this.date}, isOpenInApp=${this.isOpenInApp}, customPostTemplate=${this.customPostTemplate}, source=${this.source}, gallery=${this.gallery}, relatedPosts=${this.relatedPosts}, thumbnail=${this.thumbnail}, author=${this.author}, categories=${this.categories}, style=${this.style}, tags=${this.tags}, pops=${this.pops}, adTargeting=${this.adTargeting}, isBeeClub=${this.isBeeClub}, teaserContent=${this.teaserContent}, contestUrl=${this.contestUrl}, contestHasEnded=${this.contestHasEnded}, giveaway=${this.giveaway}, district=${this.district})"
    }
}
