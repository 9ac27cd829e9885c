/*
 * Reports whether external storage is mounted, and supplies the path of a zxerp folder on it,
 * creating the folder when it is absent.
 */
package tmis.utility.common;

import android.os.Environment;

import java.io.File;

public class SdcardHelper {

	// 检查是否存在SDCard
	public static boolean isSdcard() {
		boolean bln = false;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				bln = true;
			}
		} catch (Exception e) {
			bln = false;
		}
		return bln;
	}

	// 获取Sd卡目录
	public static String GetImageDir_Default() {
		String strUrl = "";

		try {
			String sDir = Environment.getExternalStorageDirectory() + "/zxerp/";
			File destDir = new File(sDir);
			if (!destDir.exists())
				destDir.mkdirs();
			strUrl = sDir;
		} catch (Exception e) {
		}

		// The path ends with a slash so file names can be appended directly. It is empty only when
		// an exception occurred.
		return strUrl;
	}

}
