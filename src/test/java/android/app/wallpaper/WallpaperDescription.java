// Test host stand-in, not app code: Robolectric 4.18.1's wallpaper shadow names this Android 16 type,
// which the SDK 35 jar lacks, so the first WallpaperManager call (Classify's
// getWallpaperDesiredMinimumWidth) failed to load the shadow. Only the type is needed.
package android.app.wallpaper;

public final class WallpaperDescription {
}
