/*
 * The Android build step that plain Maven lacks, run by exec-maven-plugin in generate-sources:
 *   java tools/AndroidBuild.java <basedir> <build dir> <framework-res.apk> <main AARs> <test AARs>
 * It unpacks each AAR, copies the classes of its classes.jar and libs/*.jar into target/classes
 * (test-only AARs into target/test-classes), links src/main/res with every AAR's res/ through
 * Debian's aapt into target/resources.ap_, and writes the R classes: the app's (com.norrerex.uisdk)
 * and the core's (com.norrerex.apisdk) from aapt, one per AAR package from its R.txt with the
 * linked ids, and com.norrerex.uisdk.R2 (R.id as compile-time constants, for ButterKnife).
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidBuild {
    /**
     * aapt writes the R for these two packages itself: the manifest package through -J and the
     * core through --extra-packages. The R.txt loop in main skips them so that it does not
     * overwrite that R.
     */
    static final String APP_PACKAGE = "com.norrerex.uisdk";
    static final String CORE_PACKAGE = "com.norrerex.apisdk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        String framework = args[2];
        // Arguments 3 and 4 are path lists. paths() keeps only their .aar entries, and a missing
        // argument gives an empty list.
        List<Path> mainAars = paths(args.length > 3 ? args[3] : "");
        List<Path> testAars = paths(args.length > 4 ? args[4] : "");
        // An AAR on both lists counts as main only, so its classes are copied once, into
        // target/classes, and its resources are linked.
        testAars.removeAll(mainAars);

        Path unpacked = target.resolve("aars");
        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("aapt");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);

        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            Path dir = unpack(aar, unpacked);
            copyClasses(dir, target.resolve("classes"));
            // resDirs follows classpath order, and aapt gives precedence to the first -S folder
            // holding a resource, so an earlier AAR wins a clash. Absent or empty res folders are
            // left out.
            if (isDirWithFiles(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // putIfAbsent keeps the first AAR's R.txt when two AARs name the same package. An AAR
            // with no package attribute or no R.txt gets no library R.
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) libraryRTxt.putIfAbsent(pkg, dir.resolve("R.txt"));
        }
        for (Path aar : testAars) copyClasses(unpack(aar, unpacked), target.resolve("test-classes"));

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework));
        Path ownRes = base.resolve("src/main/res");
        // The app's own res goes in as the first -S. With aapt's left-to-right precedence, the
        // app's resources therefore override any AAR resource of the same type and name.
        if (Files.isDirectory(ownRes)) cmd.addAll(List.of("-S", ownRes.toString()));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
        // -m makes package folders under gen for the R files. --output-text-symbols writes the
        // linked symbols as R.txt into target/aapt, which the code below reads.
        cmd.addAll(List.of("-m", "-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--extra-packages", CORE_PACKAGE));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // Only the type and name of each library R.txt line are used. The value is looked up in
        // this map, so library R ids match the ids packed into resources.ap_.
        Map<String, String> linked = readSymbols(symbols.resolve("R.txt"));
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            if (lib.getKey().equals(APP_PACKAGE) || lib.getKey().equals(CORE_PACKAGE)) continue;
            writeLibraryR(gen, lib.getKey(), Files.readAllLines(lib.getValue()), linked);
        }
        writeR2(gen, linked);
    }

    static List<Path> paths(String classpath) {
        List<Path> out = new ArrayList<>();
        for (String p : classpath.split(File.pathSeparator)) if (p.endsWith(".aar")) out.add(Paths.get(p));
        return out;
    }

    static boolean isDirWithFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (var s = Files.list(dir)) { return s.findAny().isPresent(); }
    }

    /** Unzips an AAR once into target/aars/<file name>. */
    static Path unpack(Path aar, Path into) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = into.resolve(name);
        // The marker is created only after the whole unzip, so a run stopped midway unzips again
        // next time. Once the marker exists, this folder is reused as it is.
        Path done = dir.resolve(".unpacked");
        if (Files.exists(done)) return dir;
        unzip(Files.newInputStream(aar), dir, e -> true);
        Files.createFile(done);
        return dir;
    }

    /** Copies classes.jar and libs/*.jar of an unpacked AAR into a classes folder, once. */
    static void copyClasses(Path dir, Path classes) throws IOException {
        // The stamp is named after the unpacked folder and sits under META-INF, whose jar entries
        // are skipped below, so no extracted class can clash with it.
        Path stamp = classes.resolve("META-INF/aars/" + dir.getFileName());
        if (Files.exists(stamp)) return;
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (var s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        }
        // Jars are unzipped in list order with REPLACE_EXISTING, so a class found in both
        // classes.jar and a libs jar ends up as the libs copy.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classes, e -> !e.startsWith("META-INF/"));
        Files.createDirectories(stamp.getParent());
        Files.createFile(stamp);
    }

    interface EntryFilter { boolean accept(String name); }

    static void unzip(InputStream in, Path into, EntryFilter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                // Normalizing and then checking the prefix drops any entry whose name climbs out
                // of the folder, such as ../x.class.
                Path out = into.resolve(e.getName()).normalize();
                if (!out.startsWith(into)) continue;
                // Directory entries were skipped, so parent folders are created per file.
                // Files.copy reads only the current entry from the stream.
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." in the raw text is taken without parsing the XML; for example,
        // package="com.example.lib" gives com.example.lib.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** "type name" -> value as aapt linked it ("0x7f..." or "{ 0x.., 0x.. }" or an index). */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // A limit of 4 keeps the rest of the line as the value: "int[] styleable Foo {
            // 0x7f010000, 0x7f010001 }" gives the key "styleable Foo" and the value "{ 0x7f010000,
            // 0x7f010001 }". Shorter lines are skipped.
            String[] p = line.split(" ", 4);
            if (p.length == 4) out.put(p[1] + " " + p[2], p[3]);
        }
        return out;
    }

    static void writeLibraryR(Path gen, String pkg, List<String> libSymbols, Map<String, String> linked) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : libSymbols) {
            String[] p = line.split(" ", 4);
            if (p.length != 4) continue;
            boolean array = p[0].equals("int[]");
            String value = linked.get(p[1] + " " + p[2]);
            // A symbol that aapt did not link gets 0, or an empty array for int[]. Array values
            // are wrapped as new int[] { ... } so that they are valid field initializers.
            if (value == null) value = array ? "{ }" : "0";
            if (array) value = "new int[] " + value;
            // TreeMap orders the nested classes by type name, while fields keep the library's
            // R.txt order. The fields are static but not final.
            types.computeIfAbsent(p[1], t -> new StringBuilder())
                    .append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        write(gen, pkg, "R", src.append("}\n").toString());
    }

    static void writeR2(Path gen, Map<String, String> linked) throws IOException {
        StringBuilder src = new StringBuilder("package " + APP_PACKAGE + ";\n\npublic final class R2 {\n  public static final class id {\n");
        for (Map.Entry<String, String> s : linked.entrySet()) {
            // Only id symbols go into R2, as static final ints so that they are constants. For
            // example, "id title 0x7f0a0001" becomes title = 0x7f0a0001 in R2.id.
            if (s.getKey().startsWith("id ")) {
                src.append("    public static final int ").append(s.getKey().substring(3)).append(" = ").append(s.getValue()).append(";\n");
            }
        }
        write(gen, APP_PACKAGE, "R2", src.append("  }\n}\n").toString());
    }

    static void write(Path gen, String pkg, String cls, String src) throws IOException {
        Path file = gen.resolve(pkg.replace('.', '/')).resolve(cls + ".java");
        Files.createDirectories(file.getParent());
        // A file whose content is unchanged is not rewritten, so its modification time stays as it
        // was.
        if (Files.exists(file) && Files.readString(file).equals(src)) return;
        Files.write(file, src.getBytes(StandardCharsets.UTF_8));
    }
}
