/*
 * Chains several transformations into one. transform feeds each step's output into the next,
 * returns the last result and recycles the intermediate ones. updateDiskCacheKey writes every step
 * into one digest, so the cache key covers the whole chain. Equality and hashing are delegated to
 * the held collection, so two instances match exactly when their collections are equal.
 */
package com.bumptech.glide.load;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class MultiTransformation<T> implements Transformation<T> {
    private final Collection<? extends Transformation<T>> transformations;

    @SafeVarargs
    public MultiTransformation(@NonNull Transformation<T>... transformations) {
        if (transformations.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        // Arrays.asList wraps the caller's array without copying, so later writes to that array
        // show through.
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        for (Transformation<T> transformation : this.transformations) {
            // Steps are fed in iteration order, so the key depends on that order as well as on the
            // steps.
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    @NonNull
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        Resource<T> current = resource;
        Resource<T> previous = resource;
        Iterator<? extends Transformation<T>> iterator = this.transformations.iterator();
        while (iterator.hasNext()) {
            // The first step reads the input resource; each later step reads the previous step's
            // output.
            current = iterator.next().transform(context, previous, outWidth, outHeight);
            // Intermediate results are recycled; the original input and the latest result are kept.
            if (!(previous == null || previous.equals(resource) || previous.equals(current))) {
                previous.recycle();
            }
            previous = current;
        }
        return current;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiTransformation) {
            return this.transformations.equals(((MultiTransformation) o).transformations);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.transformations.hashCode();
    }

    public MultiTransformation(@NonNull Collection<? extends Transformation<T>> transformations) {
        if (transformations.isEmpty()) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        // Keeps the caller's collection itself, so that collection's iteration order and equals
        // decide the chain order, the key and equality.
        this.transformations = transformations;
    }
}
