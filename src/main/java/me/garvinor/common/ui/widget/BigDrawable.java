/*
 * Draws a very large image file tile by tile. The constructor opens a region decoder and records
 * the size; draw maps the bounds onto picture pixels and finds the visible clip; drawTiles picks a
 * power-of-two sample size, drops cached tiles outside the visible range and decodes missing ones
 * into a map keyed by row and column. The tile map and scratch objects are unsynchronized fields
 * used by draw, so all calls belong on the drawing thread. recycle releases everything and leaves
 * the drawable drawing nothing.
 */
package me.garvinor.common.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.garvinor.common.io.cache.CacheManager;

/**
 * Draws a picture too big for one bitmap, straight from its file. The picture is cut into square
 * tiles that a BitmapRegionDecoder decodes in draw(), only those inside the clip, at a sample size
 * that follows the canvas's scale: a picture shown small costs little memory, a zoomed one stays
 * sharp, and any matrix of the hosting ImageView (zoom, pan) just works. Tiles that leave the clip
 * are freed. The intrinsic size is the picture's real size.
 */
public class BigDrawable extends Drawable {

    /** Side of a decoded tile, in bitmap pixels. */
    private static final int TILE_SIZE = 512;

    /**
     * Bitmap filtering smooths tiles drawn at a scale other than one.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** Decoded tiles at {@link #tileSample}, keyed by row << 32 | column. */
    private final Map<Long, Bitmap> tiles = new HashMap<>();

    /** Scratch objects for draw(). */
    private final Rect clip = new Rect();
    private final Rect region = new Rect();
    private final Matrix canvasMatrix = new Matrix();
    private final float[] values = new float[9];

    /**
     * Null when the file could not be opened or after recycle; draw then returns at once.
     */
    private BitmapRegionDecoder decoder;

    /**
     * 0 until the first draw, which never matches a real sample, so the first pass just clears the
     * empty cache.
     */
    private int tileSample;

    /** The picture's size. */
    private int width;
    private int height;

    /**
     * Opens the file with a region decoder of its own. If no decoder can read it, the drawable
     * still has the picture's size but draws nothing.
     */
    public BigDrawable(File file) {
        try {
            decoder = BitmapRegionDecoder.newInstance(file.getPath(), false);
            width = decoder.getWidth();
            height = decoder.getHeight();
        } catch (Exception e) {
            // Header-only read to learn the size when no region decoder could be made.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            CacheManager.decodeStream(file, options);
            // Clamped so a negative out-dimension never becomes the intrinsic size.
            width = Math.max(0, options.outWidth);
            height = Math.max(0, options.outHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Any of these leaves nothing to draw; empty bounds would also give a zero scale below.
        if (decoder == null || width <= 0 || height <= 0 || bounds.isEmpty()) {
            return;
        }
        // Saved so the translate and scale, and any clip, are undone on every path.
        int saved = canvas.save();
        // From here on the canvas works in picture pixels.
        canvas.translate(bounds.left, bounds.top);
        // Example: a 4000x3000 picture in 400x300 bounds gets a scale of 0.1 on both axes.
        canvas.scale(bounds.width() / (float) width, bounds.height() / (float) height);
        // The clip comes back in picture pixels; intersect trims it to the picture and is false
        // when they do not overlap, so a drawable scrolled off screen decodes nothing.
        if (canvas.getClipBounds(clip) && clip.intersect(0, 0, width, height)) {
            drawTiles(canvas);
        }
        canvas.restoreToCount(saved);
    }

    private void drawTiles(Canvas canvas) {
        canvas.getMatrix(canvasMatrix);
        canvasMatrix.getValues(values);
        // Total scale from picture pixels to device pixels, taken as the length of the matrix's X
        // column so rotation does not change it.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        int sample = 1;
        // Doubles the sample while the doubled sample still keeps at least one bitmap pixel per
        // device pixel. Example: scale 0.1 gives 2, 4, then 8, and stops because 0.1*8*2 = 1.6 >
        // 1; scale 1 or more keeps 1, and a zero scale skips the loop.
        while (scale > 0 && scale * sample * 2 <= 1) {
            sample *= 2;
        }
        // Whatever the canvas says, the visible part never takes more than one big bitmap.
        while (CacheManager.isTooBigForBitmap(clip.width() / sample, clip.height() / sample)) {
            sample *= 2;
        }
        // Tiles decoded at another sample have other pixel sizes, so a change empties the whole
        // cache.
        if (sample != tileSample) {
            freeTiles();
            tileSample = sample;
        }
        // A tile's side in picture pixels. Example: sample 8 gives 4096, so a clip 5000 wide
        // starting at 0 covers columns 0 and 1.
        int span = TILE_SIZE * sample;
        int firstColumn = clip.left / span;
        // right and bottom are exclusive, hence the minus one: a clip ending exactly at 4096 stays
        // in column 0.
        int lastColumn = (clip.right - 1) / span;
        int firstRow = clip.top / span;
        int lastRow = (clip.bottom - 1) / span;
        // Recycling tiles outside the range keeps decoded memory close to the visible area.
        Iterator<Map.Entry<Long, Bitmap>> iterator = tiles.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Bitmap> entry = iterator.next();
            // Row lives in the high 32 bits; casting the key to int keeps the low 32 bits, the
            // column.
            int row = (int) (entry.getKey() >> 32);
            int column = (int) (long) entry.getKey();
            if (row < firstRow || row > lastRow || column < firstColumn || column > lastColumn) {
                entry.getValue().recycle();
                iterator.remove();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each tile comes back 1/sample of its region's size, at most TILE_SIZE on a side.
        options.inSampleSize = sample;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                // Tiles on the last row and column are cut at the picture's edge, so they can be
                // smaller than span.
                region.set(column * span, row * span, Math.min(width, (column + 1) * span),
                        Math.min(height, (row + 1) * span));
                // Row and column are never negative here, since the clip was trimmed to the
                // picture, so the or never mixes their bits.
                long key = ((long) row << 32) | column;
                Bitmap tile = tiles.get(key);
                if (tile == null) {
                    // Running out of memory skips this tile for this frame only; it is tried again
                    // on the next draw.
                    try {
                        tile = decoder.decodeRegion(region, options);
                    } catch (OutOfMemoryError e) {
                        tile = null;
                    }
                    if (tile == null) {
                        // A failed tile leaves a gap rather than stopping the remaining tiles.
                        continue;
                    }
                    tiles.put(key, tile);
                }
                // Drawn into region in picture pixels, so the canvas scale stretches the sampled
                // bitmap back over its full area.
                canvas.drawBitmap(tile, null, region, paint);
            }
        }
    }

    /**
     * Recycled before clearing so the pixel memory is freed without waiting for garbage
     * collection.
     */
    private void freeTiles() {
        for (Bitmap tile : tiles.values()) {
            tile.recycle();
        }
        tiles.clear();
    }

    /**
     * Frees the decoded pixels and the decoder. The drawable draws nothing afterwards.
     */
    public void recycle() {
        // Tiles first, then the decoder; a second call finds an empty map and a null decoder and
        // does nothing.
        freeTiles();
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Picture pixels, independent of the bounds; stays 0 when no size could be read.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because tiles can be missing and pictures can carry alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
