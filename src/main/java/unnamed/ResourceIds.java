/*
 * base: the first resource id of the app's own package.
 */
package unnamed;

public final class ResourceIds {
    public static final int base = 0x7f000000;

    private ResourceIds() {
    }
}
