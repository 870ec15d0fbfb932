/*
 * Eagerly created singleton that starts the font and background downloads. Each reply is handled
 * by its callback, which stores the list in ResourceStore.
 */
package app.resources;

import app.network.ApiClient;
import app.network.RxHelper;

public class ResourceLoader {
    private static ResourceLoader instance = new ResourceLoader();

    private ResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        return instance;
    }

    private void fetchFonts() {
        RxHelper.applySchedulers(ApiClient.getInstance().fetchFonts(0, 30)).subscribe(new TextFontCallback(this));
    }

    private void fetchBackgrounds() {
        RxHelper.applySchedulers(ApiClient.getInstance().fetchBackgrounds("", 0, 15)).subscribe(new BackgroundCallback(this));
    }

    /**
     * The two requests are independent and may complete in any order.
     */
    public void loadAll() {
        fetchFonts();
        fetchBackgrounds();
    }
}
