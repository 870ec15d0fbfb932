/*
 * Supplies bitmaps for a template's image resources by id, keeping decoded BitmapEx objects in one
 * of two byte-bounded LRU caches: a group cache for ids listed through setGroupNames and a shared
 * cache for the rest. On a cache miss the ImageResource is looked up and the ResourceLoader is
 * asked first. Only when the loader yields no data is the file decoded from basePath, either from
 * the filesystem or from app assets. Each hit or load comes back wrapped in a pooled result that
 * also carries layer info from the optional provider. Bitmaps leaving either cache are recycled,
 * and clear() empties both caches and the failure list.
 */
package com.rd.asset.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.rd.asset.ImageResource;
import com.rd.asset.ResourceLoader;
import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.graphics.BitmapExFactory;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.aefragment.AEFragmentInfoImpl;
import com.rd.vecore.utils.canvas.Pools;
import com.rd.xpk.editor.modal.MGroup;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @hide
 *
 * 动态模板中的贴图资源管理。
 */
public class ImageAssetManager {
    /**
     * Static, so puts and clears on the shared cache are serialized across every ImageAssetManager
     * instance, not just this one.
     */
    private static final Object sharedLock = new Object();

    private static final Object groupLock = new Object();
    private final Context context;
    /**
     * Used instead of sharedBitmapCache only when useLruCache is false, and it has no size bound.
     */
    private final Map<String, BitmapEx> bitmapCache = new HashMap<>();
    /**
     * Id-to-resource map given to the constructor; an id missing here makes every load of it
     * return null.
     */
    private final Map<String, ImageResource> resources;
    private String basePath;


    private LruCache<String, BitmapEx> sharedBitmapCache;
    private LruCache<String, BitmapEx> groupBitmapCache;
    /**
     * Ids routed to the group cache by loadBitmap; clear() empties this very list, so a list
     * passed to setGroupNames is emptied for the caller too.
     */
    private ArrayList<String> groupNames = null;
    private ResourceLoader loader;
    //是否使用LruCache缓存Bitmap
    private boolean useLruCache = true;
    private boolean lowMemory;


    /**
     * createCaches has to run before any load, because both load paths dereference the LruCache
     * fields; lowMemory only changes the byte budgets chosen there.
     */
    public ImageAssetManager(Context context, ResourceLoader resourceLoader, Map<String, ImageResource> resources, boolean lowMemory) {
        this.lowMemory = lowMemory;
        this.context = context;
        if (useLruCache)
            createCaches();
        this.resources = resources;
        setLoader(resourceLoader);
    }

    /**
     * Results carry null layer info until setLayerInfoProvider has been called.
     */
    private AEFragmentInfo.LayerInfo layerInfoFor(String id) {
        return layerInfoProvider != null ? layerInfoProvider.getLayerInfo(id) : null;
    }

    /**
     * 创建Bitmap的LruCache缓存
     */
    private void createCaches() {

        // The budget is in bytes because sizeOf reports getByteCount: 20971520 in low-memory mode,
        // 62914560 otherwise.
        final int sharedCacheSize = (int) (lowMemory ? 1024 * 1024 * 20 : 1024 * 1024 * 60);
        sharedBitmapCache = new LruCache<String, BitmapEx>(sharedCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapEx value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, BitmapEx value) {
                // A null or recycled bitmap weighs 0, so it no longer counts against the budget.
                return value == null || value.isRecycled() ? 0 : value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapEx oldValue, BitmapEx newValue) {
                onEntryRemoved(evicted, key, oldValue, newValue);
            }

            // Runs on eviction, removal, evictAll and replacement by put, recycling the outgoing
            // bitmap under its own monitor; any result still holding that bitmap then refers to a
            // recycled one.
            protected void onEntryRemoved(boolean evicted, String key, BitmapEx oldValue, BitmapEx newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (oldValue != null)
                    synchronized (oldValue) {
                        oldValue.recycle();
                    }
            }
        };

