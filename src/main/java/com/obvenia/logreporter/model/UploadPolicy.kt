/*
 * Holds an upload policy as nullable fields, and overrides equality, hashing and text output so
 * that the header-name array is compared, hashed and printed by its elements rather than by array
 * identity.
 */
package com.obvenia.logreporter.model

data class UploadPolicy(
    val httpMethod: String?,
    val uploadUrl: String?,
    val headerFields: List<NameAndValue>?,
    val formFields: List<NameAndValue>?,
    val needCallServer: Boolean?,
    val keyInfoFields: List<NameAndValue>?,
    val needExtractHeaderNames: Array<String>?,
) : BaseData() {
    /**
     * Two policies are equal only when they are the same runtime class and every field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UploadPolicy

        if (httpMethod != other.httpMethod) return false
        if (uploadUrl != other.uploadUrl) return false
        if (headerFields != other.headerFields) return false
        if (formFields != other.formFields) return false
        if (needCallServer != other.needCallServer) return false
        if (keyInfoFields != other.keyInfoFields) return false
        // contentEquals compares the arrays element by element, and two null arrays count as
        // equal.
        if (!needExtractHeaderNames.contentEquals(other.needExtractHeaderNames)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = httpMethod?.hashCode() ?: 0
        result = 31 * result + (uploadUrl?.hashCode() ?: 0)
        result = 31 * result + (headerFields?.hashCode() ?: 0)
        result = 31 * result + (formFields?.hashCode() ?: 0)
        result = 31 * result + (needCallServer?.hashCode() ?: 0)
        result = 31 * result + (keyInfoFields?.hashCode() ?: 0)
        // contentHashCode gives 0 for a null array, as the other null fields do, so equal policies
        // always hash alike.
        result = 31 * result + needExtractHeaderNames.contentHashCode()
        return result
    }

    override fun toString(): String {
        // contentToString prints the array's elements, or "null" when the array is absent.
        return "UploadPolicyVo(httpMethod=$httpMethod, uploadUrl=$uploadUrl, headerFields=$headerFields, formFields=$formFields, needCallServer=$needCallServer, keyInfoFields=$keyInfoFields, needExtractHeaderNames=${needExtractHeaderNames.contentToString()})"
    }
}
