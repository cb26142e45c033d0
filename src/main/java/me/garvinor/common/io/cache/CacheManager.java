/*
 * Keeps decoded pictures in a size-bounded LruCache and the raw downloads in one disk folder, so a
 * picture can be decoded again after memory drops it. getFromMemory answers from memory alone, get
 * falls back to the key's file, and save writes a stream into that file. The static decodeFile
 * turns a file into one of the two entry kinds by choosing a sample size or returning a
 * BigBitmapBean. Every sixteenth save trims the folder while holding the instance lock.
 */
package me.garvinor.common.io.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import me.garvinor.common.io.cache.mmbean.AbstractMMBean;
import me.garvinor.common.io.cache.mmbean.BaseMMBean;
import me.garvinor.common.io.cache.mmbean.BigBitmapBean;
import me.garvinor.common.io.http.ProgressListener;

/**
 * The picture cache that Photo fills. Decoded entries stay in memory (an LruCache of an eighth of
 * the heap); the pictures as downloaded stay on disk, in a folder of the given name under the
 * app's cache directory, one file per key named by the key's MD5. A key is the url followed by
 * the load's cache suffix.
 */
public class CacheManager {

    /** A picture with a longer side than this is too big for one bitmap (the usual texture limit). */
    public static final int MAX_BITMAP_SIDE = 4096;

    /** A picture with more pixels than this is too big for one bitmap (16 MB in ARGB_8888). */
    public static final int MAX_BITMAP_PIXELS = 4 * 1024 * 1024;

    /**
     * Cap on the folder's total bytes. It is enforced only when a trim runs, so the folder can
     * grow past it between trims.
     */
    private static final long MAX_DISK_BYTES = 64L * 1024 * 1024;

    /** The folder is trimmed once every this many saved files. */
    private static final int SAVES_PER_TRIM = 16;

    private final File folder;

    private final LruCache<String, AbstractMMBean> memory;

    /**
     * The count of saves since the last trim. It is read and written only under the instance lock.
     */
    private int savesSinceTrim;

