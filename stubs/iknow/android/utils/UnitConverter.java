// Stand-in for iknow Android-Utils' UnitConverter (iknow.android.utils, JitPack; not served): dp to pixels.
package iknow.android.utils;

public final class UnitConverter {
    private UnitConverter() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * BaseUtils.getContext().getResources().getDisplayMetrics().density);
    }
}
