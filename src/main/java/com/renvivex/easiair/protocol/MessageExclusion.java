package com.renvivex.easiair.protocol;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Json Serialization of message.
 * Fields with SkipGsonSerialization annotation will be ignored.
 */
public class MessageExclusion implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        // Exclusion is per annotated field only; no class is ever skipped.
        return fieldAttributes.getAnnotation(SkipGsonSerialization.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }
}
