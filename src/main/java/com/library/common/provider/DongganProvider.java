/*
 * Subclasses FileProvider without adding any members, so it behaves exactly like FileProvider.
 */
package com.library.common.provider;

import android.support.v4.content.FileProvider;

public class DongganProvider extends FileProvider {
}
