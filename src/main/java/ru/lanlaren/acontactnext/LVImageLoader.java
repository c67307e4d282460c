/*
 * Loads contact photos from the Android contacts provider on a five-thread pool, keeps decoded
 * bitmaps in a memory cache keyed by contact id, and puts them into views, scaled and padded when
 * a size is given. DisplayImage records which id each view should show. It then either serves a
 * cached bitmap at once, or shows a placeholder and queues a PhotosLoader. That loader's result is
 * posted back through the handler as a BitmapDisplayer, which draws only if the view still wants
 * that id. A CRC32 of each photo's bytes is kept per id and saved in the data directory across
 * runs. BackgroundPhotoChacheLoader2 walks every contact to fill the cache ahead of time and can
 * be paused, resumed or replaced.
 */
package ru.lanlaren.acontactnext;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.CRC32;

public class LVImageLoader
{
	/**
	 * Stub resource shown when a contact has no photo and no custom placeholder file was found.
	 */
	final int stub_id = R.drawable.ic_contact_list_picture;
	Context mContext;
	/**
	 * Passed to the contacts provider to ask for the larger photo; setPreferences may switch it
	 * off on devices with little memory.
	 */
	private boolean mPreferHighres;
	int mPhoto_size;
	/**
	 * Custom placeholder decoded from contact_list_picture.png in the app data dir; stays null
	 * when that file is missing, and the stub resource is used instead.
	 */
	Bitmap emptyContact = null;
	public boolean bFileChacheMode = false;
	/**
	 * Decoded bitmaps keyed by contact id, filled by PhotosLoader and the background loader and
	 * read by DisplayImage and getDisplayImage.
	 */
	LVImageMemoryCache memoryCache = new LVImageMemoryCache();

	/**
	 * Display density factor multiplied into every dp size and padding handed to RescaleDrawable.
	 */
	float metricsDensity;
	
	/**
	 * Shared placeholder drawable, built once and only for the 24 dp size with 4 dp padding.
	 */
	Drawable mStubDrawable;

	ExecutorService executorService;
	/**
	 * Bound to the thread that builds the loader, which needs a Looper; BitmapDisplayer runs are
	 * posted here so views are touched only on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Future and task of the current background cache fill; both are replaced on each
	 * ForceFillMemoryCache or ForceCheckAndUpdateImagesCache call.
	 */
	Future bpclLoader2 = null;
	BackgroundPhotoChacheLoader2 bpclLoaderTask2 = null;
	/**
	 * Maps each view to the contact id it should show now; weak keys let discarded views drop out,
	 * and a pending load whose id no longer matches is dropped.
	 */
	private Map<View, Long> imageViews = Collections.synchronizedMap(new WeakHashMap<View, Long>());
	/**
	 * Last CRC32 of each contact's photo bytes, shared by the pool threads and persisted by
	 * writeImageCRCMap.
	 */
	private Map<Long, Long> imageCRC = Collections.synchronizedMap(new HashMap<Long, Long>());

	public LVImageLoader(Context context, int photo_size)
	{
		super();
		bFileChacheMode = false;
		mContext = context;
		mPhoto_size = photo_size;
		setPreferences();
		// Five workers shared by single photo loads and the background cache task, so a running
		// background fill occupies one of them.
		executorService = Executors.newFixedThreadPool(5);
        // Uses an aContactNext folder on external storage when it is mounted and access is
        // allowed, otherwise the app cache dir.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Utils.isAccessToExternalStorageDenied())
            dataDir = new File(Environment.getExternalStorageDirectory(),"aContactNext");
        else
            dataDir = context.getCacheDir();
        if(!dataDir.exists())
            dataDir.mkdirs();
        // A CRC file under an older name is removed; the current map lives in contcrc.dat.
        File oldCRCFile = new File(dataDir, "imagescrc.dat");
        if (oldCRCFile.exists())
        	oldCRCFile.delete();
		// Needs dataDir set above; if the file can't be read, the map stays the empty one from its
		// field and every photo counts as new.
		readImageCRCMap();
	}
	
	/**
	 * Called from setPreferences, so calling setPreferences again also reloads the placeholder.
	 */
	public void setEmptyContact() {
		File iconFile = new File(Utils.getDataFilesDir() + "/" + "contact_list_picture.png");
		if (iconFile.exists())
			emptyContact = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
	}

