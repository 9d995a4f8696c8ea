/*
 * Picks one storage root when the shared instance is first built, then turns paths relative to
 * that root into files and directories, and writes Bitmap or String content to a file path.
 * Callers get the instance through create(), make any parent folder with createDir before calling
 * createFile, and pass the resulting path to saveFile, which writes nothing unless the file
 * already exists.
 */
package com.torvolio.dao.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.torvolio.application.PipaApp;
import com.torvolio.utils.XL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/*
* 
*  功   能:  文件的创建
*
 */
public class FileDao
{
	private static final String TAG = FileDao.class.getSimpleName();

	private static FileDao instance;
	private static String Root_Directory;

	private static long DAY_TIME = 24 * 60 * 60 * 1000;
	private static float DAYS = 7;
	private static long CACHE_TIME = (long) (DAY_TIME * DAYS);

	private FileDao()
	{

		Context c = PipaApp.getInstance();
		// 判断是否存在SD卡，优先使用SD卡进行缓存
		boolean isSDexists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// The app's external files folder is used when storage is mounted, and internal storage
		// otherwise; the choice is made once, so later mount changes have no effect.
		if (isSDexists)
		{
			Root_Directory = c.getExternalFilesDir(null).getPath();
		}
		else
		{
			Root_Directory = c.getFilesDir().getPath();
		}
	}

	public static FileDao create()
	{
		if (instance == null)
		{
			instance = new FileDao();
		}
		return instance;
	}

	public File createFile(String url)
	{
		String fileUrl = Root_Directory + "/" + url;
		XL.d(TAG, "Create File " + fileUrl);
		File file = new File(fileUrl);
		// createNewFile does not make missing parent folders, so a missing parent ends in an
		// IOException that is only printed, and the returned File still does not exist.
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}

	public File createDir(String flileDir)
	{
		String dirPath = Root_Directory + "/" + flileDir;
		File file = new File(dirPath);
		if (!file.exists())
		{
			file.mkdirs();
		}
		return file;
	}

	public <T> void saveFile(Class<T> type, Object typeObj, String filePath)
	{
		File cacheFile = new File(filePath);
		if (cacheFile.exists())
		{
			try
			{
				// Opening the stream truncates the file, so a type other than Bitmap or String
				// leaves it empty; a Bitmap is written as JPEG at quality 100 and a String as
				// bytes in the platform default charset.
				FileOutputStream fos = new FileOutputStream(cacheFile);
				if (type.equals(Bitmap.class))
				{
					Bitmap bm = (Bitmap) typeObj;
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				else if (type.equals(String.class))
				{
					String new_json = (String) typeObj;
					fos.write(new_json.getBytes());
				}
				fos.flush();
				fos.close();
			}
			catch (Exception e)
			{
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String err_str = sw.toString();
				XL.d(TAG, "create file fail " + err_str);
			}
		}
	}

}
