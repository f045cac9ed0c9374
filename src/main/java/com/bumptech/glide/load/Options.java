/*
 * Holds a map from Option to value that serves as a cache Key. get falls back to the option's
 * default when nothing is stored, set and putAll add or overwrite entries, and updateDiskCacheKey
 * lets each option write its own value into the digest. Equality and hashing come from the map.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    private static <T> void updateDigestEntry(@NonNull Option<T> key, @NonNull Object value, @NonNull MessageDigest digest) {
        // The map erases value types, so this unchecked cast relies on set having stored only
        // values of the option's type.
        key.update((T) value, digest);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        for (int i = 0; i < this.values.size(); i++) {
            updateDigestEntry(this.values.keyAt(i), this.values.valueAt(i), digest);
        }
    }

    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // Uses containsKey rather than a null check, so any stored entry wins over the default.
        if (this.values.containsKey(option)) {
            return (T) this.values.get(option);
        }
        return option.getDefaultValue();
    }

    public void putAll(@NonNull Options options) {
        // Entries from the other Options overwrite entries here that have the same keys.
        this.values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        this.values.put(option, value);
        // Returns this so that set calls can be chained.
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            return this.values.equals(((Options) o).values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
