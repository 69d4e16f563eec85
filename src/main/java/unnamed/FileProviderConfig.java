/*
 * The roots that a file provider hands out, by name, each a canonical directory, and the
 * provider's authority.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

public final class FileProviderConfig {
    public final HashMap<String, File> roots = new HashMap<>();
    public final String authority;

    public FileProviderConfig(String authority) {
        this.authority = authority;
    }
}
