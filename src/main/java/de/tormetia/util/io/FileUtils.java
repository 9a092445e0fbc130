package de.tormetia.util.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * File helpers for copying, reading, writing, listing and deleting files and directory trees.
 * Text is read and written as UTF-8.
 */
public class FileUtils {

    /**
     * Copies a file, or a directory with everything below it, to dst. Missing parent directories
     * are created and existing files are overwritten; a directory is merged into an existing one.
     *
     * @throws FileNotFoundException if src does not exist
     */
    public static void copyFiles(String src, String dst) throws IOException {
        Path source = Paths.get(src);
        Path target = Paths.get(dst);
        if (!Files.exists(source)) {
            throw new FileNotFoundException(src);
        }
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path dest = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(dest);
                } else {
                    if (dest.getParent() != null) {
                        Files.createDirectories(dest.getParent());
                    }
                    Files.copy(path, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Writes text to the file at path, creating missing parent directories. A failure is printed
     * and not thrown.
     */
    public static void writeTextToFile(String text, String path) {
        try {
            Path file = Paths.get(path);
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /**
     * Lists the entries of dir whose names start with prefix and end with suffix, sorted by name:
     * regular files for type 0, directories for type 1. Returns an empty array if dir is not a
     * readable directory.
     */
    public static File[] finder(String dir, final String prefix, final String suffix, final int type) {
        File[] files = new File(dir).listFiles(f -> f.getName().startsWith(prefix)
                && f.getName().endsWith(suffix)
                && (type == 1 ? f.isDirectory() : f.isFile()));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /**
     * Deletes the directory with everything below it. A missing directory is ignored; a failure is
     * printed and not thrown.
     */
    public static void deleteDirectory(String dir) {
        Path root = Paths.get(dir);
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(root)) {
            // deepest entries first, so each directory is empty when it is deleted
            for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortens path to at most maxLen characters by replacing a part with "...". With cutAtStart
     * the beginning is dropped and the end kept ("...ects/model.kmod"); otherwise the middle is
     * dropped so both the start and the file name stay visible ("/home/u...s/model.kmod").
     */
    public static String shortenPath(String path, int maxLen, boolean cutAtStart) {
        final String dots = "...";
        if (path.length() <= maxLen) {
            return path;
        }
        int keep = maxLen - dots.length();
        if (cutAtStart) {
            return dots + path.substring(path.length() - keep);
        }
        int head = keep / 2;
        return path.substring(0, head) + dots + path.substring(path.length() - (keep - head));
    }
}
