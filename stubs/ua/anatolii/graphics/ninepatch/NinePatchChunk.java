// Stand-in for the nine-patch loader library that no registry serves: turns an uncompiled *.9.png (with its 1-px black marker border) into a NinePatchDrawable.
package ua.anatolii.graphics.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NinePatchChunk {
    private static final int NO_COLOR = 0x00000001;

    /** Decodes the stream; a picture without a usable marker border is returned as a plain bitmap drawable. */
    public static Drawable create9PatchDrawable(Context context, InputStream in, String srcName) {
        Bitmap raw = BitmapFactory.decodeStream(in);
        if (raw == null) return null;
        int w = raw.getWidth(), h = raw.getHeight();
        if (w < 3 || h < 3) return new BitmapDrawable(context.getResources(), raw);
        List<Integer> xDivs = markers(raw, true, 0, w);
        List<Integer> yDivs = markers(raw, false, 0, h);
        if (xDivs.isEmpty() && yDivs.isEmpty()) return new BitmapDrawable(context.getResources(), raw);
        // The bottom row and right column give the content area; without them the stretch area is used, as aapt does.
        List<Integer> xPad = markers(raw, true, h - 1, w);
        List<Integer> yPad = markers(raw, false, w - 1, h);
        if (xPad.isEmpty()) xPad = xDivs;
        if (yPad.isEmpty()) yPad = yDivs;
        int cw = w - 2, ch = h - 2;
        Rect padding = new Rect(
                xPad.isEmpty() ? 0 : xPad.get(0), yPad.isEmpty() ? 0 : yPad.get(0),
                xPad.isEmpty() ? 0 : cw - xPad.get(xPad.size() - 1), yPad.isEmpty() ? 0 : ch - yPad.get(yPad.size() - 1));
        Bitmap content = Bitmap.createBitmap(raw, 1, 1, cw, ch);
        byte[] chunk = createChunk(xDivs, yDivs, padding);
        return new NinePatchDrawable(context.getResources(), content, chunk, padding, srcName);
    }

    /** Start/end offsets (in the cropped picture) of the black runs along one edge line. */
    private static List<Integer> markers(Bitmap bitmap, boolean horizontal, int line, int length) {
        List<Integer> divs = new ArrayList<Integer>();
        boolean inside = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
            boolean black = pixel == 0xFF000000;
            if (black != inside) {
                divs.add(i - 1);
                inside = black;
            }
        }
        if (inside) divs.add(length - 2);
        return divs;
    }

    /** The serialized Res_png_9patch layout that NinePatch expects. */
    private static byte[] createChunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int d : xDivs) buffer.putInt(d);
        for (int d : yDivs) buffer.putInt(d);
        for (int i = 0; i < colors; i++) buffer.putInt(NO_COLOR);
        return buffer.array();
    }
}
