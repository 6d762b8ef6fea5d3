import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Extracts the classes of every AAR in AAR_DIR (its classes.jar and any libs/*.jar)
 * into CLASSES_DIR, so that Maven, which puts no AAR on a class path, compiles and
 * tests against them.
 *
 *   java tools/UnpackAarClasses.java AAR_DIR CLASSES_DIR [AAR_DIR CLASSES_DIR ...]
 *
 * (maven-dependency-plugin's unpack goals fail on AARs: "No such archiver: 'aar'".)
 */
public class UnpackAarClasses {
    public static void main(String[] args) throws IOException {
        // Arguments come in directory pairs, so an empty or odd count exits with status 2.
        if (args.length == 0 || args.length % 2 != 0) {
            System.err.println("usage: UnpackAarClasses AAR_DIR CLASSES_DIR [AAR_DIR CLASSES_DIR ...]");
            System.exit(2);
        }
        for (int i = 0; i < args.length; i += 2) {
            Path aarDir = Paths.get(args[i]);
            Path dest = Paths.get(args[i + 1]);
            // A missing AAR directory is skipped without error, so optional inputs can be passed.
            if (!Files.isDirectory(aarDir)) continue;
            int aars = 0, classes = 0;
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) {
                for (Path aar : ds) {
                    aars++;
                    try (ZipFile zip = new ZipFile(aar.toFile())) {
                        Enumeration<? extends ZipEntry> en = zip.entries();
                        while (en.hasMoreElements()) {
                            ZipEntry e = en.nextElement();
                            String n = e.getName();
                            // Only inner jars are read; resources, manifests and other AAR content
                            // are ignored.
                            if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                                try (InputStream in = zip.getInputStream(e)) {
                                    classes += extract(in, dest);
                                }
                            }
                        }
                    }
                }
            }
            System.out.println("UnpackAarClasses: " + classes + " classes from " + aars + " AARs in " + aarDir + " -> " + dest);
        }
    }

    private static int extract(InputStream jar, Path dest) throws IOException {
        int n = 0;
        // zin is not closed here, since closing it would also close the caller's entry stream,
        // which the try at the call site owns.
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String name = e.getName();
            if (e.isDirectory() || name.startsWith("META-INF/")) continue;
            Path out = dest.resolve(name).normalize();
            // An entry such as "../x" normalizes outside dest and aborts the run.
            if (!out.startsWith(dest.normalize())) throw new IOException("bad entry " + name);
            Files.createDirectories(out.getParent());
            // With REPLACE_EXISTING, a class found in several jars ends up as the last one copied.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            if (name.endsWith(".class")) n++;
        }
        return n;
    }
}
