/*
 * Writes a message to logcat under the tag MIAOCAI_DEBUG in pieces of at most 4000 characters, so
 * a long message is spread over several entries.
 */
package com.lormevik.miaocai.utils;

import android.util.Log;

public class Debug {
    public static void show(String msg){
        msg = msg.trim();
        int index = 0;
        int maxLength = 4000;
        String sub;
        // A trimmed length of 9000 gives pieces 0..3999, 4000..7999 and 8000..8999, and each piece
        // is trimmed again. An empty message logs nothing. msg must not be null.
        while(index < msg.length()){
            if(msg.length() <= index + maxLength){
                sub = msg.substring(index);
            }else{
                sub = msg.substring(index, index+maxLength);
            }

            index += maxLength;
            Log.i("MIAOCAI_DEBUG", sub.trim());
        }
    }
}
