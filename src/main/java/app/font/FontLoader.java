/*
 * Returns a Typeface for a font file path, caching each created face in a shared static map so
 * repeat paths skip createFromFile.
 */
package app.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FontLoader{

	public static Map<String,Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface loadTypeface(String path) {
		if(TextUtils.isEmpty(path) || !new File(path).exists()){
			return Typeface.DEFAULT;
		}
		if(cache.containsKey(path)){
			return cache.get(path);
		}else{
			try{
				Typeface typeface = Typeface.createFromFile(path);
				cache.put(path, typeface);
				return typeface;
			}catch(Exception e){
				// Caching DEFAULT stops later calls from retrying a bad file.
				cache.put(path,Typeface.DEFAULT);
				return Typeface.DEFAULT;
			}
		}
	}
}
