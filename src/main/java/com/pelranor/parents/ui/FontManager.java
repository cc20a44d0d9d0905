/*
 * Loads typefaces from app assets by path and caches them in one process-wide instance. init must
 * be called with an AssetManager before getInstance is used, and each init replaces the instance
 * and its cache. The named getters each pass a fixed asset path to getFont, which returns a cached
 * Typeface or loads it, retrying once under a name with a font extension added.
 */
package com.pelranor.parents.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class FontManager {
    private AssetManager mgr;
    /**
     * Keyed by asset path; after a retry, both the requested and the adjusted path map to the same
     * typeface.
     */
    private Map<String, Typeface> fonts;

    private static FontManager instance;

    private FontManager(AssetManager mgr) {
        this.mgr = mgr;
        this.fonts = new HashMap<>();
    }

    public static void init(AssetManager mgr) {
        FontManager.instance = new FontManager(mgr);
    }

    public static FontManager getInstance() {
        return FontManager.instance;
    }

    public Typeface getNormalTypeFace() {
        return getFont("fonts/Avenir.ttc");
    }

    public Typeface getRomanTypeFace() {
        return getFont("fonts/Avenir-Roman.ttf");
    }

    public Typeface getBookTypeFace() {
        return getFont("fonts/Avenir-Book.ttf");
    }

    public Typeface getMediumTypeFace() {
        return getFont("fonts/Avenir-Medium.ttf");
    }

    public Typeface getHeavyTypeFace() {
        return getFont("fonts/Avenir-Heavy.ttf");
    }

    /**
     * Load errors are logged, not thrown, and null is returned. A failed path is not cached, so
     * every later call tries to load it again.
     */
    private Typeface getFont(String name) {
        if (this.fonts.containsKey(name)) {
            return this.fonts.get(name);
        }

        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(this.mgr, name);
            this.fonts.put(name, typeface);
        } catch (Exception e) {
            Timber.e(e);
        }

        if ( typeface == null )
        {
            try {
                String fixedName = fixAssetFilename(name);
                typeface = Typeface.createFromAsset(this.mgr, fixedName);
                this.fonts.put(name, typeface);    // store the original name so we don't have to run fixAssetFilename again.
                this.fonts.put(fixedName, typeface);
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        return typeface;
    }

    /**
     * Appends ".ttf" to a non-empty name that ends in neither ".ttf" nor ".ttc", so "fonts/X"
     * becomes "fonts/X.ttf". The paths passed by this class's getters already end in one of these,
     * so they come back unchanged.
     */
    private String fixAssetFilename(String fileName)
    {
        String cleanedFileName = fileName;
        if ( fileName != null && !fileName.equals("") )
        {
            if ( !fileName.endsWith(".ttf") && !fileName.endsWith(".ttc") )
                cleanedFileName = String.format("%s.ttf", fileName);
        }
        return cleanedFileName;
    }
}
