/*
 * Checks under Robolectric that StackBlur.blur returns a new bitmap, leaves its source unchanged,
 * and softens a hard black-to-white edge, while pixels far from the edge keep their colour.
 */
package com.jalralin.stackblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StackBlurTest {

  @Test
  public void blursAnEdgeAndKeepsTheSource() {
    Bitmap source = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 20; x++) {
      for (int y = 0; y < 10; y++) {
        source.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
      }
    }
    Bitmap blurred = new StackBlur(source).blur(3);

    assertNotSame(source, blurred);
    assertEquals(Color.BLACK, source.getPixel(9, 5));
    int left = Color.red(blurred.getPixel(9, 5));
    int right = Color.red(blurred.getPixel(10, 5));
    // Column 9 is the last black column and column 10 the first white one. With radius 3, each
    // picks up some of the other side but stays nearer its own colour: left below mid-grey, right
    // above it.
    assertTrue(left > 0 && left < 128);
    assertTrue(right > 128 && right < 255);
    // far from the edge the colour stays
    assertEquals(Color.BLACK, blurred.getPixel(0, 5));
    assertEquals(Color.WHITE, blurred.getPixel(19, 5));
  }
}
