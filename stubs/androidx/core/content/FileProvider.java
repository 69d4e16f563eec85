/*
 * Stand-in for androidx.core's FileProvider (not served here), with the two members that the app
 * calls: getPathStrategy reads the provider's android.support.FILE_PROVIDER_PATHS meta-data for
 * an authority into its roots, removeTrailingSlash drops a trailing slash.
 */
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.FileProviderConfig;

public class FileProvider {
    public static FileProviderConfig getPathStrategy(Context context, String authority, int flags) {
        FileProviderConfig config = new FileProviderConfig(authority);
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA | flags);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        try (XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            if (in == null) {
                throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            }
            for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
                File base = null;
                // Only cache-path and files-path tags become roots in this stub. The library's
                // FileProvider also maps external-path, external-files-path and
                // external-cache-path.
                if (type == XmlPullParser.START_TAG && "cache-path".equals(in.getName())) {
                    base = context.getCacheDir();
                } else if (type == XmlPullParser.START_TAG && "files-path".equals(in.getName())) {
                    base = context.getFilesDir();
                }
                if (base != null) {
                    String path = in.getAttributeValue(null, "path");
                    config.roots.put(in.getAttributeValue(null, "name"), new File(base, path != null ? path : "").getCanonicalFile());
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return config;
    }

    public static String removeTrailingSlash(String path) {
        return path.length() > 0 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
