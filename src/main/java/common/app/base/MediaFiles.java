package common.app.base;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.lanlaren.acontactnext.Utils;

/**
 * The photos and videos that the settings store by name in the app's data folder: an image is
 * "name" plus one of the picture extensions, a video "name.mp4". The registries remember the
 * extension of each stored image and the names that have a video.
 */
public class MediaFiles {
    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".gif", ".webp", ""};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ""};

    public static final Map<String, String> imageExtensions = new HashMap<String, String>();
    public static final Set<String> videoNames = new HashSet<String>();

    public static String directory() {
        return Utils.setDataFilesDir();
    }

    public static boolean hasImage(String name) {
        return imagePath(name) != null;
    }

    /** The stored image of this name (its registered extension first), or null. */
    public static String imagePath(String name) {
        if (name == null) return null;
        String registered = imageExtensions.get(name);
        if ((registered != null) && new File(directory(), name + registered).exists()) {
            return new File(directory(), name + registered).getPath();
        }
        String path = findFile(name, IMAGE_EXTENSIONS);
        if (path != null) imageExtensions.put(name, path.substring(path.lastIndexOf('/') + 1 + name.length()));
        return path;
    }

    public static void removeImage(String name) {
        if (name == null) return;
        deleteFiles(name, IMAGE_EXTENSIONS);
        imageExtensions.remove(name);
    }

    public static boolean hasVideo(String name) {
        return videoPath(name) != null;
    }

    public static String videoPath(String name) {
        if (name == null) return null;
        String path = findFile(name, VIDEO_EXTENSIONS);
        if (path != null) videoNames.add(name);
        else videoNames.remove(name);
        return path;
    }

    public static void removeVideo(String name) {
        if (name == null) return;
        deleteFiles(name, VIDEO_EXTENSIONS);
        videoNames.remove(name);
    }

    private static String findFile(String name, String[] extensions) {
        for (String extension : extensions) {
            File file = new File(directory(), name + extension);
            if (file.isFile()) return file.getPath();
        }
        return null;
    }

    private static void deleteFiles(String name, String[] extensions) {
        for (String extension : extensions) {
            File file = new File(directory(), name + extension);
            if (file.isFile()) file.delete();
        }
    }
}
