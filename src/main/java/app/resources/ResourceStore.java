/*
 * Shared lists filled by the resource callbacks; each successful load replaces a list, and each
 * stays empty until then.
 */
package app.resources;

import com.dalmeren.func.entity.Background;
import com.dalmeren.func.entity.TextFont;

import java.util.ArrayList;
import java.util.List;

public final class ResourceStore {
    public static List<TextFont> textFonts = new ArrayList<>();
    public static List<Background> backgrounds = new ArrayList();
}
