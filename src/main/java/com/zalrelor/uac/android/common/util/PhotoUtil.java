/*
 * Manages cached avatar files in the external cache directory and builds masked avatar bitmaps. A
 * cache path is userId + "_" + the file name parsed from the URL, and checkCacheAndUrl compares it
 * with the path stored in preferences under "localAvatarUrl" + userId. The masking overloads
 * decode or rescale their inputs and funnel into createMaskBitmap(Bitmap, Bitmap, Bitmap). That
 * method cuts the map's shape out of the image and draws the mask on top. Resource bitmaps are
 * shared through a weakly held cache keyed by resource id, and savePhoto writes on a background
 * executor.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PhotoUtil {

	private static final String TAG = "PhotoUtil";
	/**
	 * Maps a resource id to a WeakReference of its decoded Bitmap; a cleared reference makes
	 * getBitmap decode the resource again.
	 */
	private static SparseArray sBitmap = new SparseArray();

	/**
	 * True only when a stored path exists, is not the text "null", names an existing file, and
	 * equals the path built for this user and URL, so a changed URL invalidates the cache.
	 */
	public static boolean checkCacheAndUrl(String userId, String url) {
		boolean rst = false;
		String localAvatarUrl = PreferenceUtil.getInstance().getString(
				"localAvatarUrl" + userId, "");
		if(TextUtils.empty(localAvatarUrl) || TextUtils.equalsIgnoreCase(localAvatarUrl, "null")){
			return rst;
		}
		String localPath = createCacheFilepath(userId, url);
		boolean fileExists = new File(localAvatarUrl).exists();
		if (fileExists && TextUtils.equal(localPath, localAvatarUrl)) {
			rst = true;
		}
		return rst;
	}

	public static String createCacheFilepath(String userId, String url) {
		StringBuffer sb = null;

		String fileName = "faceImage.jpg";
		String path = SystemUtils.getExtCacheDirectory();
		File file = new File(path);
		// mkdir creates only the last directory level and its result is not checked.
		if (!file.exists()) {
			file.mkdir();
		}
		sb = new StringBuffer(userId);
		sb.append("_");
		// A url equal to "faceImage.jpg" (ignoring case) keeps that fixed name instead of being
		// parsed.
		if (!TextUtils.equalsIgnoreCase(url, fileName))
			fileName = getFileNameByUrl(url);
		if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".jpg"))
			sb.append(fileName);
		return new File(path, sb.toString()).getAbsolutePath();
	}

	public static Bitmap createMaskBitmap(Context context, int mapId,
			int maskId, Bitmap orig) {
		// Unless both ids are positive, nulls reach the bitmap overload, which then returns orig
		// unchanged.
		return createMaskBitmap((mapId > 0) && (maskId > 0) ? getBitmap(context, mapId) : null,
				(mapId > 0) && (maskId > 0) ? getBitmap(context, maskId) : null, orig);
	}

	public static Bitmap createMaskBitmap(Context context, int mapId,
			int maskId, Bitmap orig, int defSize) {
		// With a non-positive id the caller's orig comes back unscaled.
		return (mapId > 0) && (maskId > 0) ? createMaskBitmap(getBitmap(context, mapId),
				getBitmap(context, maskId), orig, defSize) : orig;
	}

	public static Bitmap createMaskBitmap(Context context, int mapId,
			int maskId, byte[] avatar) {
		Bitmap b = null;
		if ((mapId > 0) && (maskId > 0)) {
			Bitmap bm = getBitmap(context, mapId);
			Bitmap mask = getBitmap(context, maskId);
			// decodeByteArray yields null for undecodable data, in which case this method returns
			// null; avatar itself must be non-null.
			Bitmap orig = BitmapFactory.decodeByteArray(avatar, 0,
					avatar.length);

			if (orig != null) {
				b = createMaskBitmap(bm, mask, orig);
				orig.recycle();
			}
		}

		return b;
	}

	/**
	 * The map bm fixes the output size. Orig is rescaled when its width or height differs. When no
	 * rescale happens, the caller's orig is recycled below.
	 */
	public static Bitmap createMaskBitmap(Bitmap bm, Bitmap mask, Bitmap orig) {

		if (bm == null || mask == null || orig == null)
			return orig;

		int w = bm.getWidth();
		int h = bm.getHeight();

		Bitmap scaledOrig = orig;
		if (w != orig.getWidth() || h != orig.getHeight()) {
			scaledOrig = Bitmap.createScaledBitmap(scaledOrig, w, h, true);
		}

		// Both arrays hold w*h ARGB pixels, row-major with stride w.
		int[] mapColors = new int[w * h];
		int[] origColors = new int[w * h];
		bm.getPixels(mapColors, 0, w, 0, 0, w, h);
		scaledOrig.getPixels(origColors, 0, w, 0, 0, w, h);
		// Opaque black map pixels clear the image; other visible ones give it the inverted map alpha
		for (int i = 0; i < mapColors.length; i++) {
			if (mapColors[i] == 0xff000000)
				origColors[i] = 0;
			else if (mapColors[i] != 0) {
				// Example: map pixel 0x40FFFFFF has alpha 0x40, so the image pixel gets alpha 0xBF
				// (0xFF - 0x40); map pixels equal to 0 leave the image pixel untouched.
				int alpha = 0xff000000 - (mapColors[i] & 0xff000000);
				origColors[i] = origColors[i] & 0xFFFFFF;
				origColors[i] = origColors[i] | alpha;
			}
		}
		// Its pixels are already copied into origColors, so the result is built only from the
		// array.
		scaledOrig.recycle();
		Bitmap result = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);
		result.setPixels(origColors, 0, w, 0, 0, w, h);

		Canvas canvas = new Canvas(result);
		// The mask is drawn at its own size from the top-left corner and is not scaled to w x h.
		canvas.drawBitmap(mask, 0, 0, null);
		return result;
	}

	public static Bitmap createMaskBitmap(Bitmap bm, Bitmap mask,
			Bitmap orig, int defSize) {
		// All three inputs are brought to a defSize square before masking.
		mask = scaleBitmap(mask, defSize);
	    bm = scaleBitmap(bm, defSize);
	    orig = scaleBitmap(orig, defSize);
	    return createMaskBitmap(bm, mask, orig);
	}

	/**
	 * extractThumbnail crops to the centre and scales to defSize x defSize; only the width is
	 * checked, so a bitmap already defSize wide is returned even if its height differs.
	 */
	private static Bitmap scaleBitmap(Bitmap orig, int defSize) {
		if (orig != null) {
			 int w = orig.getWidth();
			 if (w != defSize) {
				 orig = ThumbnailUtils.extractThumbnail(orig, defSize,
						 defSize);
			 }
		}
		return orig;
	}

	/**
	 * Deletes regular files whose names start with prefix, skipping any name containing
	 * "faceImage.jpg"; an empty prefix matches every name, and the method always returns null.
	 */
	public static String deleteCacheFile(String prefix) {
		String path = SystemUtils.getExtCacheDirectory();
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		File[] children = file.listFiles();
		if (children != null && children.length > 0) {
			for(File f : children){
				String name = f.getName();
				if(name.contains("faceImage.jpg") || !name.startsWith(prefix)){
					continue;
				}
				if(f.isFile()){
					f.delete();
				}
			}
		}
		return null;
	}

	/**
	 * The drawable must be non-null; it is drawn at its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// Opaque drawables get RGB_565, others ARGB_8888. Intrinsic
		// size must be positive or createBitmap throws.
		Bitmap bitmap = Bitmap
				.createBitmap(
						w,
						h,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * synchronized serialises access to sBitmap; a null decode is stored as a reference to null,
	 * so the next call decodes again.
	 */
	private static synchronized Bitmap getBitmap(Context context, int id) {
		WeakReference wr = (WeakReference) sBitmap.get(id);
		Bitmap bm = wr != null ? (Bitmap) wr.get() : null;
		if (bm == null) {
			bm = BitmapFactory.decodeResource(context.getResources(), id);
			sBitmap.put(id, new WeakReference(bm));
		}
		return bm;
	}

	/**
	 * Returns the first file in listing order whose name starts with prefix, or null; with several
	 * matches, which one comes first depends on listFiles.
	 */
	public static String getCacheFilepath(String prefix) {
		String path = SystemUtils.getExtCacheDirectory();
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}

			File[] children = file.listFiles();
			if (children != null && children.length > 0) {
				int numFiles = children.length;
				for (int i = 0; i < numFiles; i++) {
					File f = children[i];
					if (f.getName().startsWith(prefix)) {
						return f.getAbsolutePath();
					}
				}
			}
		} catch (Exception e) {
			LOG.w(TAG, "getCacheFilepath error" + e);
		}
		return null;
	}

	public static String getFileNameByUrl(String url) {
		String str = "";
		if (!TextUtils.isEmpty(url)) {
			// The name runs from after the last '/' before the first '?' to that '?'. Without '/',
			// it starts at index 0.
			int end = url.indexOf("?");
			if (end < 0)
				end = url.length();
			int slash = url.lastIndexOf("/", end);
			if (slash < 0)
				slash = -1;
			str = url.substring(slash + 1, end);
		}
		return str;
	}

	/**
	 * photoFile must be non-null because its path is read before the task is queued; the returned
	 * path can be used before the write has finished, and write errors are only logged.
	 */
	public static String savePhoto(final File photoFile,
			final byte[] photoData) {
		final String traceInfo = "[photoFile:" + photoFile.getAbsolutePath()
				+ "]";

		Executor.execute(new Executor.RunNoThrowable("saveHeadFile") {
			@Override
			public void rundo() {
				final long beginMillis = System.currentTimeMillis();
				FileOutputStream fos = null;
				try {
					if (photoFile != null && photoData != null) {
						fos = new FileOutputStream(photoFile);
						fos.write(photoData);
						fos.flush();

						final long costMillis = System.currentTimeMillis()
								- beginMillis;

						LOG.i(TAG, traceInfo + "[millis:" + costMillis
								+ "] save Photo ok");
					}
				} catch (FileNotFoundException e) {
					LOG.e(TAG, "saveHeadFile error:" + e.getMessage());
				} catch (IOException e) {
					LOG.e(TAG, "saveHeadFile error:" + e.getMessage());
				} catch (Exception e) {
					LOG.e(TAG, "saveHeadFile error:" + e.getMessage());
				} finally {
					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
							LOG.e(TAG, "saveHeadFile error:" + e.getMessage());
						}
				}
			}
		});
		return photoFile.getAbsolutePath();
	}
}
