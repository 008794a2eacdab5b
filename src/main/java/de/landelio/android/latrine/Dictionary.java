package de.landelio.android.latrine;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One dictionary, backed by "<name>.dict" in a public external storage directory named after the
 * app. The constructor creates both the directory and the file if they are missing.
 */
public class Dictionary {
	private Context context = null;
	private String directory = null;
	private String name = null;
	
	public Dictionary(Context context, String name) {
		if (context == null || name == null)
			throw new IllegalArgumentException("Some null argument");
		// A slash would let the name reach outside the dictionary directory, so it is rejected
		// here and again before each path is built.
		if (name.contains("/"))
			throw new IllegalArgumentException("Invalid dictionary name: " + name);
		
		this.context = context;
		this.name = name;
		
		/*
		 * Initialize the directory where the dictionary database file is stored
		 * and ensure that it exists.
		 */
		File d = Environment.getExternalStoragePublicDirectory(context.getString(R.string.app_name));
		// The result of mkdirs is ignored. The isDirectory check below decides success either way.
		d.mkdirs();
		// The message tells apart three cases: storage mounted with the path taken by a
		// non-directory, storage mounted but the directory could not be made, and storage not
		// mounted.
		if (!d.isDirectory()) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				if (d.exists())
					throw new RuntimeException(String.format(context.getString(R.string.error_mkdir_exists), d.getAbsolutePath().toString()));
				else
					throw new RuntimeException(String.format(context.getString(R.string.error_mkdir), d.getAbsolutePath().toString()));
			else
				throw new RuntimeException(String.format(context.getString(R.string.insert_sdcard), d.getAbsolutePath().toString()));
		}
		directory = d.toString();
		
		/*
		 * Make sure a backing database file exists for the selected dictionary.
		 */
		File f = new File(directory, name + ".dict");
		// An empty file is created by opening and closing a stream. Any failure turns into a
		// RuntimeException.
		if (!f.exists())
			try {
				(new FileOutputStream(f)).close();
			} catch (Exception e) {
				throw new RuntimeException("Cannot touch " + f.getAbsolutePath().toString() + " into existence");
			}
	}
	
	public String getDictionaryPath() {
		if (name.contains("/"))
			throw new IllegalStateException("Invalid dictionary name: " + name);
		
		return directory + File.separator + name + ".dict";
	}
	
	public void rename(String name) {
		if (name.contains("/"))
			throw new IllegalArgumentException("Invalid dictionary name: " + name);
		
		// The parameter shadows the field, so getDictionaryPath yields the old name's path until
		// the field takes the new name at the end.
		File f = new File(getDictionaryPath());
		if (!f.renameTo(new File(directory + File.separator + name + ".dict")))
			throw new RuntimeException("Cannot rename " + f.getAbsolutePath().toString() + " to " + directory + File.separator + name + ".dict");
		
		f = new File(getDictionaryPath() + "-journal");
		// The result is ignored because a journal file need not exist.
		f.renameTo(new File(directory + File.separator + name + ".dict-journal"));
		this.name = name;
	}
	
	/**
	 * Returns 1 on success. Failing to delete the main file throws instead.
	 */
	public int delete() {
		File f = new File(getDictionaryPath());
		
		/*
		 * Fail if the dictionary file cannot be deleted.
		 */
		 if (!f.delete())
			 throw new RuntimeException("Cannot delete " + f.getAbsolutePath().toString());
		 
		 /*
		  * Attempt to delete the journal file (if any).
		  */
		 (new File(getDictionaryPath() + "-journal")).delete();
		 
		 return 1;
	}
}