    public CacheManager(Context context, String folderName) {
        folder = new File(context.getCacheDir(), folderName);
        // An eighth of the heap limit, in kilobytes: a 256 MB heap gives 32768. The min keeps the
        // int cast from overflowing.
        int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 8 / 1024, Integer.MAX_VALUE);
        memory = new LruCache<String, AbstractMMBean>(maxKb) {
            @Override
            protected int sizeOf(String key, AbstractMMBean value) {
                // Rounds down to whole kilobytes with a floor of 1. A BigBitmapBean's 64 bytes
                // still count as 1 KB, and a 1000x750 ARGB_8888 bitmap of 3,000,000 bytes counts
                // as 2929.
                return Math.max(1, value.getByteSize() / 1024);
            }
        };
    }

    /**
     * The entry for a key, or null. Memory is asked first, then the disk: a file found there is
     * decoded at full size (data type 2 when too big for one bitmap) and kept in memory.
     */
    public AbstractMMBean get(String key) throws IOException {
        AbstractMMBean bean = getFromMemory(key);
        // A null key yields no file, so get(null) returns null.
        File file = key == null ? null : getFile(key);
        if (bean == null && file != null && file.isFile()) {
            // No requested size and no further sampling: a picture over the bitmap limits comes
            // back as type 2, and anything else as a full-size bitmap.
            bean = decodeFile(file, 0, 0, false);
            // put ignores a null bean, so a file that will not decode is not remembered and is
            // tried again next time.
            put(key, bean);
        }
        return bean;
    }

    /** Memory only: cheap enough for the main thread while a list scrolls. */
    public AbstractMMBean getFromMemory(String key) {
        AbstractMMBean bean = key == null ? null : memory.get(key);
        // A big picture lives in its file; once the file is trimmed, the entry is gone too.
        if (bean instanceof BigBitmapBean && !((BigBitmapBean) bean).getData().isFile()) {
            memory.remove(key);
            return null;
        }
        return bean;
    }

    public void put(String key, AbstractMMBean bean) {
        if (key != null && bean != null) {
            memory.put(key, bean);
        }
    }

    /** The disk file of a key. It may not exist. */
    public File getFile(String key) {
        // The name is the 32 hex digits of the key's MD5, so any key, even one with slashes or a
        // query string, maps to one flat file name.
        return new File(folder, md5(key));
    }

    /**
     * Writes a stream to the key's file, through a temp file so a broken download leaves no file,
     * and closes the stream. With a length, the listener hears each new percent, then 1 at the
     * end. Every few files the folder is trimmed to its size, oldest files first.
     */
    public File save(String key, InputStream in, long length, ProgressListener listener)
            throws IOException {
        folder.mkdirs();
        // The temp file sits in the same folder, so the later rename stays within one directory.
        // Its .tmp ending is what trimDisk skips.
        File temp = File.createTempFile("save", ".tmp", folder);
        try {
            OutputStream out = new FileOutputStream(temp);
            if (listener != null) {
                listener.onProgress(0);
            }
            try {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int count;
                int lastPercent = -1;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Capped at 99 so that 100 percent is reported only after the rename. With
                    // length 2000 and 500 bytes read this gives 25, so onProgress(0.25). An
                    // unknown length (zero or negative) stays at 0.
                    int percent = length > 0 ? (int) Math.min(99, done * 100 / length) : 0;
                    // Only a rise is reported, so many small reads within one percent call the
                    // listener once.
                    if (listener != null && percent > lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent / 100.0);
                    }
                }
            } finally {
                out.close();
            }
            File target = getFile(key);
            // A file left by an earlier save of the same key is removed first, because
            // File.renameTo may refuse to overwrite.
            target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            if (listener != null) {
                listener.onProgress(1);
            }
            // The lock stops concurrent saves from loader threads from double-counting or trimming
            // at the same time.
            synchronized (this) {
                if (++savesSinceTrim >= SAVES_PER_TRIM) {
                    savesSinceTrim = 0;
                    trimDisk();
                }
            }
            return target;
        } finally {
            in.close();
            // After a successful rename the temp file is gone and this does nothing; after a
            // failure it removes the partial download.
            temp.delete();
        }
    }

    private void trimDisk() {
        File[] files = folder.listFiles();
        long total = 0;
        for (File file : files == null ? new File[0] : files) {
            total += file.length();
        }
        // An unreadable folder (a null listing) or one within the cap is left untouched.
        if (files == null || total <= MAX_DISK_BYTES) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
            }
        });
        // Deletes oldest first and stops as soon as the total reaches the cap: with 70 MB in the
        // folder, the oldest files go until at most 64 MB remain.
        for (int i = 0; i < files.length && total > MAX_DISK_BYTES; i++) {
            // Temp files are downloads still running.
            if (!files[i].getName().endsWith(".tmp")) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }

    public static boolean isTooBigForBitmap(int width, int height) {
        // The product is taken as a long so that 50000 x 50000 does not wrap. 3000 x 2000 is
        // 6,000,000 pixels and too big, even though both sides are under 4096.
        return width > MAX_BITMAP_SIDE || height > MAX_BITMAP_SIDE
                || (long) width * height > MAX_BITMAP_PIXELS;
    }

    /**
     * Decodes a picture file. With a requested size, it is sampled down by powers of two while it
     * stays at least that size. A picture still too big for one bitmap is sampled further when
     * sampleBigBitmap is set, else returned at full size as a {@link BigBitmapBean}. Returns null
     * when the file is not a picture or memory runs out.
     */
    public static AbstractMMBean decodeFile(File file, int reqWidth, int reqHeight,
                                            boolean sampleBigBitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(file, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // When the stream is not a picture or cannot be read, the bounds pass leaves these
        // non-positive.
        if (width <= 0 || height <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles while the next halving still covers the request. For 4000x3000 asked at
        // 1000x700, the sample goes 1, 2, 4 and stops before 8 because 4000/8 is 500, so it
        // decodes at 1000x750.
        while (reqWidth > 0 && reqHeight > 0
                && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        // With sampling off, a picture that still does not fit at the chosen sample becomes a
        // file-backed entry. An example is 8000x6000 with no requested size.
        if (!sampleBigBitmap && isTooBigForBitmap(width / sample, height / sample)) {
            return new BigBitmapBean(file);
        }
        // With sampling on, keeps halving past the request until it fits: 8000x6000 needs 2
        // (4000x3000, 12M pixels, still too many) and then 4 (2000x1500).
        while (isTooBigForBitmap(width / sample, height / sample)) {
            sample *= 2;
        }
        // Fresh options, because the bounds pass left inJustDecodeBounds set.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decodeStream(file, options);
        return bitmap == null ? null : new BaseMMBean(bitmap);
    }

    /**
     * BitmapFactory.decodeStream on a stream this class opens and closes itself. Null when the
     * file cannot be read or memory runs out.
     */
    public static Bitmap decodeStream(File file, BitmapFactory.Options options) {
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(file), 64 * 1024);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    private static String md5(String key) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 were unavailable, the name falls back to the decimal hash code,
            // which different keys may share.
            return String.valueOf(key.hashCode());
        }
    }
}
