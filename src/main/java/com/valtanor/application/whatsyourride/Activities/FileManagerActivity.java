/*
 * Lists folders and picture files, starting at the external storage root. Tapping a folder lists
 * it in place; tapping a picture returns its absolute path as the OK result and closes the screen.
 * browseTo rebuilds the entries list, and the adapter and the click handler both read it by
 * position.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the storage's folders and returns the path of the picked picture under "FilePath".
 */
public class FileManagerActivity extends ListActivity
{
	/**
	 * Compared against the end of the lower-cased name, so photo.JPG counts but photo.jpg.txt does
	 * not.
	 */
	private static final String[] IMAGE_TYPES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };

	private File currentDir;
	private List<File> entries = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.filelist);

		this.overridePendingTransition(R.anim.fade, R.anim.hold);

		this.browseTo(Environment.getExternalStorageDirectory());
	}

	private void browseTo(File dir)
	{
		currentDir = dir;
		entries.clear();

		// The parent comes first and shows as ..; at the root, or when the parent cannot be read,
		// there is no way up.
		if (dir.getParentFile() != null && dir.getParentFile().canRead())
			entries.add(dir.getParentFile());

		// listFiles gives null for a folder that cannot be read; then only the parent entry shows.
		File[] files = dir.listFiles();
		if (files != null)
		{
			// Files compare by path, so folders and pictures are mixed in one alphabetical order.
			Arrays.sort(files);
			for (File f : files)
			{
				if (f.isDirectory() || isImage(f))
					entries.add(f);
			}
		}

		setListAdapter(new ArrayAdapter<File>(this, R.layout.filelist_item, R.id.text, entries)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View row = super.getView(position, convertView, parent);
				// The parent row is found by comparing with currentDir's parent, which is why that
				// field is kept.
				File f = getItem(position);
				((TextView) row.findViewById(R.id.text)).setText(f.equals(currentDir.getParentFile()) ? ".." : f.getName());
				((ImageView) row.findViewById(R.id.icon)).setImageResource(f.isDirectory() ? R.drawable.icon_launcher_folder : R.drawable.icon_file);
				return row;
			}
		});
	}

	private static boolean isImage(File f)
	{
		String name = f.getName().toLowerCase();
		for (String type : IMAGE_TYPES)
		{
			if (name.endsWith(type))
				return true;
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		File f = entries.get(position);

		// Folders, the .. entry included, are browsed into; no result is set until a file is
		// picked.
		if (f.isDirectory())
		{
			browseTo(f);
		}
		else
		{
			Intent result = new Intent();
			result.putExtra(Consts.FilePath, f.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
