/*
 * Base of the two cache entry kinds. Callers switch on getDataType and cast to the matching
 * subclass, as Photo.deliver does.
 */
package me.garvinor.common.io.cache.mmbean;

/**
 * An entry of the picture cache. The data type tells which subclass holds it: 1 a plain bitmap
 * ({@link BaseMMBean}), 2 a picture too big for one bitmap ({@link BigBitmapBean}).
 */
public abstract class AbstractMMBean {

    public static final int TYPE_BITMAP = 1;

    public static final int TYPE_BIG_BITMAP = 2;

    public abstract int getDataType();

    /**
     * Bytes this entry holds on the heap, used to size the memory cache.
     */
    public abstract int getByteSize();
}
