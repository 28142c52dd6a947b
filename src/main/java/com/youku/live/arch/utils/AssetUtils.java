/*
 * Reads a text asset into a single string by concatenating its lines with no separators, so lines
 * "a" and "b" yield "ab". IOExceptions are swallowed, and the reader is closed in finally.
 */
package com.youku.live.arch.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {
    public static String readContent(Context context, String fileName){
        BufferedReader br = null;
        String mLine;
        String mContent = "";
        try{
            br = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName)));
            while((mLine = br.readLine()) != null){
                // Each line is added without its line break. On a read error the loop ends and
                // whatever was read so far is returned, or "" if opening failed.
                mContent += mLine;
            }
        }catch(IOException e){
        }finally {
            if(br != null){
                try{
                    br.close();
                }catch(IOException e){
                }
            }
        }
        return mContent;
    }
}
