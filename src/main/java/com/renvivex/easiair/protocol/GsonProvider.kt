package com.renvivex.easiair.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The Gson of the message bodies: header fields ([SkipGsonSerialization]) are left out.
 */
object GsonProvider {

    private val gson: Gson = GsonBuilder().setExclusionStrategies(MessageExclusion()).create()

    fun provide(): Gson = gson
}