	public void setPreferences()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		mPreferHighres = prefs.getBoolean("high_resolution_photos", true);
		// The memory check runs only while this flag reads true, and the flag is set to false
		// through Utils before testing, so later calls just read the stored high-res choice.
		if (prefs.getBoolean("correct_high_resolution_photos", true))
		{
			Utils.SavePreferencesBooleanKey(mContext, "correct_high_resolution_photos", false);
			if (mPreferHighres)
			{
				boolean bNeedCorrect = true;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
					ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
					actManager.getMemoryInfo(memInfo);
					// On Jelly Bean and newer, total RAM above 1024 × 512000 = 524,288,000 bytes
					// keeps high-res photos; older versions and smaller devices have the
					// preference turned off and stored.
					if (memInfo.totalMem > 1024 * 512000)
						bNeedCorrect = false;
				}
				if (bNeedCorrect)
				{
					mPreferHighres = false;
					Utils.SavePreferencesBooleanKey(mContext, "high_resolution_photos", mPreferHighres);
				}
			}
		}
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		metricsDensity = metrics.density;
		setEmptyContact();
	}

	/**
	 * Synchronized so two pool threads can't write the file at once; the map is copied under its
	 * own lock so puts from other threads can't change it during serialisation. Failures are
	 * ignored.
	 */
	private synchronized void writeImageCRCMap()
	{
		try
		{
			File fileOne = new File(dataDir, "contcrc.dat");
			FileOutputStream fos = new FileOutputStream(fileOne);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			synchronized (imageCRC) { oos.writeObject(new HashMap<Long, Long>(imageCRC)); }
			oos.flush();
			oos.close();
			fos.close();
		} catch (Exception e)
		{
		}
	}

	@SuppressWarnings("unchecked")
	private void readImageCRCMap()
	{
		try
		{
			File toRead = new File(dataDir,"contcrc.dat");
			FileInputStream fis = new FileInputStream(toRead);
			ObjectInputStream ois = new AllowedClassesObjectInputStream(fis, HashMap.class, Long.class, Number.class);
			// Replaces the field map with the stored one, wrapped again for use from several
			// threads.
			imageCRC = Collections.synchronizedMap((HashMap<Long, Long>) ois.readObject());
			ois.close();
			fis.close();
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * Returns only what the memory cache already holds, null otherwise; it never starts a load.
	 */
	public Bitmap getDisplayImage(Long url)
	{
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null)
			bitmap = null;
		return bitmap;
	}

	/**
	 * Passes size 0 and index -1, so displayImage takes the plain badge path and never indexes the
	 * drawable array.
	 */
	public void DisplayImage(Long url, View imageView)
	{
		DisplayImage(url, imageView, 0, 0, null, -1);
	}

	public void DisplayImage(Long url, View imageView, float _size, float _padding, Drawable[] _drawable, int _idx)
	{
		// Type picks how displayImage sets the drawable: 0 badge, 1 ImageView, 2 Button top
		// drawable, 3 ImageButton. With a size, the first matching class in this order wins; with
		// no size the view is treated as a RoundedQuickContactBadge.
		int type = -1;
		if (_size > 0) {
			if (RoundedQuickContactBadge.class.isInstance(imageView))
				type = 0;
			else if (ImageView.class.isInstance(imageView))
				type = 1;
			else if (Button.class.isInstance(imageView))
				type = 2;
			else if (ImageButton.class.isInstance(imageView))
				type = 3;
		} else
			type = 0;
		// A sized view of any other class gets type -1 and is left untouched and unregistered.
		if (type != -1) {
			// Registered before any load, so a later call for the same recycled view overwrites
			// the id and stale loads see the mismatch.
			imageViews.put(imageView, url);
			Bitmap bitmap = memoryCache.get(url);
			if (bitmap != null) {
				displayImage(imageView, bitmap, type, _size, _padding, _drawable, _idx, true);
			} else {
				// Id 0 means no contact, so nothing is queued and the placeholder stays.
				if (url != 0)
					queuePhoto(url, imageView, type, _size, _padding, _drawable, _idx);
				// Shows the placeholder at once with loaded false, so the drawable array is
				// neither read nor filled.
				displayImage(imageView, null, type, _size, _padding, _drawable, _idx, false);
			}
		}
	}

	private void queuePhoto(Long url, View imageView, int _type, float _size, float _padding, Drawable[] _drawable, int _idx)
	{
		PhotoToLoad p = new PhotoToLoad(url, imageView, _type, _size, _padding, _drawable, _idx);
		executorService.submit(new PhotosLoader(p));
	}

	/**
	 * Cancels with interrupt, which the background task checks before each contact, then polls
	 * isDone every 50 ms.
	 */
	private void ForceStopBackgroundCacheLoad(Future futureLoader)
	{
    	if (futureLoader != null && !futureLoader.isDone() && !futureLoader.isCancelled())
    	{
     		futureLoader.cancel(true);
			while (futureLoader.isDone() == false)
			{
				try {Thread.sleep(50);} catch (InterruptedException e) {}
			}
		}
	}

	private void ForceStopBackgroundCacheLoadAll()
	{
		ForceStopBackgroundCacheLoad(bpclLoader2);
	}

	private void stopProcessingQueue(Future futureLoader, int futureTask)
	{
		if (futureLoader != null && !futureLoader.isDone() && !futureLoader.isCancelled())
		{
			bpclLoaderTask2.suspend();
    	}
	}

	private void startProcessingQueue(Future futureLoader, int futureTask)
	{
		if (futureLoader != null && !futureLoader.isDone() && !futureLoader.isCancelled())
		{
			bpclLoaderTask2.resume();
    	}
	}
	
	/**
	 * Keeps stop and start paired: repeated stops or repeated starts are ignored until the other
	 * call comes.
	 */
	private boolean isPaused = false;

	public void stopProcessingQueueAll()
	{
		if (!isPaused) {
			isPaused = true;
			stopProcessingQueue(bpclLoader2,2);
		}
	}

	public void startProcessingQueueAll()
	{
		if (isPaused) {
			isPaused = false;
			startProcessingQueue(bpclLoader2,2);
		}
	}

	/**
	 * Any running fill is stopped first so one background task at a time owns bpclLoader2 and
	 * bpclLoaderTask2.
	 */
	public void ForceFillMemoryCache()
	{
		ForceStopBackgroundCacheLoadAll();
		bpclLoader2 = executorService.submit(bpclLoaderTask2 = new BackgroundPhotoChacheLoader2());
	}

	public void ForceCheckAndUpdateImagesCache()
	{
		ForceStopBackgroundCacheLoadAll();
		bpclLoader2 = executorService.submit(bpclLoaderTask2 = new BackgroundPhotoChacheLoader2());
	}

	/**
	 * Runs on a pool thread. Fetches the photo bytes, records a new or changed CRC32 and saves the
	 * whole map right away, then decodes the bytes whether or not they changed; returns null when
	 * the contact has no photo.
	 */
	public Bitmap getBitmap(Long url)
	{
		Long photoID = url;
		Bitmap photoBitmap = null;
		byte[] photoBytes = getPhoto_ContactsContract(photoID);
		if (photoBytes != null) {
			CRC32 crc = new CRC32();
			crc.update(photoBytes);
			long photoCRC = crc.getValue();
			boolean bSaveToCache = false;
			if (!imageCRC.containsKey(photoID))
				bSaveToCache = true;
			else {
				// The stored Long is unboxed here, so values are compared, not references.
				if (imageCRC.get(photoID) != photoCRC)
					bSaveToCache = true;
			}
			if(bSaveToCache) {
				imageCRC.put(photoID, photoCRC);
				writeImageCRCMap();
			}
			photoBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, null); 
		}
		return photoBitmap;
	}

	/**
	 * Returns contact _ID values as strings, which callers parse back to long; a null cursor gives
	 * an empty array and null ids are skipped.
	 */
	public String[] getPhotoIDsArray()
	{
		List<String> ids = new ArrayList<String> ();
		Cursor photosCursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID }, null, null, null);
		if (photosCursor == null)
			return new String[0];
		int cnt = photosCursor.getCount();
		if(cnt > 0) {
			if (photosCursor.moveToFirst()) {
				do {
					if(!photosCursor.isNull(0))
						ids.add(photosCursor.getString(0));
				} while (photosCursor.moveToNext());
			}
		}
		if (photosCursor != null)
			photosCursor.close();
		return ids.toArray(new String[0]);
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1; on a read error it returns the
	 * bytes gathered so far, possibly none.
	 */
	private byte[] readInputStream(InputStream inputStream)
	{
		ByteArrayOutputStream buffy = new ByteArrayOutputStream();
		try
		{
			byte[] bytes = new byte[4096];
			while (true)
			{
				int cnt = inputStream.read(bytes, 0, 4096);
				if (cnt == -1)
					break;
				buffy.write(bytes, 0, cnt);
			}
			buffy.flush();
		} catch (Exception ex)
		{
		}
		return buffy.toByteArray();
	}

	
    /**
     * Returns null for id 0 or when the provider has no photo stream; with mPreferHighres true the
     * provider may return the larger display photo.
     */
    public byte[] getPhoto_ContactsContract(long contactId)
    {
		byte[] photo = null;
		if (contactId == 0)
			return photo;
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri, mPreferHighres);
		if (input != null ) {
			photo = readInputStream(input);
			try {
				input.close();
			} catch (IOException ignored) {
			}
		}
		return photo;
	}
    
	private File dataDir;

	private Bitmap decodeFile(File f)
	{
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream inStream = new FileInputStream(f);
			BitmapFactory.decodeStream(inStream, null, o);
			inStream.close();
			int scale = 1;
			if (mPhoto_size > 0)
			{
				final int REQUIRED_SIZE = mPhoto_size;
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				while (true)
				{
					if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
						break;
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream inStream2 = new FileInputStream(f);
			Bitmap bit = BitmapFactory.decodeStream(inStream2, null, o2);
			inStream2.close();
			return bit;
		} catch (FileNotFoundException e)
		{
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Carries every DisplayImage argument to the pool thread and back, so the final displayImage
	 * call repeats the original size, padding, array and index.
	 */
	private class PhotoToLoad
	{
		public Long url;
		public View imageView;
		public int type;
		public float size;
		public float padding;
		public Drawable[] drawable;
		public int idx;

		public PhotoToLoad(Long u, View i, int _type, float _size, float _padding, Drawable[] _drawable, int _idx)
		{
			url = u;
			imageView = i;
			type = _type;
			size = _size;
			padding = _padding;
			drawable = _drawable;
			idx = _idx;
		}
	}

	/**
	 * Fetches one photo on a pool thread. The result is cached before the second reuse check, so a
	 * view rebound meanwhile skips the post but a later display of that id finds the bitmap.
	 */
	class PhotosLoader implements Runnable
	{
		PhotoToLoad photoToLoad;
		Object o;
		private volatile boolean suspended;
		private volatile boolean canceled;

        PhotosLoader(PhotoToLoad photoToLoad)
        {
    		super();
    		o = new Object();
    		canceled = false;
    		suspended = false;
			this.photoToLoad = photoToLoad;
		}

        public void suspend() {
        	suspended = true;
		}

		public void resume() {
			suspended = false;
			synchronized (o) {
				o.notifyAll();
			}
		}       

		@Override
		public void run()
		{
			// An interrupt before the run starts only marks the task canceled and loads nothing.
			if(Thread.currentThread().isInterrupted()) {
				canceled = true;
			} else if (suspended == false) {
				try
				{
					if (imageViewReused(photoToLoad))
						return;
					Bitmap bmp = getBitmap(photoToLoad.url);
					memoryCache.put(photoToLoad.url, bmp);
					if (imageViewReused(photoToLoad))
						return;
					BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
					handler.post(bd);
				} catch (Throwable th)
				{
					th.printStackTrace();
				}
			} else {
				try {
				while(suspended) {
					synchronized (o) {
						o.wait();
				    }
				}
				} catch (InterruptedException e) {
					canceled = true;
				}
			}
		}
	}

	/**
	 * True when the view is gone from the map or now points at another id; Long.equals compares
	 * values.
	 */
	boolean imageViewReused(PhotoToLoad photoToLoad)
	{
		Long tag = imageViews.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.url))
			return true;
		return false;
	}

	/**
	 * Runs on the handler's thread and checks the view once more, since it may have been rebound
	 * while the post was queued.
	 */
	class BitmapDisplayer implements Runnable
	{
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p)
		{
			bitmap = b;
			photoToLoad = p;
		}

		public void run()
		{
			if (imageViewReused(photoToLoad))
				return;
			displayImage(photoToLoad.imageView, bitmap, photoToLoad.type, photoToLoad.size, photoToLoad.padding, photoToLoad.drawable, photoToLoad.idx, true);
		}
	}

	public void clearCache()
	{
		memoryCache.clear();
	}

	/**
	 * Scales to fixedSize dp times density along the height when fixedHeight is set, otherwise
	 * along the longer side, keeping the aspect ratio. Example: a 96×128 bitmap, density 2, size
	 * 24, fixedHeight: width 96×2×24/128 = 36, height 48; paddings 4 then hands padBitmap an 8 px
	 * inset. A null bitmap gives null.
	 */
	private Drawable RescaleDrawable(Bitmap drawable, boolean fixedHeight, float fixedSize, float paddings)
	{
		Bitmap bitmapOrg = null;
		Drawable drawableNew = null;
		if (drawable != null) {
			int newWidth, newHeight;
			bitmapOrg = drawable;
			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();
			if (fixedHeight) {
				newWidth = (int)(width * metricsDensity * fixedSize / height);
			    newHeight = (int)(metricsDensity * fixedSize);
			} else {
				if (width >= height) {
					newHeight = (int)(height * metricsDensity * fixedSize / width);
				    newWidth = (int)(metricsDensity * fixedSize);
				} else {
					newWidth = (int)(width * metricsDensity * fixedSize / height);
		    		newHeight = (int)(metricsDensity * fixedSize);
				}
			}
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
			// Tagged with the screen density so the BitmapDrawable draws it at its pixel size
			// without scaling it again.
			resizedBitmap.setDensity(mContext.getResources().getDisplayMetrics().densityDpi);
			Resources resources = mContext.getResources();
			if (paddings > 0)
				resizedBitmap = padBitmap(resizedBitmap, (int)(metricsDensity * paddings));
			drawableNew = new BitmapDrawable(resources, resizedBitmap);
		}
		return drawableNew;
	}

	// Pads the bitmap to a square with a transparent border of insetPadding on the shorter sides
	public static Bitmap padBitmap(Bitmap bitmap, int insetPadding) {
		int doublePadding = 2 * insetPadding;
		int paddingX = doublePadding;
		int paddingY = doublePadding;
		if (bitmap.getWidth() == bitmap.getHeight()) {
			paddingX = paddingY = doublePadding;
		} else if (bitmap.getWidth() > bitmap.getHeight()) {
			// Continuing the 36×48 example with inset 8: doublePadding 16, paddingX = 48 − 36 + 16
			// = 28, paddingY 16, giving a 64×64 bitmap with the image drawn at (14, 8).
			paddingY = bitmap.getWidth() - bitmap.getHeight() + doublePadding;
		} else {
			paddingX = bitmap.getHeight() - bitmap.getWidth() + doublePadding;
		}
		Bitmap drawMeIn = Bitmap.createBitmap(bitmap.getWidth()
				+ paddingX, bitmap.getHeight()
				+ paddingY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(drawMeIn);
		// Fully transparent fill, so the border stays see-through.
		canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
		canvas.drawBitmap(bitmap, paddingX / 2,
				paddingY / 2, new Paint(
						Paint.FILTER_BITMAP_FLAG));
		return drawMeIn;
	}

	/**
	 * With a size, picks the drawable cached in the array slot when loaded, else the rescaled
	 * bitmap, else the rescaled placeholder; without a size it sets the raw bitmap, custom
	 * placeholder or stub on a badge.
	 */
	public void displayImage(View view, Bitmap bitmap, int type, float _size, float _padding, Drawable[] _drawable, int _idx, boolean _loaded)
	{
		if (_size > 0) {
			Drawable drawable;
			if ((_loaded) && (_drawable != null) && (_drawable[_idx] != null))
				drawable = _drawable[_idx];
			else {
				if (bitmap != null)
					drawable = RescaleDrawable(bitmap, true, _size, _padding);
				else {
					// Only the 24 dp / 4 dp placeholder is cached in mStubDrawable; other sizes
					// rescale the placeholder on every call.
					if ((_size == 24f) && (_padding == 4f)) {
						if (mStubDrawable == null)
							mStubDrawable = RescaleDrawable(emptyContact != null ? emptyContact : ((BitmapDrawable)mContext.getResources().getDrawable(stub_id)).getBitmap(), true, _size, _padding);
						drawable = mStubDrawable;
					} else
						drawable = RescaleDrawable(emptyContact != null ? emptyContact : ((BitmapDrawable)mContext.getResources().getDrawable(stub_id)).getBitmap(), true, _size, _padding);
				}
			}
			if (drawable != null) {
				switch (type) {
				case 0:
					((RoundedQuickContactBadge)view).setImageDrawable(drawable);
					break;
				case 1:
					((ImageView)view).setImageDrawable(drawable);
					break;
				case 2:
					((Button)view).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
					break;
				case 3:
					((ImageButton)view).setImageDrawable(drawable);
					break;
				}
			}
			// Stores the loaded drawable in the caller's slot so the next call with that index
			// skips rescaling; placeholders are never stored.
			if ((_loaded) && (_drawable != null) && (_drawable[_idx] == null))
				_drawable[_idx] = drawable;
		} else {
			if (bitmap != null)
				((RoundedQuickContactBadge)view).setImageBitmap(bitmap);
			else if (emptyContact != null)
				((RoundedQuickContactBadge)view).setImageBitmap(emptyContact);
			else
				((RoundedQuickContactBadge)view).setImageResource(stub_id);
		}
	}

	/**
	 * Walks all contacts on a pool thread, updating CRCs and decoding into memoryCache any photo
	 * that is new, changed or not yet cached. suspend and resume are driven by
	 * stopProcessingQueueAll and startProcessingQueueAll.
	 */
	class BackgroundPhotoChacheLoader2 implements Runnable
	{
		Object o;
		private volatile boolean suspended;
		private volatile boolean canceled;

        BackgroundPhotoChacheLoader2()
        {
    		super();
    		o = new Object();
    		canceled = false;
    		suspended = false;
		}

        public void suspend() {
        	suspended = true;
		}

		public void resume() {
			suspended = false;
			synchronized (o) {
				o.notifyAll();
			}
		}       

		@Override
		public void run()
		{
			Log.w("ImageLoader", "Start photo cache check and update");
			String[] filenames = getPhotoIDsArray();
			for (String photoIdString : filenames) {
				// Checked before each contact so cancel(true) from ForceStopBackgroundCacheLoad
				// ends the walk at the next id.
				if(Thread.currentThread().isInterrupted()) {
					canceled = true;
					break;
				}
				if (suspended == false) {
					try
					{
						// Non-numeric ids throw NumberFormatException and are skipped.
						Long photoID = Long.valueOf(photoIdString);
						final byte[] photoBytes = getPhoto_ContactsContract(photoID);
						if (photoBytes != null) {
							CRC32 crc = new CRC32();
							crc.update(photoBytes);
							long photoCRC = crc.getValue();
							boolean bSaveToCache = false;
							if (!imageCRC.containsKey(photoID))
								bSaveToCache = true;
							else {
								if (imageCRC.get(photoID) != photoCRC)
									bSaveToCache = true;
							}
							boolean bLoadFromCache = false;
							if(bSaveToCache) {
								imageCRC.put(photoID, photoCRC);
								bLoadFromCache = true;
							}
							// Even with an unchanged CRC, an id missing from the memory cache is
							// decoded again, for example after clearCache.
							if(memoryCache.containsId(photoID) == false)
								bLoadFromCache = true;
							if (bLoadFromCache)	{
								Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, null);
								if (photoBitmap != null)
									memoryCache.put(photoID, photoBitmap);
							}
						}
					} catch (NumberFormatException nfe) {
					}
				} else {
					try {
					// Blocks until resume clears suspended and notifies o; the loop waits again on
					// a wakeup before the flag changes, and an interrupt here marks the task
					// canceled.
					while(suspended) {
						synchronized (this.o) {
							this.o.wait();
					    }
					}
					} catch (InterruptedException e) {
						canceled = true;
					}
				}
			}
			// The CRC map is written once for the whole walk and not at all when canceled, while
			// getBitmap writes after each change.
			if(!canceled) {
				writeImageCRCMap();
				Log.w("ImageLoader", "End photo cache check and update: " + String.valueOf(filenames.length));
			} else
				Log.w("ImageLoader", "Canceled");
		}
	}
}
