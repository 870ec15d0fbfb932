package com.library.sharecore;

import android.support.v4.content.FileProvider;

/**
 * 爱剪辑provider
 */
public class IxlevelProvider extends FileProvider {
}
