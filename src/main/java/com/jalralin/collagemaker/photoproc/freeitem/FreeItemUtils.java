/*
 * Helpers for laying out and rendering free-style collage items. One part reads item positions
 * from an XML resource. Another decodes photos from file paths at a reduced sample size, choosing
 * that size from a target width. The other helpers scale or rotate a bitmap into a new one.
 * createBitmapSafely is shared by the decode, scale and rotate paths: it retries allocation after
 * garbage collection. scaleBitmap, rotateBitmap and decodeItemBitmap recycle their source once the
 * new bitmap is drawn, so callers must use only the returned bitmap. getExifRotation supplies the
 * orientation that decodeItemBitmap uses to choose which stored side counts as width.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.ExifInterface;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class FreeItemUtils
{
    /**
     * Walks the XML resource with a pull parser. It starts a new item on each item start tag,
     * fills fields from the text of the child tags and appends the item on its end tag. Number
     * tags whose text does not parse throw NumberFormatException, which is not caught here or in
     * loadPositions.
     */
    private static List<FreeLayoutItem> loadItemLayout(final Context context, final int n)
            throws IOException, XmlPullParserException {
        final ArrayList<FreeLayoutItem> list = new ArrayList<FreeLayoutItem>();
        final XmlResourceParser xml = context.getResources().getXml(n);
        FreeLayoutItem item = null;
        int eventType = xml.getEventType();
        // Pull-parser event codes: 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG.
        while (eventType != 1) {
            switch (eventType) {
                case 2: {
                    if ("item".equals(xml.getName())) {
                        item = new FreeLayoutItem();
                    } else if ("id".equals(xml.getName())) {
                        // Advances to the text node so getText returns the tag's content.
                        xml.next();
                        item.id = Integer.parseInt(xml.getText());
                    } else if ("centreX".equals(xml.getName())) {
                        xml.next();
                        item.centerX = Float.parseFloat(xml.getText());
                    } else if ("centreY".equals(xml.getName())) {
                        xml.next();
                        item.centerY = Float.parseFloat(xml.getText());
                    } else if ("length".equals(xml.getName())) {
                        xml.next();
                        item.length = Float.parseFloat(xml.getText());
                    } else if ("degree".equals(xml.getName())) {
                        xml.next();
                        item.degree = Integer.parseInt(xml.getText());
                    }
                    break;
                }
                // Only the item end tag commits the item, so an item whose end tag is never
                // reached is dropped.
                case 3: {
                    if ("item".equals(xml.getName())) {
                        list.add(item);
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
            eventType = xml.next();
        }
        return list;
    }

    /**
     * Converts the layout resource n into an array of n2 positions, filled in resource order. n2
     * must be at least the number of items in the resource. Slots past the item count stay null.
     */
    public static FreeItemPosition[] loadPositions(final Context context, final int n, final int n2) {
        final FreeItemPosition[] array = new FreeItemPosition[n2];
        try {
            final List<FreeLayoutItem> loadItemLayout = loadItemLayout(context, n);
            int i = 0;
            final Iterator<FreeLayoutItem> iterator = loadItemLayout.iterator();
            while (iterator.hasNext()) {
                final FreeLayoutItem layoutItem = iterator.next();
                final int n3 = i + 1;
                final FreeItemPosition temp = new FreeItemPosition();
                temp.rotation = layoutItem.degree;
                // Layout values are percentages. For example, length 80 becomes scale 0.8, and
                // centreX 50 becomes centerX 0.5.
                temp.scale = layoutItem.length / 100.0f;
                temp.centerX = layoutItem.centerX / 100.0f;
                temp.centerY = layoutItem.centerY / 100.0f;
                array[i] = temp;
                i = n3;
            }
        } catch (XmlPullParserException ex) {
            // The exception comes from loadItemLayout before any slot is filled, so on a parse or
            // IO error every slot in the returned array is null.
            ex.printStackTrace();
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }
        return array;
    }

    /**
     * Picks inSampleSize from the longer side of the file at path str, measured against the longer
     * of n and n2. That side is halved unless the device and photo count allow full size. The
     * filled options object is then passed to BitmapUtils.decodeSampled.
     */
    public static Bitmap decodeSampledBitmap(final String str, final int n, final int n2, final BitmapFactory.Options options) {
        final int photoCount = FreeItemManager.getInstance().getCount();
        final int screenHeight = DimensionUtils.getScreenHeight(CollageMakerApplication.getAppContext());
        final int screenWidth = DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext());
        int n4;
        // Full resolution is kept only when there are fewer than 6 photos and both screen sides
        // are at least 1080. Otherwise the limit is halved.
        if (photoCount < 6 && screenWidth >= 1080 && screenHeight >= 1080) {
            n4 = 1;
        } else {
            n4 = 2;
        }
        int maxSize;
        // maxSize is the larger of n and n2 after the divisor is applied. For example, n=1080,
        // n2=1920 and divisor 2 give 960.
        if (n <= n2) {
            maxSize = n2 / n4;
        } else {
            maxSize = n / n4;
        }
        // The first decode reads only the dimensions. inJustDecodeBounds must be reset before the
        // real decode, or that decode would return no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        options.inJustDecodeBounds = false;
        int n5 = options.outWidth;
        final int outHeight = options.outHeight;
        if (n5 <= outHeight) {
            n5 = outHeight;
        }
        // The sample size is the longest stored side divided by maxSize, rounded down, with a
        // minimum of 1. For example, 4000x3000 against 960 gives floor(4.16) = 4.
        final int sampleSize = (int) Math.floor(n5 / (float) maxSize);
        if (sampleSize > 0) {
            n4 = sampleSize;
        } else {
            n4 = 1;
        }
        options.inSampleSize = n4;
        return BitmapUtils.decodeSampled(CollageMakerApplication.getAppContext(), FileUtils.toUri(str), options, 1);
    }

    /**
     * Decodes the file at s so that its displayed width is near n, then applies the optional crop.
     * It draws the result into a new ARGB_8888 bitmap exactly n pixels wide. Returns null only
     * when both decode attempts yield null.
     */
    public static Bitmap decodeItemBitmap(final String s, final int n, final BitmapFactory.Options options, final ISCropFilter isCropFilter) {
        final int exifRotation = getExifRotation(s);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(s, options);
        options.inJustDecodeBounds = false;
        int outWidth;
        // For a 90 or 270 degree EXIF rotation, the stored height becomes the displayed width.
        // Only the measurement changes; the pixels themselves are not rotated here.
        if (exifRotation % 180 == 0) {
            outWidth = options.outWidth;
        } else {
            outWidth = options.outHeight;
        }
        // For example, a stored 3000x4000 photo with EXIF 90 and n=1000 measures 4000, which gives
        // floor(4.0) = 4.
        int inSampleSize = (int) Math.floor(outWidth / (float) n);
        int inSampleSize2;
        if (inSampleSize > 0) {
            inSampleSize2 = inSampleSize;
        } else {
            inSampleSize2 = 1;
        }
        options.inSampleSize = inSampleSize2;
        Bitmap decodeFile;
        try {
            decodeFile = BitmapFactory.decodeFile(s, options);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            decodeFile = null;
        }
        if (decodeFile == null) {
            // retry with a larger sample size
            if (inSampleSize2 <= 8) {
                // For sample sizes up to 8, this finds the smallest power of two that is at least
                // inSampleSize2. For example, 3 gives 4 and 4 gives 4.
                int n2 = 1;
                while (true) {
                    inSampleSize = n2;
                    if (n2 >= inSampleSize2) {
                        break;
                    }
                    n2 <<= 1;
                }
            } else {
                // Above 8, the size rounds up to a multiple of 8. For example, 10 becomes 16 and
                // 16 stays 16.
                inSampleSize = (inSampleSize2 + 7) / 8 * 8;
            }
            int n3 = inSampleSize;
            // If rounding did not increase the size, it is doubled, so the retry always samples
            // more coarsely than the first try. For example, 4 becomes 8 and 16 becomes 32.
            if (inSampleSize <= inSampleSize2) {
                n3 = inSampleSize * 2;
            }
            options.inSampleSize = n3;
            // This second decode is not wrapped, so an OutOfMemoryError here propagates to the
            // caller.
            decodeFile = BitmapFactory.decodeFile(s, options);
            if (decodeFile == null) {
                return null;
            }
        }
        Bitmap return1 = decodeFile;
        if (isCropFilter != null) {
            return1 = isCropFilter.crop(decodeFile);
        }
        // The result is scaled to exactly n wide while keeping its aspect ratio. For example, a
        // 500x400 crop with n=1000 gives factor 2 and height 800.
        final float n4 = n / (float) return1.getWidth();
        final int n5 = (int) (return1.getHeight() * n4);
        final Bitmap createBitmapSafely = createBitmapSafely(n, n5, Bitmap.Config.ARGB_8888);
        if (createBitmapSafely == null) {
            // An allocation failure is raised as OutOfMemoryError so callers can handle it through
            // their out-of-memory path, for instance by saving at a smaller width.
            throw new OutOfMemoryError("free save createbitmap == null");
        }
        final Matrix matrix = new Matrix();
        // The matrix moves the source center to the origin, scales it, then moves it to the center
        // of the target.
        matrix.postTranslate(-return1.getWidth() / 2.0f, -return1.getHeight() / 2.0f);
        matrix.postScale(n4, n4);
        matrix.postTranslate(n / 2.0f, n5 / 2.0f);
        final Canvas canvas = new Canvas(createBitmapSafely);
        final Paint paint2;
        final Paint paint = paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Flags 3 set ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG on every draw through this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        canvas.drawBitmap(return1, matrix, paint);
        // The intermediate bitmap is recycled, so only the new bitmap stays valid.
        return1.recycle();
        return createBitmapSafely;
    }

    /**
     * Tries up to three times to allocate an n by n2 bitmap, using ARGB_8888 when no config is
     * given. Only NullPointerException and IllegalArgumentException are caught. An
     * OutOfMemoryError from createBitmap propagates to the caller.
     */
    public static Bitmap createBitmapSafely(final int n, final int n2, Bitmap.Config argb_8888) {
        if (argb_8888 == null) {
            argb_8888 = Bitmap.Config.ARGB_8888;
        }
        boolean b = true;
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(n, n2, argb_8888);
            b = false;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex2) {
            ex2.printStackTrace();
        }
        boolean b2 = b;
        // The second attempt runs only if the first threw. Two gc requests come first to try to
        // free memory.
        if (bitmap == null || b2) {
            System.gc();
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(n, n2, argb_8888);
                b2 = false;
            } catch (NullPointerException ex3) {
                ex3.printStackTrace();
                b2 = b;
            } catch (IllegalArgumentException ex4) {
                ex4.printStackTrace();
                b2 = b;
            }
        }
        // The third and last attempt runs only if the second also failed.
        if (bitmap == null || b2) {
            System.gc();
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(n, n2, argb_8888);
            } catch (NullPointerException ex5) {
                ex5.printStackTrace();
            } catch (IllegalArgumentException ex6) {
                ex6.printStackTrace();
            }
        }
        // Returns null when all attempts threw, for example for a zero or negative size, which
        // fails the same way every time.
        return bitmap;
    }

    /**
     * Returns a copy of the bitmap scaled by n, with each side truncated to an int. For example,
     * 300x200 at 1.5 gives 450x300.
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap, final float n) {
        final int n2 = (int)(bitmap.getWidth() * n);
        final int n3 = (int)(bitmap.getHeight() * n);
        final Bitmap createBitmapSafely = createBitmapSafely(n2, n3, FreeItemState.BITMAP_CONFIG);
        if (createBitmapSafely != null) {
            final Canvas canvas = new Canvas(createBitmapSafely);
            final Matrix matrix = new Matrix();
            matrix.postScale(n, n);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            final Paint paint2;
            final Paint paint = paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);
            // The source is recycled only after a successful draw. When allocation returns null,
            // the source is left intact and null is returned.
            bitmap.recycle();
        }
        return createBitmapSafely;
    }

    /**
     * Rotates the bitmap by n degrees into a new bitmap. The new bitmap's sides are swapped for
     * angles that are not multiples of 180, including negative ones such as -90.
     */
    public static Bitmap rotateBitmap(final Bitmap bitmap, final int n) {
        int n2;
        int n3;
        // For example, a 400x300 bitmap at 90 degrees needs a 300x400 target.
        if (n % 180 != 0) {
            n2 = bitmap.getHeight();
            n3 = bitmap.getWidth();
        } else {
            n2 = bitmap.getWidth();
            n3 = bitmap.getHeight();
        }
        final Matrix matrix = new Matrix();
        // The matrix centers the source on the origin, rotates it, then moves it to the center of
        // the target so no part falls off the edge.
        matrix.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
        matrix.postRotate((float)n);
        matrix.postTranslate(n2 / 2.0f, n3 / 2.0f);
        Bitmap rotated;
        try {
            rotated = createBitmapSafely(n2, n3, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            rotated = null;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            rotated = null;
        }
        if (rotated == null) {
            // fall back to half size
            try {
                rotated = createBitmapSafely(n2 / 2, n3 / 2, Bitmap.Config.ARGB_8888);
                // The scale is applied after the final translate, so the center at (n2/2, n3/2)
                // maps to (n2/4, n3/4). That point is the center of the half-size target.
                matrix.postScale(0.5f, 0.5f);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                rotated = null;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                rotated = null;
            }
        }
        // When both allocations fail, null is returned and the source bitmap is not recycled.
        if (rotated == null) {
            return null;
        }
        final Canvas canvas = new Canvas(rotated);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        final Paint paint2;
        final Paint paint = paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);
        // On success the source is recycled, so callers must switch to the returned bitmap.
        bitmap.recycle();
        return rotated;
    }

    /**
     * Maps the EXIF Orientation tag of the file at s to clockwise degrees. Tag value 3 gives 180,
     * 6 gives 90 and 8 gives 270.
     */
    public static int getExifRotation(final String s) {
        try {
            int attributeInt = new ExifInterface(s).getAttributeInt("Orientation", 1);
            if (attributeInt == 3) {
                attributeInt = 180;
            } else if (attributeInt == 6) {
                attributeInt = 90;
            } else if (attributeInt == 8) {
                attributeInt = 270;
            } else {
                // Every other value becomes 0, including the normal value 1 and the mirrored
                // orientations.
                attributeInt = 0;
            }
            return attributeInt;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            // An unreadable file is treated as unrotated.
            return 0;
        }
    }
}
