/*
 * Stands in the memory cache for a picture that is kept only as its disk file.
 */
package me.garvinor.common.io.cache.mmbean;

import java.io.File;

/**
 * Data type 2: a picture too big for one bitmap. It holds only the cached file; a
 * {@link me.garvinor.common.ui.widget.BigDrawable} built from {@link #getData()} decodes the parts
 * it draws. Each drawable opens the file on its own, so recycling one leaves this entry usable.
 */
public class BigBitmapBean extends AbstractMMBean {

    private final File file;

    public BigBitmapBean(File file) {
        this.file = file;
    }

    public File getData() {
        return file;
    }

    @Override
    public int getDataType() {
        return TYPE_BIG_BITMAP;
    }

    @Override
    public int getByteSize() {
        // A nominal size for the small object itself. CacheManager rounds it up to 1 KB, so many
        // such entries barely count against the limit.
        return 64;
    }
}
