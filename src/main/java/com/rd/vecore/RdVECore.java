package com.rd.vecore;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.rd.auth.RdAuth;
import com.rd.ireader.ExImageReader;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.CpuInfoReader;
import com.rd.lib.utils.FileUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.recorder.api.RecorderCore;
import com.rd.vecore.exception.InitializeException;
import com.rd.vecore.models.MVInfo;
import com.rd.vecore.models.VisualCustomFilter;
import com.rd.vecore.models.theme.MvItem;
import com.rd.vecore.models.theme.MvManager;
import com.rd.vecore.models.theme.ThemeInfo;
import com.rd.vecore.utils.canvas.MediaCache;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.Track;
import com.rd.xpk.editor.utils.EditorUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * An entry of the VirtualVideoSDK, an entry of the SDK.
 * This class must be initialized and authenticate before use.
 */
public final class RdVECore {

    /**
     * Fixed once at class load; initialize does nothing on an unsupported CPU.
     */
    private static final boolean supportedCpu;
    private static float globalFilterFeatherX = 0.1f;
    private static boolean initialized;
    private static String TAG = "rdVECore";
    private static boolean forceSWDecoder = false;
    /**
     * Font name to path; typefaces below is keyed by file path instead.
     */
    private static java.util.HashMap<String, String> ttfPaths = new HashMap<>();
    private static java.util.HashMap<String, Typeface> typefaces = new HashMap<>();
    /**
     * Registered MV items; emptied by initialize and by recycle.
     */
    private static ArrayList<MvItem> mvItems = new ArrayList<>();

