/*
 * Relative endpoint paths for resource requests: the app's latest version, the Jianying classify
 * and page listings, and adding, cancelling and listing Jianying collections.
 */
package com.library.model.resources;

public interface ResourceApi {

    String APP_VERSION_SYNC = "/Resource/GetAppsLatestVersionAsync";

    String JIANYING_COLUMNS = "/Resource/GetSilhouetteClassifyListAsync";
    String JIANYING_PAGES   = "/Resource/GetSilhouettePageAsync";

    String JIANYING_PAGES_NEW = "/Resource/GetSilhouetteLoadListAsync";

    String JIANYING_COLLECTION_ADD      = "/Resource/SilhouetteCollectAddAsync";
    String JIANYING_COLLECTION_REMOVE   = "/Resource/SilhouetteCollectCancelAsync";
    String JIANYING_COLLECTION_LIST     = "/Resource/GetSilhouetteCollectListAsync";
}
