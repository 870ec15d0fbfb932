/*
 * Maps a font family and style string to an Android Typeface, caching the base typeface per family
 * and the styled result per family-and-style pair. typeface() checks the styled cache first, then
 * resolves the family through the FontResolver or app assets, derives the bold/italic variant and
 * stores it. Both caches are plain HashMaps and lookups reuse one mutable key object, with no
 * synchronization around them.
 */
package com.rd.asset.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.rd.asset.FontResolver;
import com.rd.asset.util.ResourceKey;

import java.util.HashMap;
import java.util.Map;

public class TypefaceLoader {
    private FontResolver fontResolver;

    private final Map<ResourceKey<String>, Typeface> styledCache = new HashMap<>();
    private final AssetManager asset;
    private final Map<String, Typeface> cache = new HashMap<>();
    /**
     * One instance, reset by each typeface() call, serves for lookups instead of allocating a new
     * key.
     */
    private final ResourceKey<String> key = new ResourceKey<>();
    private String suffix = ".ttf";

    public TypefaceLoader(Context context, FontResolver fontResolver) {
        this.fontResolver = fontResolver;
        asset = context.getAssets();
    }

    public Typeface typeface(String family, String style) {
        key.set(family, style);
        Typeface t = styledCache.get(key);
        if (t != null) {
            return t;
        }

        Typeface typeface = resolveTypeface(family);
        typeface = applyStyle(typeface, style);
        styledCache.put(key, typeface);
        return typeface;
    }

    /**
     * Style matching is by substring: "Bold Italic" gives BOLD_ITALIC, "SemiBold" gives BOLD, and
     * any other text gives NORMAL. Typeface.create is skipped when the base already has that
     * style.
     */
    private Typeface applyStyle(Typeface typeface, String style) {
        int textStyle = Typeface.NORMAL;
        boolean isItalic = style.contains("Italic");
        boolean isBold = style.contains("Bold");
        if (isItalic && isBold) {
            textStyle = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            textStyle = Typeface.ITALIC;
        } else if (isBold) {
            textStyle = Typeface.BOLD;
        }
        if (typeface.getStyle() == textStyle) {
            return typeface;
        }
        return Typeface.create(typeface, textStyle);
    }

    /**
     * Lookup order is fontResolver.getTypeface, then the asset at fontResolver.getFontPath, then
     * "fonts/" + family + ".ttf", so "Roboto" becomes "fonts/Roboto.ttf". With fontResolver null,
     * only that last path is tried.
     */
    private Typeface resolveTypeface(String family) {
        Typeface typeface = cache.get(family);
        if (typeface != null) {
            return typeface;
        }
        if (fontResolver != null) {
            typeface = fontResolver.getTypeface(family);
        }

        //第一种未获取到，再走第二种
        if (fontResolver != null && typeface == null) {
            String path = fontResolver.getFontPath(family);
            if (path != null)
                typeface = Typeface.createFromAsset(asset, path);
        }

        //第二种也未获取到，即当前资源目录
        if (typeface == null) {
            String path = "fonts/" + family + suffix;
            typeface = Typeface.createFromAsset(asset, path);
        }
        // Cached by family alone, so every style of a family derives from the same base typeface.
        cache.put(family, typeface);
        return typeface;
    }


}