    static {
        CpuInfoReader.readCpuAllInfo();
        supportedCpu = CpuInfoReader.isSupportedCPU();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isForceSWDecoder() {
        return forceSWDecoder;
    }

    /**
     * Initialization and authentication may occupy CPU and IO resources and take time, so they are best put in sub-threads.
     *
     * @param context      Set the context, etc. Application Context
     * @param cacheDir     Set the path to access the directory. Please choose a relatively safe place.
     * @param appKey       Developer key
     */
    public static void initialize(Context context, String cacheDir,
                                  String appKey, String signature,boolean debug)
            throws InitializeException {
        // Same as the full overload with a null runtimeDir.
        initialize(context, cacheDir, appKey, signature, null,debug);
    }

    /**
     * @param context      Set the context, etc. Application Context
     * @param cacheDir     Set the path to access the directory. Please choose a relatively safe place.
     * @param appKey       Developer key
     * @param signature    Signature string
     * @param runtimeDir   The specified directory (relative) is used for selecting key addresses.
     */
    public static void initialize(Context context, String cacheDir,
                                  String appKey, String signature, String runtimeDir,boolean debug)
            throws InitializeException {
        // Software decoding is not forced here.
        initialize(context, cacheDir, appKey, signature, runtimeDir,debug,false);
    }

    /**
     * @param context      Set the context, etc. Application Context
     * @param cacheDir     Set the path to access the directory. Please choose a relatively safe place.
     * @param appKey       Developer key
     * @param signature    Signature string
     * @param runtimeDir   The specified directory (relative) is used for selecting key addresses.
     * @param forceSWDecoder Whether to force software decoding.
     */
    public static void initialize(Context context, String cacheDir,
                                  String appKey, String signature, String runtimeDir,boolean debug,boolean forceSWDecoder)
            throws InitializeException {
        try {
            // Runs before the CPU and repeat checks, so the context is set even when initialize
            // returns early.
            CoreUtils.init(context.getApplicationContext());
            // Returns without an exception and isInitialized stays false; isSupportCPUArch tells
            // callers why.
            if (!supportedCpu) {
                LogUtil.w("Not supported cpu architecture");
                return;
            }
            // Later calls are ignored, including ones with other debug or decoder settings.
            if (isInitialized()) {
                LogUtil.w("RdVECore be initialized.................");
                return;
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new InitializeException("RdVECore initialize failed, AppKey invalid");
            }
            // Must come before EditorUtils and RecorderCore, which take their directories from
            // MediaCache.
            MediaCache.init(context, cacheDir);
            RecorderCore.setDebugable(debug);
            com.rd.lib.utils.LogUtil.enableDebug(debug);
            com.rd.lib.utils.LogUtil.setTag(TAG);
            EditorUtils.initialize(context, debug, MediaCache.getCacheDir());
            RecorderCore.initialize(context, appKey, signature, runtimeDir, MediaCache.getAuthDir());
            EnhanceVideoEditor.initialize(context, context.getPackageName(), getVersion(),
                    context.getPackageName(), "");
            // Only on KitKat and later.
            if (CoreUtils.hasKitKat())
                ExImageReader.native_init();
            mvItems.clear();
            ttfPaths.clear();
            typefaces.clear();
            RdVECore.forceSWDecoder = forceSWDecoder;
            // Set last, so any failure leaves it false and a later call runs the whole sequence
            // again.
            initialized = true;
        } catch (UnsatisfiedLinkError llex) {
            throw new InitializeException("Library .so load failed.", llex);
        } catch (Exception e) {
            throw new InitializeException(e);
        }
    }

    /**
     * If true is returned, the current feature list is available.
     * If false is returned, the feature has expired or is not yet available.
     *
     * @param context Android context
     * @return true Supported; false, not supported
     */
    public static boolean checkAppKey(Context context) {
        int result = RdAuth.enableEditorBase();
        // 0 means supported, 1 expired, -1 not yet available; any other code is treated as
        // supported.
        if (result == 0) {
            return true;
        } else if (result == 1) {
            Log.e(TAG, "This feature has expired, please contact us!");
            return false;
        } else if (result == -1) {
            Log.e(TAG, "This feature is not yet available!");
            return false;
        }
        return true;
    }

    static List<Track> resolveTracks(ThemeInfo themeInfo, boolean enabled) {
        List<Track> ret = null;
        // Tracks are returned only when enabled is false; otherwise, or for a null theme, the
        // result is null.
        if (!enabled) {
            if (themeInfo != null)
                ret = new ArrayList<Track>(themeInfo.getTracks());
        }
        return ret;
    }

    public static ThemeInfo getCurrentMV(int mvId) {
        ThemeInfo theme = null;
        // mvId is compared with item ids; DEFAULT_MV_ID always yields null, otherwise the
        // first match's theme.
        if (mvId != DEFAULT_MV_ID && mvItems != null) {
            int size = mvItems.size();
            MvItem mvItem = null;
            boolean hasSame = false;
            for (int i = 0; i < size; i++) {
                mvItem = mvItems.get(i);
                if (mvItem.getId() == mvId) {
                    hasSame = true;
                    break;
                }
            }
            if (hasSame)
                if (mvItem != null)
                    theme = mvItem.getTheme();
        }

        return theme;
    }

    /**
     * Clear cache, etc.
     */
    public static void recycle() {
        // Lists are always cleared, but MediaCache only after a successful initialize; the
        // initialized flag stays set.
        clearMvItems();
        ttfPaths.clear();
        typefaces.clear();
        if (isInitialized())
            MediaCache.clear();
    }

    private static void clearMvItems() {
        if (mvItems != null)
            mvItems.clear();
    }

    /**
     * Register an MV package; the zip is unpacked into the cache directory,
     * an unchanged cached copy is reused.
     *
     * @param mvZipPath mv zip path
     * @return {@link com.rd.vecore.models.MVInfo}
     */
    public static MVInfo registerMV(String mvZipPath) throws JSONException,
            IOException {
        if (TextUtils.isEmpty(mvZipPath)) {
            return null;
        }
        MvItem mvItem = null;
        // The cache folder is named after the hash of the zip path, so the same path always maps
        // to the same folder.
        String key = Integer.toString(mvZipPath.hashCode());
        File mvFolder = new File(MediaCache.getRootPath() + "/" + key);
        String path = null;
        boolean cacheValid = false;
        if (mvFolder.isDirectory()) {
            // Reuse requires MediaCache.isValid for both the folder and its first entry, whose
            // path becomes the MV path.
            cacheValid = MediaCache.isValid(key, mvFolder.lastModified());
            if (cacheValid) {
                File[] files = mvFolder.listFiles();
                if (files != null) {
                    path = files[0].getAbsolutePath();
                    cacheValid = MediaCache.isValid(key, files[0].lastModified());
                }
            }
        }

        if (cacheValid) {
            if (!TextUtils.isEmpty(path)) {
                mvItem = new MvItem();
                mvItem.setPath(path);
                ThemeInfo currentTheme = new ThemeInfo();
                currentTheme.setFolder(mvItem.getPath());
                MvManager.getInstance().register(currentTheme, mvItem,
                        mvItem.getPath());

            }
        } else {
            // Otherwise the folder is wiped and re-extracted; every top-level directory is
            // registered and the last one is returned.
            FileUtils.deleteAll(mvFolder);
            FileUtils.unzip(mvZipPath, mvFolder.getAbsolutePath());
            File[] files = mvFolder.listFiles();
            for (File item : files) {
                if (item.isDirectory()) {
                    mvItem = new MvItem();
                    mvItem.setPath(item.getAbsolutePath());
                    ThemeInfo info = new ThemeInfo();
                    info.setFolder(mvItem.getPath());
                    MvManager.getInstance().register(info, mvItem, mvItem.getPath());
                    MediaCache.remove(key);
                }
            }
        }

        if (null != mvItem) {
            ThemeInfo info = new ThemeInfo();
            info.setFolder(mvItem.getPath());
            // The theme id is the hash of the folder path.
            info.setId(info.getFolder().hashCode());
            info.setName(mvItem.getName());
            MvManager.getInstance().register(info, info.getFolder());

            ThemeInfo currentMv = mvItem.getTheme();
            if (currentMv != null) {
                // Milliseconds to seconds, e.g. 2500 gives 2.5; read from the theme the item
                // carries before it is replaced below.
                mvItem.setStartTime(currentMv.getStartOffset() / 1000.0f);
                mvItem.setDuration(currentMv.getDuration() / 1000.0f);
            }
            mvItem.setTheme(info);

            if (mvItems != null) {
                // Added only when no registered item has this id, so registering the same zip
                // twice does not duplicate it.
                ThemeInfo currentMV = RdVECore.getCurrentMV(mvItem.getId());
                if (currentMV == null)
                    mvItems.add(mvItem);

            }
        }
        // null for an empty path or when no MV directory was found.
        return mvItem;
    }

    /**
     * @param name name
     * @param path font path
     */
    public static void registerTTF(String name, String path) throws IOException {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
            File f = new File(path);
            // Only existing, non-empty files are recorded, anything else is silently ignored; the
            // same name replaces the old path.
            if (f.exists() && f.length() > 0)
                ttfPaths.put(name, path);
        }
    }

