/*
 * Loads the audio_enhancement native library. In a debuggable app with mounted external storage
 * holding libaudio_enhancement.so at its root, that file is copied into the app's private "libs"
 * directory and loaded from there by absolute path. If the copy or load throws, or any condition
 * fails, the library bundled with the app is loaded by name instead.
 */
package com.youku.audio_enhancement;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class SoLoader {
	public static void loadLibrary(Context context)
	{
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File sdcardDir = Environment.getExternalStorageDirectory();
		String soName = "libaudio_enhancement.so";
		File localsoname=new File(sdcardDir, soName);
		boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if(debuggable && sdCardExist && localsoname.exists())
		{
			Log.d("AudioEnhancement", "load from sdcard!");
			
	        FileChannel src = null;
	        FileChannel dst = null;
			File dirpath=context.getDir("libs",0);
			if(!dirpath.exists())
			{
				dirpath.mkdirs();
			}
	        try {
				File outputFile=new File(dirpath, soName);
				src = new FileInputStream(localsoname).getChannel();
				dst = new FileOutputStream(outputFile).getChannel();
				// Copies the whole source from position 0; the copy is loaded only after it has
				// been written.
				dst.transferFrom(src, 0, src.size());
				System.load(outputFile.getAbsolutePath());
			}catch(Exception ex)
            {
                ex.printStackTrace();
                Log.d("AudioEnhancement", "load from apk!");
                System.loadLibrary("audio_enhancement");
            }
			finally {
				try {
					if (src != null) {
						src.close();
					}
					if (dst != null) {
						dst.close();
					}
				}catch(Exception ex)
                {
                    ex.printStackTrace();
                }
			}
		}
		else {
			Log.d("AudioEnhancement", "load from apk!");
			System.loadLibrary("audio_enhancement");
		}
	}
}
