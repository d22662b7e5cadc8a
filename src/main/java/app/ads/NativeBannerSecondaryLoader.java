package app.ads;

/**
 * The native banner of MainActivity, loaded like tdStartActivityMain's.
 */
public class NativeBannerSecondaryLoader extends NativeBannerPrimaryLoader {
}
