/*
 * Process-wide static fields shared between screens: selected music and photo paths, output path,
 * bitmaps and flags that any class may overwrite.
 */
package velvolix.addsong.photostatus.myphotosongstatus.appdata.utility;

import android.graphics.Bitmap;

public class AppConst {

  public static String mMusicPath = "";
  public static String mNewPhotoPath = "";
  public static String mFinaloutPutPath;
  public static Bitmap Main_Pic;
  public static Boolean mSelectMusic = false;
  public static Bitmap orignalbitmap;

  public static Boolean adsshow = false;
  public static String _url1;
}
