/*
 * Maps each image URL to a file named by its MD5 hash inside one subfolder of the app cache
 * directory; the constructor creates that folder. save streams data into a .tmp sibling file and
 * renames it into place. contains, getBitmap and openStream resolve the same hashed name, so a URL
 * saved once is found by every reader. clear removes the files but keeps the folder.
 */
package com.sollerix.press.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollerix.press.base.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Article images kept on disk, one file per image URL, in a named folder of the
 * app's cache directory. ImageCacheTask fills it, the article WebView and the
 * image viewer read from it.
 */
public class DiskImageCache {

	private File cacheDir;

	public DiskImageCache(Context context, String name) throws IOException {
		cacheDir = new File(context.getCacheDir(), name);
		// An existing folder is accepted as it is; only a missing folder that mkdirs fails to
		// create is an error.
		if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
			throw new IOException("Cannot create image cache " + cacheDir);
		}
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public boolean contains(String url) {
		return fileFor(url).isFile();
	}

	// The image is written to a temporary file first, so a reader never sees half an image.
	public void save(String url, InputStream inputStream) throws IOException {
		File target = fileFor(url);
		// The temp file sits in the same folder, so renameTo only moves it within one directory.
		File temp = new File(cacheDir, target.getName() + ".tmp");
		OutputStream os = new FileOutputStream(temp);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		} finally {
			// Both streams are closed even when a read or write fails; the caller's inputStream is
			// consumed and closed here.
			os.close();
			inputStream.close();
		}
		// If the rename fails, the temp file is deleted before the IOException is thrown, so no
		// .tmp file is left behind.
		if (!temp.renameTo(target)) {
			temp.delete();
			throw new IOException("Cannot save image " + url);
		}
	}

	public Bitmap getBitmap(String url) throws IOException {
		InputStream is = new FileInputStream(fileFor(url));
		try {
			// decodeStream returns null when the file holds no decodable image; a missing file has
			// already thrown FileNotFoundException above.
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}

	// Null when the image is not cached.
	public InputStream openStream(String url) {
		try {
			return new FileInputStream(fileFor(url));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public void clear() {
		// listFiles gives null when the folder cannot be listed. Only direct children are deleted,
		// and a failed delete is ignored.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	// The file name is the MD5 of the URL: URLs hold characters and lengths a file name cannot.
	private File fileFor(String url) {
		return new File(cacheDir, AppUtils.md5(url));
	}
}