        int groupCacheSize = 1024 * 1024 * 20;
        if (lowMemory) {
            //支持分组的内存
            groupCacheSize = 1024 * 1024 * 20 / 3;
        }

        // Same sizing and recycle-on-removal rules as the shared cache, with its own budget.
        groupBitmapCache = new LruCache<String, BitmapEx>(groupCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapEx value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, BitmapEx value) {
                return value == null || value.isRecycled() ? 0 : value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapEx oldValue, BitmapEx newValue) {
                onEntryRemoved(evicted, key, oldValue, newValue);
            }

            protected void onEntryRemoved(boolean evicted, String key, BitmapEx oldValue, BitmapEx newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (oldValue != null)
                    synchronized (oldValue) {
                        oldValue.recycle();
                    }
            }
        };
    }


    private AEFragmentInfoImpl layerInfoProvider;

    public void setLayerInfoProvider(AEFragmentInfoImpl provider) {
        layerInfoProvider = provider;
    }

    public void setGroupNames(ArrayList<String> names) {
        groupNames = names;
    }


    /**
     * A trailing slash is appended so decode can concatenate the file name directly: "tpl/a"
     * becomes "tpl/a/", while null or empty stays as is and makes decode return null.
     */
    public void setBasePath(String basePath) {
        this.basePath = basePath;
        if (!TextUtils.isEmpty(this.basePath) && this.basePath.charAt(this.basePath.length() - 1) != '/') {
            this.basePath += '/';
        }
    }

    public void setLoader(ResourceLoader loader) {
        this.loader = loader;
    }

    /**
     * Fills the group cache for an id ahead of use through the same loader-then-decode path as
     * loadFromGroupCache.
     */
    public void preloadGroup(String id) {
        loadFromGroupCache(id);
    }

    /**
     * loadShared loads or decodes the image if it is not yet cached; the result is then recycled,
     * which for a PooledBitmapResult only returns the wrapper to the pool and leaves the cached
     * bitmap in place.
     */
    public void releaseBitmap(String id) {
        ResourceLoader.LoadResult result = loadShared(id);
        if (result != null)
            result.recycle();
    }

    /**
     * Ids in groupNames use the group cache; every other id, and every id while groupNames is
     * null, uses the shared cache.
     */
    public ResourceLoader.LoadResult loadBitmap(String id) {
        return groupNames != null && groupNames.contains(id) ? loadFromGroupCache(id) : loadShared(id);
    }

    /**
     * A cache hit returns a fresh pooled wrapper around the cached bitmap. On a miss the resource
     * is locked so concurrent loads of the same id run one at a time, and the provider's source is
     * copied onto it before the loader sees it.
     */
    private ResourceLoader.LoadResult loadShared(final String id) {
        BitmapEx bitmap;
        if (useLruCache) {
            bitmap = sharedBitmapCache.get(id);
        } else {
            bitmap = bitmapCache.get(id);
        }

        if (bitmap != null) {
            return PooledBitmapResult.obtain(bitmap, layerInfoFor(id));
        }

        ImageResource res = resources.get(id);
        if (res == null)
            return null;

        synchronized (res) {
            if (loader != null) {
                if (layerInfoProvider != null)
                    res.source = layerInfoProvider.source;

                ResourceLoader.LoadResult loadResult = loader.load(res);
                // Only a result with data counts as success; a PooledBitmapResult's bitmap is
                // cached so later calls hit, other result types are returned uncached, and an
                // empty result is recycled before falling back to decode.
                if (loadResult != null) {
                    if (loadResult.getData() != null) {
                        if (loadResult instanceof PooledBitmapResult) {
                            putShared(id, ((PooledBitmapResult) loadResult).bitmap());
                        }
                        return loadResult;
                    } else {
                        loadResult.recycle();
                    }
                }
            }
            // Reached when there is no loader or it yielded nothing.
            return decode(res, false);
        }
    }


    /**
     * Mirror of loadShared that asks loader.loadGroup and stores into the group cache.
     */
    private ResourceLoader.LoadResult loadFromGroupCache(final String id) {
        BitmapEx bitmap = groupBitmapCache.get(id);
        if (bitmap != null) {
            return PooledBitmapResult.obtain(bitmap, layerInfoFor(id));
        }

        ImageResource res = resources.get(id);
        if (res == null)
            return null;

        synchronized (res) {
            if (loader != null) {
                if (layerInfoProvider != null)
                    res.source = layerInfoProvider.source;
                ResourceLoader.LoadResult loadResult = loader.loadGroup(res);

                if (loadResult != null) {
                    if (loadResult.getData() != null) {
                        if (loadResult instanceof PooledBitmapResult) {
                            putGroup(id, ((PooledBitmapResult) loadResult).bitmap());
                        }
                        return loadResult;
                    } else {
                        loadResult.recycle();
                    }
                }
            }
            return decode(res, true);
        }
    }

    /**
     * File names, not full paths, whose open or decode failed; they are skipped until clear(), so
     * a missing file is not reopened on every later load.
     */
    private ArrayList<String> failedPaths = new ArrayList<>();

    /**
     * Returns null for an empty basePath, a previously failed name or any failure. An absolute
     * basePath such as "/data/t/" reads from disk, while a relative one like "tpl/" opens the path
     * from the app's assets.
     */
    private ResourceLoader.LoadResult decode(ImageResource res, boolean isFromGroup) {
        if (TextUtils.isEmpty(basePath)) {
            return null;// If there's no base path, we'll never find the file.
        }
        String filename = res.getFileName();
        String path = basePath + filename;

        if (failedPaths.contains(filename)) {
            return null;
        }

        InputStream is = null;
        BitmapEx bitmap;
        // The finally block closes the stream on every path; open and decode failures both record
        // the name and end in null.
        try {
            if (basePath.startsWith("/")) {
                is = new FileInputStream(path);
            } else {
                is = context.getAssets().open(path);
            }
            bitmap = decodeStream(is);
        } catch (final IOException e) {
            Log.w("ImageAssetManager", "readJPGById>Unable to open", e);
            failedPaths.add(filename);
            return null;
        } catch (final Exception ex) {
            Log.w("ImageAssetManager", "readJPGById:  exception:" + ex);
            failedPaths.add(filename);
            bitmap = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                }
            }
        }
        if (bitmap == null)
            return null;
        // The bitmap is cached under the resource's own id, in the cache matching the caller's
        // isFromGroup flag.
        if (isFromGroup) {
            putGroup(res.getId(), bitmap);
        } else {
            putShared(res.getId(), bitmap);
        }


        return PooledBitmapResult.obtain(bitmap, layerInfoFor(res.getId()));
    }


    private BitmapEx decodeStream(InputStream inputStream) throws Exception {

        // The options mark the source as 160 dpi with scaling enabled, so the decoder may resize
        // the image relative to that density.
        BitmapExFactory.Options opt = new BitmapExFactory.Options();
        opt.inScaled = true;
        opt.inDensity = 160;
        return BitmapExFactory.decodeStream(inputStream, null, opt);

    }

    /**
     * Evicting the LruCaches recycles each cached bitmap via entryRemoved, while the plain map is
     * recycled by hand. Clearing failedPaths lets failed files be tried again, and the loader is
     * cleared last.
     */
    public void clear() {
        synchronized (sharedLock) {
            if (useLruCache) {
                sharedBitmapCache.evictAll();
            } else {
                Iterator<Map.Entry<String, BitmapEx>> itr = bitmapCache.entrySet().iterator();
                while (itr.hasNext()) {
                    final BitmapEx value = itr.next().getValue();
                    if (value != null) {
                        synchronized (value) {
                            value.recycle();
                        }
                    }
                    itr.remove();
                }
            }
        }

        synchronized (groupLock) {
            groupBitmapCache.evictAll();
        }
        if (groupNames != null) {
            groupNames.clear();
            groupNames = null;
        }
        if (failedPaths != null)
            failedPaths.clear();
        if (null != loader)
            loader.clear();
    }

    /**
     * True when both contexts are null or this context equals c.
     */
    public boolean isSameContext(Context c) {
        return c == null && context == null || context.equals(c);
    }


    /**
     * Null or already-recycled bitmaps are not cached and give null. A returned previous value has
     * already been recycled by the LruCache's entryRemoved.
     */
    private BitmapEx putShared(String id, BitmapEx bitmap) {
        synchronized (sharedLock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (useLruCache) {
                    return sharedBitmapCache.put(id, bitmap);
                } else {
                    return bitmapCache.put(id, bitmap);
                }
            }
            return null;
        }
    }

    private BitmapEx putGroup(String id, BitmapEx bitmap) {
        synchronized (groupLock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                return groupBitmapCache.put(id, bitmap);
            }
            return null;
        }
    }

    /**
     * Load result wrapping a cached bitmap plus layer info, drawn from a static pool of size 20
     * shared by all managers. recycle() drops both references and releases the wrapper but never
     * recycles the bitmap, which the cache owns; a result must not be used afterwards, since
     * obtain may hand it out again.
     */
    public static class PooledBitmapResult extends ResourceLoader.LoadResult {
        static Pools.Pool<PooledBitmapResult> pool = new Pools.Pool<>(20);
        private BitmapEx bitmap;
        private AEFragmentInfo.LayerInfo layerInfo;

        @Override
        public Object getData() {
            return bitmap();
        }

        @Override
        public void recycle() {
            bitmap = null;
            layerInfo = null;
            pool.release(this);
        }

        /**
         * acquire gives null when the pool has nothing to hand out, and a new instance is built;
         * either way both fields are overwritten.
         */
        public static PooledBitmapResult obtain(BitmapEx bitmap, AEFragmentInfo.LayerInfo layerInfo) {
            PooledBitmapResult result = pool.acquire();
            if (result == null) {
                result = new PooledBitmapResult();
                result.bitmap = bitmap;
                result.layerInfo = layerInfo;
            } else {
                result.bitmap = bitmap;
                result.layerInfo = layerInfo;
            }
            return result;
        }

        private PooledBitmapResult() {
        }

        public BitmapEx bitmap() {
            return bitmap;
        }

        @Override
        public AEFragmentInfo.LayerInfo getLayerInfo() {
            return layerInfo;
        }
    }


    /**
     * Same pooling scheme as PooledBitmapResult, but wrapping an MGroup that getData returns.
     */
    public static class PooledGroupResult extends ResourceLoader.LoadResult {
        static Pools.Pool<PooledGroupResult> pool = new Pools.Pool<>(20);
        private MGroup group;
        private AEFragmentInfo.LayerInfo layerInfo;

        @Override
        public Object getData() {
            return group();
        }

        @Override
        public void recycle() {
            group = null;
            layerInfo = null;
            pool.release(this);
        }

        public static PooledGroupResult obtain(MGroup group, AEFragmentInfo.LayerInfo layerInfo) {
            PooledGroupResult result = pool.acquire();
            if (result == null) {
                result = new PooledGroupResult(group, layerInfo);
            } else {
                result.group = group;
                result.layerInfo = layerInfo;
            }
            return result;
        }

        private PooledGroupResult(MGroup group, AEFragmentInfo.LayerInfo layerInfo) {
            this.group = group;
            this.layerInfo = layerInfo;
        }

        public MGroup group() {
            return group;
        }

        @Override
        public AEFragmentInfo.LayerInfo getLayerInfo() {
            return layerInfo;
        }
    }


}
