/*
 * Gson-mapped rule violation that pairs a property path with a message. Equality and hashing both
 * use exactly these two fields, so equal violations hash alike and collapse to one entry in sets
 * or map keys.
 */
package com.quarelix.android.hbx.revamp.error

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Violation(
        @SerializedName("propertyPath")
        private val propertyPath: String? = null,
        @SerializedName("message")
        val message: String? = null
) : Serializable {

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Violation) return false

                if (propertyPath != other.propertyPath){
                        return false
                }

                if (message != other.message){
                        return false
                }

                return true
        }

        override fun hashCode(): Int {
                // A null field hashes as 0. Multiplying by 31 mixes propertyPath into the result
                // before message is added.
                var result = propertyPath?.hashCode() ?: 0
                result = 31 * result + (message?.hashCode() ?: 0)
                return result
        }

        override fun toString(): String {
                return "Violation(propertyPath=$propertyPath, message=$message)"
        }
}
