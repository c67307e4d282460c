package ru.lanlaren.acontactnext.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.Utils;

/**
 * Loads images for list rows in the background ("lazy list"): the row shows a stub at once and
 * the picture when it is ready; a row recycled for another item in the meantime is left alone.
 * Bitmaps are kept in a memory cache, downloads also in a file cache under the app's cache dir.
 *
 * Two uses: previewType 0 loads pictures from URLs into ImageViews (theme catalogs; size 0 keeps
 * them at most screen-sized); previewType 1 or 2 shows local image files as a left compound
 * drawable of previewSize dp in a TextView (file dialog), type 1 fitted into the square and type
 * 2 cropped to fill it; the path ".." stands for a folder and shows the folder icon, tinted with
 * iconColor when colorizeIcon. The theme style type the callers pass is not used here.
 */
public class LazyListImageLoader {

	private static final String TAG = "LazyListImageLoader";
	private static final String FOLDER = "..";

	private final int stub_id = R.drawable.lazylist_stub;

	private final Context mContext;
	private final int mSize;
	private final int mPreviewType;
	private final Drawable mFolderIcon;
	private final float mDensity;
	private final int mMaxSide;

	private final LruCache<String, Bitmap> memoryCache;
	private final File cacheDir;
	private final Map<Object, String> views = Collections.synchronizedMap(new WeakHashMap<Object, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler();

	public LazyListImageLoader(Context context, int size, int themeStyleType, int type) {
		this(context, size, themeStyleType, type, null, false, 0);
	}

	public LazyListImageLoader(Context context, int previewSize, int themeStyleType, int previewType,
			Drawable folderIcon, boolean colorizeIcon, int iconColor) {
		mContext = context;
		mSize = previewSize;
		mPreviewType = previewType;
		if (folderIcon != null) {
			folderIcon = folderIcon.getConstantState().newDrawable().mutate();
			if (colorizeIcon)
				folderIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
		}
		mFolderIcon = folderIcon;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mDensity = dm.density;
		mMaxSide = Math.max(dm.widthPixels, dm.heightPixels);

		// an eighth of the heap, counted in kilobytes
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		cacheDir = new File(context.getCacheDir(), "lazylist");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * Shows the picture at url in the image view, the stub until it is loaded.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		views.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(stub_id);
			executorService.submit(new ImageLoad(url, imageView));
		}
	}

	/**
	 * Shows the preview of the file at path (or the folder icon for "..") left of the text.
	 */
	public void DisplayImage(String path, TextView textView) {
		views.put(textView, path);
		if (FOLDER.equals(path)) {
			setPreview(textView, mFolderIcon);
			return;
		}
		Bitmap bitmap = memoryCache.get(path);
		if (bitmap != null) {
			setPreview(textView, new BitmapDrawable(mContext.getResources(), bitmap));
		} else {
			setPreview(textView, null);
			executorService.submit(new ImageLoad(path, textView));
		}
	}

	private void setPreview(TextView textView, Drawable drawable) {
		if (drawable != null) {
			int side = previewSidePx();
			drawable.setBounds(0, 0, side, side);
		}
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	private int previewSidePx() {
		return (int) (mSize * mDensity + 0.5f);
	}

	private class ImageLoad implements Runnable {
		final String key;
		final Object view;

		ImageLoad(String key, Object view) {
			this.key = key;
			this.view = view;
		}

		@Override
		public void run() {
			if (reused())
				return;
			final Bitmap bitmap = (view instanceof TextView) ? getPreview(key) : getBitmap(key);
			if (bitmap != null)
				memoryCache.put(key, bitmap);
			if (reused())
				return;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (reused() || bitmap == null)
						return;
					if (view instanceof TextView)
						setPreview((TextView) view, new BitmapDrawable(mContext.getResources(), bitmap));
					else
						((ImageView) view).setImageBitmap(bitmap);
				}
			});
		}

		boolean reused() {
			String tag = views.get(view);
			return tag == null || !tag.equals(key);
		}
	}

	/**
	 * From the file cache, else downloaded into it.
	 */
	private Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap b = decodeFile(f, mSize > 0 ? (int) (mSize * mDensity) : mMaxSide);
		if (b != null)
			return b;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			return decodeFile(f, mSize > 0 ? (int) (mSize * mDensity) : mMaxSide);
		} catch (Throwable ex) {
			Log.e(TAG, "getBitmap " + url + ": " + ex.toString());
			if (ex instanceof OutOfMemoryError)
				memoryCache.evictAll();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Square preview of a local image file; null for anything that is not an image.
	 */
	private Bitmap getPreview(String path) {
		final int side = previewSidePx();
		Bitmap b = decodeFile(new File(path), side);
		if (b == null || side <= 0)
			return b;
		final int w = b.getWidth();
		final int h = b.getHeight();
		Bitmap result;
		if (mPreviewType == 1) {
			// fit: the whole picture, centred on a transparent square
			float scale = Math.min((float) side / w, (float) side / h);
			int sw = Math.max(1, (int) (w * scale));
			int sh = Math.max(1, (int) (h * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(b, sw, sh, true);
			result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
			new android.graphics.Canvas(result).drawBitmap(scaled, (side - sw) / 2f, (side - sh) / 2f, null);
		} else {
			// crop: the centre square of the picture, scaled to the side
			int m = Math.min(w, h);
			Bitmap square = Bitmap.createBitmap(b, (w - m) / 2, (h - m) / 2, m, m);
			result = Bitmap.createScaledBitmap(square, side, side, true);
		}
		return result;
	}

	/**
	 * Decodes the file downsampled by powers of two while both sides stay at least maxSide.
	 */
	private static Bitmap decodeFile(File f, int maxSide) {
		if (!f.exists())
			return null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getAbsolutePath(), o);
			if (o.outWidth <= 0 || o.outHeight <= 0)
				return null;
			int scale = 1;
			if (maxSide > 0) {
				int w = o.outWidth, h = o.outHeight;
				while (w / 2 >= maxSide && h / 2 >= maxSide) {
					w /= 2;
					h /= 2;
					scale *= 2;
				}
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
		} catch (Throwable e) {
			return null;
		}
	}
}