    public static String getTTF(String key) {
        if (ttfPaths.containsKey(key))
            return ttfPaths.get(key);
        return null;
    }

    public static Typeface getTTFace(String key) {
        // The key is the font file path, not a registerTTF name. Each typeface is created once and
        // cached; a missing file returns null and is not cached.
        if (!typefaces.containsKey(key)) {
            if (TextUtils.isEmpty(key) || (!new File(key).exists())) {
                return null;
            }
            typefaces.put(key, Typeface.createFromFile(key));
            return typefaces.get(key);
        } else
            return typefaces.get(key);
    }

    /**
     * Register a local video (VVF) filter
     *
     * @param context    Android context
     * @param customPath The path of the filter zip package, or the parent directory path of the unfolded project file
     * @return Filter ID
     * {@link com.rd.vecore.models.VisualCustomFilter#getFilterId()}
     */
    public static int registerCustomFilter(Context context, String customPath) {
        return EnhanceVideoEditor.registerCustomFilterGlobal(context, customPath);
    }

    /**
     * Register a local video (VVF) filter
     *
     * @param context Android context
     * @param file    {@link com.rd.vecore.models.VisualCustomFilter}
     */
    public static int registerCustomFilter(Context context, VisualCustomFilter file) {
        return EnhanceVideoEditor.registerCustomFilterGlobal(file.getFilterInternl());
    }

    /**
     * Unregister the video filter.
     *
     * @param filterId Customized filter ID
     * @return true means success; false means failure.
     * {@link com.rd.vecore.models.VisualCustomFilter#getFilterId()}
     * {@link RdVECore#registerCustomFilter(android.content.Context, String)}
     */
    public static boolean unregisterCustomFilter(int filterId) {
        return EnhanceVideoEditor.unregisterCustomFilterGlobal(filterId);
    }

    /**
     * Remove all video filters you have registered.
     */
    public static boolean unregisterAllCustomFilters() {
        return EnhanceVideoEditor.unregisterAllGlobalCustomFilters();
    }

    /**
     * Set the gradient band width for filters (horizontal direction)
     * Default value is 0.1f.
     *
     * @param featherX feather width
     */
    public static void setGlobalFilterFeatherX(float featherX) {
        // Not validated; any value is kept.
        globalFilterFeatherX = featherX;
    }

    public static float getGlobalFilterFeatherX() {
        return globalFilterFeatherX;
    }

    /**
     * Does the current CPU architecture supports queries
     *
     * @return true means supported, false means not supported
     */
    public static boolean isSupportCPUArch() {
        return supportedCpu;
    }

    public static String getVersion() {
        return "1.3.2.12875_Pre";
    }

    public static int getVersionCode() {
        return 132;
    }

    /**
     * Reserved id: getCurrentMV returns null for it.
     */
    public static final int DEFAULT_MV_ID = 0;
}
