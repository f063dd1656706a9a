/*
 * Static helpers used across the screens: unit and size conversion, bitmap decoding near a target
 * size, file copy and save, mail sharing, drawable lookup by name, and the key string for the
 * stored main data. Two pieces of static state are shared: a list of bitmaps that recycleBitmaps
 * frees and empties, and the last selected decorated object, which the editor's delete dialog
 * reads and clears.
 */
package com.valtanor.application.whatsyourride.Views;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers shared by the screens: units, display, bitmaps, files, mail and the key of the
 * stored main data.
 */
public class ViewHelper
{
	private static final String MAIN_MENU_FONT = "fonts/mainmenu.ttf";

	/**
	 * Filled by addBitmap and emptied only by recycleBitmaps.
	 */
	private static List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	private static WYCDecoratedObject lastSelectedObject;

	/**
	 * Key of the encrypted main data: the device's id, or a fixed word where the platform gives
	 * none, so that every start on the same device reads the same row back.
	 */
	public static String getIMEICrypt(ContentResolver resolver)
	{
		String id = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);

		if (id == null || id.length() == 0)
			id = "whatsyourride";

		return id;
	}

	public static Typeface CreateMainMenuFont(AssetManager assets)
	{
		return Typeface.createFromAsset(assets, MAIN_MENU_FONT);
	}

	public static Uri UriFromRes(Resources res, int id)
	{
		// Builds an android.resource URI of the form package/id, so a resource can go where a Uri
		// is expected.
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(id) + "/" + id);
	}

	public static int PxlsToDensity(float dp, Resources res)
	{
		// Converts dp to pixels for the current density and truncates the result: 10 dp at density
		// 1.5 gives 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	public static Display getDisplay(Context context)
	{
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	public static int MeasureDim(int measureSpec, int fallback)
	{
		int size = View.MeasureSpec.getSize(measureSpec);

		// An unspecified spec or a zero size gives no usable size, so the caller's fallback is
		// used.
		if (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED || size == 0)
			return fallback;

		return size;
	}

	public static void CopyFile(File src, File dst) throws IOException
	{
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		try
		{
			byte[] buf = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at the end of the file.
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
		}
		finally
		{
			// Both streams are closed whether or not the copy throws.
			in.close();
			out.close();
		}
	}

	public static void SendMail(String path, String subject, String text, Activity activity)
	{
		Intent mail = new Intent(Intent.ACTION_SEND);
		// The attachment is sent as a JPEG; the subject doubles as the chooser's title.
		mail.setType("image/jpeg");
		mail.putExtra(Intent.EXTRA_SUBJECT, subject);
		mail.putExtra(Intent.EXTRA_TEXT, text);
		mail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.startActivity(Intent.createChooser(mail, subject));
	}

	public static boolean IsValidPath(String path)
	{
		// False for null, a missing path or a folder.
		return path != null && new File(path).isFile();
	}

	public static String GetApplicationDataPath(Context context)
	{
		// Built by hand from the storage root in the platform's per-app external files layout.
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/files";
	}

	public static void SaveBitmapToFile(Bitmap bitmap, File dir, String name)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			try
			{
				// paint layers keep their transparency; opaque pictures are stored as JPEG
				if (bitmap.hasAlpha())
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				else
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			// A failed write is only logged; the method returns normally either way.
			android.util.Log.e("ViewHelper", "cannot save " + name, e);
		}
	}

	public static void addBitmap(Bitmap bitmap)
	{
		bitmaps.add(bitmap);
	}

	public static void recycleBitmaps()
	{
		// Every bitmap handed to addBitmap is recycled, then the list is emptied so none is
		// recycled twice.
		for (Bitmap bitmap : bitmaps)
			bitmap.recycle();

		bitmaps.clear();
	}

	/**
	 * The drawable fields whose names start with the prefix, less the excluded names.
	 */
	public static List<Field> GetDrawablesID(Field[] fields, String prefix, String[] excluded)
	{
		List<String> skip = Arrays.asList(excluded);
		List<Field> list = new ArrayList<Field>();

		for (Field f : fields)
		{
			// Keeps a field only when its name starts with the prefix and matches no excluded name
			// exactly.
			if (f.getName().startsWith(prefix) && !skip.contains(f.getName()))
				list.add(f);
		}
		return list;
	}

	/**
	 * Decodes a drawable so that its larger side is about size pixels.
	 */
	public static Bitmap DecodeRes(Resources res, int id, int size)
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Reads only the size, with no pixels, to choose the sample size.
		BitmapFactory.decodeResource(res, id, bounds);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A 2000-pixel side with size 300 gives sample 4 (2000/8 = 250 is below 300), so about 500
		// pixels are decoded and then scaled down to 300.
		options.inSampleSize = sampleSize(Math.max(bounds.outWidth, bounds.outHeight), size);
		Bitmap bmp = BitmapFactory.decodeResource(res, id, options);

		int max = Math.max(bmp.getWidth(), bmp.getHeight());
		if (max == size)
			return bmp;

		// Both sides scale by size/max, keeping the aspect ratio: 500x250 at size 300 becomes
		// 300x150.
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * size / max, bmp.getHeight() * size / max, true);
		// createScaledBitmap can return the same bitmap, and recycling it then would destroy the
		// result.
		if (scaled != bmp)
			bmp.recycle();
		return scaled;
	}

	/**
	 * Decodes a picture file, downsampled by powers of two while it is larger than size.
	 */
	public static Bitmap DecodeFile(File file, int size)
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize(Math.max(bounds.outWidth, bounds.outHeight), size);
		// Unlike DecodeRes there is no final scaling, so the larger side can be up to just under
		// twice size.
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	private static int sampleSize(int side, int size)
	{
		int sample = 1;
		// Doubles while the next halving would still be at least size, so the decoded side stays
		// at or above size: side 1000 and size 300 give 2 (1000/4 = 250 < 300); a side below size
		// gives 1.
		while (side / (sample * 2) >= size)
			sample *= 2;
		return sample;
	}

	/**
	 * The drawable id of a resource name, 0 when there is none.
	 */
	public static int getResIdByName(String name)
	{
		if (name == null || name.length() == 0)
			return 0;

		try
		{
			// Looks the name up by reflection on the generated drawable class; any lookup failure
			// gives 0.
			return R.drawable.class.getField(name).getInt(null);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Static, so the process holds one selection, shared with the editor's delete dialog.
	 */
	public static WYCDecoratedObject getLastSelectedObject()
	{
		return lastSelectedObject;
	}

	public static void setLastSelectedObject(WYCDecoratedObject object)
	{
		lastSelectedObject = object;
	}
}
