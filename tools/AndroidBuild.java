/*
 * Builds the Android-specific inputs of a Maven build by running git, protoc and aapt as child
 * processes from one launcher run. main stores the base and build paths and the argument-derived
 * settings in static fields, then runs the steps in a fixed order. First it writes symlink trees
 * of the selected sources and generates the proto classes. It then empties the class outputs and
 * refills them from the AARs, collecting each library's package name and rewritten res folder.
 * Finally it runs aapt over those folders. Rewritten AAR res is kept between runs behind per-AAR
 * stamp files, and the framework attribute list is cached in the build directory.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android steps of the Maven build, run at generate-sources by the single-file launcher:
 * 1. picks the sources of src/main/java that are built (all but the pom's `unbuilt` folders, unless
 *    their group is named in `parts`) into a tree of links under build.dir/src-selected;
 * 2. puts the classes of every AAR (classes.jar, libs/*.jar) into build.dir/classes (test AARs into
 *    test-classes) and copies each AAR's res/ with the rewrites Debian's aapt v1 needs;
 * 3. runs aapt once over src/main/res and every AAR's res, writing the R classes and resources.ap_;
 *    the first commit's kept R classes stand in for aapt's copies of them.
 * Usage: java AndroidBuild.java BASEDIR BUILDDIR UNBUILT PARTS
 */
public class AndroidBuild {
    /**
     * Absolute paths set once by main. Every other method resolves against them, so they must be
     * set before any step runs.
     */
    static Path base, build;
    /**
     * Framework resource package that aapt links against (-I) and that frameworkAttrs dumps for
     * attribute names.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Finds a -vNN qualifier only when it ends the folder name or is followed by another
     * qualifier. "values-v31" gives 31, "values-v21-land" gives 21, and "values-v2x" gives no
     * match.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?=-|$)");

    /**
     * Arguments are the base dir, build dir, unbuilt groups, parts, landed folders, app res mode
     * and built groups. appResNone, builtGroups and landed are set before selectSources and
     * runAapt read them.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        build = Paths.get(args[1]).toAbsolutePath();
        String unbuilt = args.length > 2 ? args[2] : "";
        Set<String> parts = new HashSet<>();
        // Parts are split on commas and whitespace, so "a, b c" gives {a, b, c}. Blank pieces are
        // dropped.
        if (args.length > 3) for (String p : args[3].split("[,\\s]+")) if (!p.isBlank()) parts.add(p.trim());
        // Only the exact word "none" switches runAapt to the generated minimal manifest without
        // the app's res.
        appResNone = args.length > 5 && args[5].equals("none");
        if (args.length > 6) builtGroups = args[6];
        // Landed folders are whitespace-separated paths relative to a source root. under() tests
        // them with the same prefix rule as group entries.
        if (args.length > 4) for (String l : args[4].split("\\s+")) if (!l.isBlank()) landed.add(l.trim());
        selectSources(unbuilt, parts);
        generateProtos();
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // compiled classes of sources no longer selected must not linger: the outputs start empty each build
        deleteTree(build.resolve("classes"));
        deleteTree(build.resolve("test-classes"));
        // Only the main AARs feed packages and resDirs, which runAapt consumes. The test AARs add
        // classes only, and the lists passed for them are thrown away.
        unpackAars(build.resolve("aar-files/main"), build.resolve("classes"), packages, resDirs, true);
        unpackAars(build.resolve("aar-files/test"), build.resolve("test-classes"), new ArrayList<>(), new ArrayList<>(), false);
        // Must follow unpackAars, because aapt's -S folders and --extra-packages come from the
        // lists it filled.
        runAapt(packages, resDirs);
    }

    // ---- 1. sources -------------------------------------------------------------------------
    static List<String> landed = new ArrayList<>();
    /**
     * Set only by main, from the sixth argument.
     */
    static boolean appResNone;

    /** One source file: its root (0 main, 1 stubs/main, 2 test, 3 stubs/test) and path. */
    record Source(int root, Path file, String rel) {}

    /**
     * Picks what is compiled. A file in one of the pom's `unbuilt` groups is left out unless its group
     * is named in `parts`. A file in a folder that holds none of the first commit's files and lies in no
     * group (a new package) is compiled when a compiled file imports its package (or the folder is
     * listed in `landed`), so a new package comes in with the part that uses it.
     */
    static String builtGroups = "";

    /**
     * Each chosen file becomes an absolute symlink under build/<outs[root]>/rel, and the four
     * output trees are rebuilt from nothing on every call.
     */
    static void selectSources(String unbuilt, Set<String> parts) throws Exception {
        // each file belongs to the group of the longest folder (or file) entry that holds it
        Map<String, Boolean> entries = new HashMap<>();   // entry -> built
        // Groups are "name: path path" separated by ";". Each built-group name gets a "+" prefix,
        // so "net: a/b" becomes "+net: a/b" and always counts as built. Built groups are read
        // after the unbuilt ones, so a path listed in both ends up built.
        for (String group : (unbuilt + ";" + builtGroups.replaceAll("([a-z-]+):", "+$1:")).split(";")) {
            int colon = group.indexOf(':');
            // Pieces without a colon, such as the empty one after a trailing ";", are ignored.
            if (colon < 0) continue;
            String name = group.substring(0, colon).trim();
            boolean built = name.startsWith("+") || parts.contains(name);
            for (String f : group.substring(colon + 1).trim().split("\\s+")) {
                if (f.isBlank()) continue;
                entries.put(f, built);
            }
        }
        // rev-list can print several root commits. The trimmed output's last line is kept, e.g.
        // "x\ny" gives "y".
        String first = run("git", "-C", base.toString(), "rev-list", "--max-parents=0", "HEAD").trim();
        first = first.substring(first.lastIndexOf('\n') + 1);
        Set<String> firstDirs = new HashSet<>();
        // Records the folder of every first-commit file under src/main/java, relative to it:
        // "src/main/java/a/b/C.java" gives "a/b". Files directly in the root have their last slash
        // at index 13 and add nothing. A parent such as "a" is added only if a file sits directly
        // in it.
        for (String line : run("git", "-C", base.toString(), "ls-tree", "-r", "--name-only", first, "src/main/java").split("\n"))
            if (line.startsWith("src/main/java/") && line.lastIndexOf('/') > 13) firstDirs.add(line.substring(14, line.lastIndexOf('/')));

        // Parallel arrays indexed by Source.root. Roots 0 and 1 are main code and 2 and 3 are
        // tests.
        String[] roots = {"src/main/java", "stubs/main/java", "src/test/java", "stubs/test/java"};
        String[] outs = {"src-selected", "stubs-main-selected", "test-selected", "stubs-test-selected"};
        List<Source> chosen = new ArrayList<>();
        Map<String, List<Source>> newDirs = new LinkedHashMap<>();   // "main:dir" / "test:dir"
        for (int r = 0; r < roots.length; r++) {
            Path src = base.resolve(roots[r]);
            if (!Files.isDirectory(src)) continue;
            List<Path> files;
            // Sorting keeps the order of chosen and of newDirs the same from run to run.
            try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
            for (Path f : files) {
                String rel = src.relativize(f).toString().replace('\\', '/');
                // Only .java and .kt files are linked. Other files under these roots are never
                // copied.
                if (!(rel.endsWith(".java") || rel.endsWith(".kt"))) continue;
                String dir = rel.contains("/") ? rel.substring(0, rel.lastIndexOf('/')) : "";
                Source source = new Source(r, f, rel);
                String entry = null;
                // The longest matching entry wins. With "a" unbuilt and "a/b" built, "a/b/C.java"
                // is built and "a/c/D.java" is not. The "/" suffix keeps "a" from matching
                // "ab/E.java".
                for (String e : entries.keySet())
                    if ((rel.equals(e) || rel.startsWith(e + "/")) && (entry == null || e.length() > entry.length())) entry = e;
                // A file in an unbuilt group is dropped outright and never joins newDirs, so no
                // import can bring it back.
                if (entry != null && !entries.get(entry)) continue;
                // All four roots are compared with the first commit's src/main/java folders. A
                // test folder with the same path as an old main folder is therefore not new, and
                // neither is a file directly in a root.
                boolean isNew = !dir.isEmpty() && !firstDirs.contains(dir) && entry == null && !under(rel, landed);
                // The prefix keeps main code (roots 0 and 1) and test code apart. "main:a/b" and
                // "test:a/b" are decided separately.
                if (isNew) newDirs.computeIfAbsent((r < 2 ? "main:" : "test:") + dir, k -> new ArrayList<>()).add(source);
                else chosen.add(source);
            }
        }
        // a new package comes in when a chosen file imports it; main sources first, then the tests
        Set<String> chosenMainDirs = new HashSet<>();
        // Passes repeat until one adds nothing. A new package imported only from another new
        // package comes in once the importer is chosen, in the same pass or a later one.
        for (boolean progress = true; progress; ) {
            progress = false;
            for (Iterator<Map.Entry<String, List<Source>>> it = newDirs.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, List<Source>> e = it.next();
                boolean test = e.getKey().startsWith("test:");
                String dir = e.getKey().substring(5);
                String pkg = dir.replace('/', '.');
                // A test folder whose same-path main folder was already brought in is taken
                // without any import check.
                boolean wanted = test && chosenMainDirs.contains(dir);
                for (Source c : chosen) {
                    if (wanted) break;
                    // Only main-root files can pull in a new main folder. A new test folder can be
                    // pulled in by any chosen file.
                    if (!test && c.root() >= 2) continue;
                    wanted = imports(c.file(), pkg);
                }
                if (wanted) {
                    // The added files join chosen, so later checks in this loop can find their
                    // imports.
                    chosen.addAll(e.getValue());
                    if (!test) chosenMainDirs.add(dir);
                    // Entries still left in newDirs when the loop ends are the ones reported as
                    // not built.
                    it.remove();
                    progress = true;
                }
            }
        }
        // Wiping first means links for files that are no longer chosen do not remain.
        for (String o : outs) { deleteTree(build.resolve(o)); Files.createDirectories(build.resolve(o)); }
        int[] counts = new int[4];
        for (Source c : chosen) {
            Path link = build.resolve(outs[c.root()]).resolve(c.rel());
            Files.createDirectories(link.getParent());
            Files.createSymbolicLink(link, c.file());
            counts[c.root()]++;
        }
        // The "not built" figure counts group entries marked unbuilt, not files.
        System.out.println("[android-build] sources: " + counts[0] + " main, " + counts[1] + " stubs/main, " + counts[2]
                + " test, " + counts[3] + " stubs/test; not built: " + entries.values().stream().filter(b -> !b).count() + " entries of the groups, "
                + newDirs.size() + " new folders that nothing built imports");
    }

    /**
     * Matches a path equal to a folder or lying below it. "a/b" covers "a/b/C.java" but not
     * "a/bc/D.java".
     */
    static boolean under(String rel, List<String> folders) {
        for (String f : folders) if (rel.equals(f) || rel.startsWith(f + "/")) return true;
        return false;
    }

    /**
     * Caches file text by path, so the repeated import scans read each file at most once.
     */
    static final Map<Path, String> texts = new HashMap<>();

    /**
     * Needs an import line naming pkg followed by a dot and an identifier start or "*". For pkg
     * "a.b" this matches "import a.b.C;", "import static a.b.C.x;" and "import a.b.c.D", but not
     * "import a.bc.D". Fully qualified uses without an import do not count.
     */
    static boolean imports(Path file, String pkg) throws IOException {
        String text = texts.get(file);
        if (text == null) { text = Files.readString(file); texts.put(file, text); }
        return Pattern.compile("(?m)^\\s*import\\s+(static\\s+)?" + Pattern.quote(pkg) + "\\.[A-Za-z_*]").matcher(text).find();
    }

    /** The protobuf-lite message classes of src/main/proto, written by Debian's protoc. */
    static void generateProtos() throws Exception {
        Path protos = base.resolve("src/main/proto");
        Path out = build.resolve("generated-sources/proto");
        // The output is cleared even when there is no proto folder, so no generated classes from
        // an earlier run remain.
        deleteTree(out);
        Files.createDirectories(out);
        if (!Files.isDirectory(protos)) return;
        List<String> cmd = new ArrayList<>(List.of("protoc", "--java_out=lite:" + out, "-I", protos.toString()));
        // Only .proto files directly in src/main/proto are passed, in sorted order. Subfolders are
        // not searched.
        try (Stream<Path> s = Files.list(protos)) { s.filter(p -> p.toString().endsWith(".proto")).sorted().forEach(p -> cmd.add(p.toString())); }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // stderr is merged into output, so the exception carries protoc's messages.
        if (p.waitFor() != 0) throw new IllegalStateException("protoc failed: " + output);
    }

    // ---- 2. AARs ----------------------------------------------------------------------------
    static void unpackAars(Path dir, Path classesOut, List<String> packages, List<Path> resDirs, boolean main)
            throws IOException {
        // Without the folder nothing is unpacked and the class output is not created here.
        if (!Files.isDirectory(dir)) return;
        Files.createDirectories(classesOut);
        // Only main res is rewritten, so only main loads the attribute list. With the empty set,
        // rewriteXml removes no android: attributes.
        Set<String> fwAttrs = main ? frameworkAttrs() : Set.of();
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // A stamp exists per AAR and kind. When it is at least as new as the AAR, res
            // extraction and rewrites are skipped but classes are still unpacked, since main
            // deleted the class outputs.
            Path stamp = build.resolve("aar-stamps/" + name + (main ? ".main" : ".test"));
            Path resOut = build.resolve("aar-res/" + name + "/res");
            boolean done = Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0;
            String pkg = null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // All jars go into one shared folder in sorted AAR order, so a class present
                    // in two AARs keeps the copy from the later one.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, classesOut); }
                }
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    // The manifest is scanned as text, and the first package attribute names the
                    // library's R package.
                    String text = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                    if (m.find()) pkg = m.group(1);
                }
                ZipEntry rtxt = zip.getEntry("R.txt");
                // A missing or empty R.txt means the library declares no resources. An unknown
                // size (-1) counts as having some.
                hasRes = rtxt != null && rtxt.getSize() != 0;
                if (!done) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (main && n.startsWith("res/")) {
                            String rel = n.substring(4);
                            String folder = rel.contains("/") ? rel.substring(0, rel.indexOf('/')) : "";
                            Matcher v = VERSION_QUALIFIER.matcher(folder);
                            // Res folders qualified above API 29 are skipped. "values-v31" is
                            // dropped and "values-v29" is kept.
                            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                            Path target = resOut.resolve(rel);
                            Files.createDirectories(target.getParent());
                            byte[] data = zip.getInputStream(e).readAllBytes();
                            // Only XML is rewritten, using the folder name to tell values files
                            // from others. Other files are written byte for byte.
                            if (n.endsWith(".xml")) data = rewriteXml(folder, new String(data, StandardCharsets.UTF_8), fwAttrs).getBytes(StandardCharsets.UTF_8);
                            Files.write(target, data);
                        }
                    }
                    // Both passes work on this AAR's whole extracted res, after every file has
                    // been written.
                    if (main && Files.isDirectory(resOut)) { dedupeAttrs(resOut); inlineMacros(resOut); }
                    Files.createDirectories(stamp.getParent());
                    // The stamp is written last. An exception earlier leaves no stamp, so the next
                    // run extracts again.
                    Files.write(stamp, new byte[0]);
                }
            }
            // The res folder is added even when extraction was skipped, because it persists from
            // the earlier run. The package list keeps first-seen order without duplicates.
            if (main && hasRes && Files.isDirectory(resOut)) {
                resDirs.add(resOut);
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }
    }

    /**
     * Directory entries, the jar manifest, module descriptors and signature files are left out.
     * For example META-INF/CERT.RSA is skipped.
     */
    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry e;
        while ((e = zin.getNextEntry()) != null) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            Path target = out.resolve(n).normalize();
            // Entries whose normalized path leaves out, such as "../x.class", are skipped.
            if (!target.startsWith(out)) continue;
            Files.createDirectories(target.getParent());
            // Existing files are replaced, so a later jar wins over an earlier one.
            Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** What aapt v1 (Android 10) cannot read in a current library's res, rewritten. */
    static String rewriteXml(String folder, String xml, Set<String> fwAttrs) {
        // values folders get the structural rewrites below, and all other folders get only the id
        // rewrite.
        boolean values = folder.startsWith("values");
        // attrs of the android namespace that API 29 does not know
        Matcher m = Pattern.compile("android:([A-Za-z_]+)").matcher(xml);
        Set<String> unknown = new HashSet<>();
        while (m.find()) if (!fwAttrs.isEmpty() && !fwAttrs.contains(m.group(1))) unknown.add(m.group(1));
        for (String a : unknown) {
            String q = Pattern.quote(a);
            // For each unknown name, this removes attr declarations (self-closing and with a
            // body), style items in both forms, and inline attributes together with the whitespace
            // before them.
            xml = xml.replaceAll("<attr name=\"android:" + q + "\"[^>]*/>", "");
            xml = xml.replaceAll("(?s)<attr name=\"android:" + q + "\"[^>]*>.*?</attr>", "");
            xml = xml.replaceAll("(?s)<item name=\"android:" + q + "\"[^>]*>.*?</item>", "");
            xml = xml.replaceAll("<item name=\"android:" + q + "\"[^>]*/>", "");
            xml = xml.replaceAll("\\s+android:" + q + "=\"[^\"]*\"", "");
        }
        if (values) {
            // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Framework attrs named in values lose their format, so <attr name="android:textColor"
            // format="color"/> becomes <attr name="android:textColor"/>.
            Matcher fm = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(xml);
            StringBuilder fsb = new StringBuilder();
            while (fm.find()) fm.appendReplacement(fsb, Matcher.quoteReplacement(fm.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            fm.appendTail(fsb);
            xml = fsb.toString();
            // A <font> values entry becomes an item of type font, keeping its other attributes and
            // its body.
            xml = xml.replaceAll("(?s)<font name=\"([^\"]+)\"([^>]*)>(.*?)</font>", "<item type=\"font\" name=\"$1\"$2>$3</item>");
            // A percentage dimen becomes a fraction. <dimen name="x">50%</dimen> turns into <item
            // type="dimen" name="x" format="fraction">50%</item>.
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        } else {
            // "@+id/" makes aapt create the id when no values file declares it, which "@id/" does
            // not.
            xml = xml.replaceAll("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /** material's <macro>: its value stands where it is used, and the macro goes. */
    static void inlineMacros(Path res) throws IOException {
        List<Path> files;
        // The walk is unsorted, so if two values files define the same macro name, the one read
        // last wins.
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        if (macros.isEmpty()) return;
        Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String xml = Files.readString(f);
            // Macro definitions are removed from every XML file, including files that have no
            // uses.
            String out = macro.matcher(xml).replaceAll("");
            // Up to four rounds let a macro whose value is another macro resolve four levels deep.
            // Unknown names stay as written, because getOrDefault returns the whole match.
            for (int i = 0; i < 4 && out.contains("@macro/"); i++) {
                Matcher u = use.matcher(out);
                StringBuilder sb = new StringBuilder();
                while (u.find()) u.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(u.group(1), u.group())));
                u.appendTail(sb);
                out = sb.toString();
            }
            // Only files that changed are rewritten.
            if (!out.equals(xml)) Files.writeString(f, out);
        }
    }

    /** constraintlayout and others define one attr (with a format) more than once: keep the first. */
    static void dedupeAttrs(Path res) throws IOException {
        // Shared by all values files of one AAR's res. Sorting by path decides which definition
        // counts as first.
        Set<String> defined = new HashSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        // Group 1 is the name, group 2 the other attributes, group 3 the closing form and group 4
        // the body, which is null for "/>".
        Pattern attr = Pattern.compile("(?s)<attr name=\"([^\"]+)\"([^>]*?)(/>|>(.*?)</attr>)");
        for (Path f : files) {
            String xml = Files.readString(f);
            Matcher m = attr.matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String name = m.group(1);
                // A definition has a format or child elements such as enum or flag. A bare <attr
                // name="x"/> is only a reference.
                boolean definition = m.group(2).contains("format=") || (m.group(4) != null && m.group(4).contains("<"));
                String repl = m.group(0);
                // Framework attrs are left alone. A repeated definition is cut down to the
                // reference <attr name="x"/>.
                if (definition && !name.startsWith("android:")) {
                    if (!defined.add(name)) repl = "<attr name=\"" + name + "\"/>";
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(repl));
            }
            m.appendTail(sb);
            // an attr named twice in one styleable: keep the first
            Matcher st = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(sb.toString());
            StringBuilder sb2 = new StringBuilder();
            while (st.find()) {
                Set<String> seen = new HashSet<>();
                Matcher a = attr.matcher(st.group());
                StringBuilder inner = new StringBuilder();
                while (a.find()) a.appendReplacement(inner, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group(0) : ""));
                a.appendTail(inner);
                st.appendReplacement(sb2, Matcher.quoteReplacement(inner.toString()));
            }
            st.appendTail(sb2);
            String out = sb2.toString();
            // Every values file is written back, even when nothing changed.
            Files.writeString(f, out);
        }
    }

    static Set<String> frameworkAttrs() throws IOException {
        Path cache = build.resolve("framework-attrs.txt");
        // The cache is reused for as long as its file exists, and it is written only after a
        // successful dump.
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "d", "resources", FRAMEWORK).redirectErrorStream(true).start();
            Set<String> names = new TreeSet<>();
            // Keeps attribute names from dump lines whose id starts with 0x0101 and that name an
            // android:attr.
            Pattern pat = Pattern.compile("spec resource 0x0101[0-9a-f]+ android:attr/([A-Za-z_]+)");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) { Matcher m = pat.matcher(line); if (m.find()) names.add(m.group(1)); }
            }
            // A non-zero exit clears the names, so the exception below fires and no cache is
            // written.
            try { if (p.waitFor() != 0) names.clear(); } catch (InterruptedException e) { throw new IOException(e); }
            if (names.isEmpty()) throw new IOException("aapt could not read the attributes of " + FRAMEWORK);
            Files.createDirectories(build);
            Files.write(cache, names);
        }
        // Returns a fresh mutable set read from the cache, one name per line.
        return new HashSet<>(Files.readAllLines(cache));
    }

    // ---- 3. aapt ----------------------------------------------------------------------------
    static void runAapt(List<String> packages, List<Path> resDirs) throws Exception {
        Path gen = build.resolve("generated-sources/aapt");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        // aapt always reads the manifest copy in the build directory, whichever source it came
        // from.
        Path used = build.resolve("AndroidManifest.xml");
        Files.createDirectories(build);
        if (appResNone) {
            // a part's own build without the app's resources and manifest (-Dapp.res=none)
            appRes = build.resolve("no-app-res");
            Files.writeString(used, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.lanvedex.rangerapp\">\n"
                    + "  <uses-sdk android:minSdkVersion=\"24\" android:targetSdkVersion=\"34\"/>\n  <application/>\n</manifest>\n");
        } else {
            Files.copy(manifest, used, StandardCopyOption.REPLACE_EXISTING);
        }
        manifest = used;
        Path assets = base.resolve("src/main/assets");
        deleteTree(gen);
        Files.createDirectories(gen);
        // --non-constant-id makes R fields non-final. That is why addLStar's index pattern looks
        // for "public static int" with no final. --auto-add-overlay lets later -S folders add
        // resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", gen.toString(),
                "-F", build.resolve("resources.ap_").toString(), "-M", manifest.toString(),
                "-I", FRAMEWORK, "--auto-add-overlay", "--non-constant-id", "--no-version-vectors"));
        // Checks only for a folder named exactly "navigation". The copy then renames every folder
        // whose name starts with it.
        if (Files.isDirectory(appRes.resolve("navigation"))) appRes = navigationAsAnimator(appRes);
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The packages are joined with ":", so aapt writes one R.java per library package.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(output);
            throw new IllegalStateException("aapt failed (" + rc + ")");
        }
        // Patched before the kept R classes are removed, so it also covers generated classes that
        // are deleted afterwards.
        addLStar(gen);
        // the first commit's own R classes keep their ids: aapt's copies of them are not compiled
        Path selected = build.resolve("src-selected");
        // A generated R.java is deleted only when the selected sources hold a file at the same
        // path.
        for (String kept : List.of("com/lanvedex/rangerapp/R.java", "androidx/cardview/R.java"))
            if (Files.exists(selected.resolve(kept))) Files.deleteIfExists(gen.resolve(kept));
        System.out.println("[android-build] aapt packaged " + (resDirs.size() + 1) + " res folders, " + packages.size() + " library R classes");
    }

    /**
     * aapt v1 has no `navigation` resource type: a copy of the app's res holds the navigation graphs as
     * type `animator` (which the app does not use), so that public.xml pins them to the kept R's ids;
     * the navigation library reads a graph by its id, whatever the type's name.
     */
    static Path navigationAsAnimator(Path appRes) throws IOException {
        Path copy = build.resolve("app-res");
        // The copy is rebuilt from nothing on each run, so no files from an earlier run remain in
        // it.
        deleteTree(copy);
        try (Stream<Path> s = Files.walk(appRes)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = appRes.relativize(f).toString().replace('\\', '/');
                // "navigation-land/a.xml" becomes "animator-land/a.xml".
                if (rel.startsWith("navigation")) rel = "animator" + rel.substring("navigation".length());
                Path target = copy.resolve(rel);
                Files.createDirectories(target.getParent());
                // In values files, entries with type="navigation", such as public.xml pins, become
                // type="animator".
                if (rel.startsWith("values")) {
                    Files.writeString(target, Files.readString(f).replace("type=\"navigation\"", "type=\"animator\""));
                } else if (rel.endsWith(".xml")) {
                    // Other XML files, such as layouts, have @navigation/ references pointed at
                    // @animator/.
                    Files.writeString(target, Files.readString(f).replace("@navigation/", "@animator/"));
                } else {
                    Files.copy(f, target);
                }
            }
        }
        return copy;
    }

    /**
     * API 29's framework has no android:lStar, so the rewrite above drops it from the libraries' res; androidx reads
     * colour state lists through R.styleable.ColorStateListItem_android_lStar, which the device (API 35) knows: put
     * the attribute (0x0101056a) back into every ColorStateListItem styleable, in its sorted place.
     */
    static void addLStar(Path gen) throws IOException {
        List<Path> rs;
        // Every R.java that aapt wrote is checked, the app's and each library's.
        try (Stream<Path> s = Files.walk(gen)) { rs = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
        Pattern array = Pattern.compile("public static final int\\[\\] ColorStateListItem = \\{\\s*([^}]*)\\};");
        Pattern index = Pattern.compile("(public static int ColorStateListItem_\\w+ = )(\\d+);");
        for (Path r : rs) {
            String text = Files.readString(r);
            Matcher m = array.matcher(text);
            // Skips files without the styleable array, and files that already have the lStar
            // index.
            if (!m.find() || text.contains("ColorStateListItem_android_lStar")) continue;
            List<Integer> ids = new ArrayList<>();
            // Integer.decode reads the hex literals. Ids up to 0x7fffffff fit in an int.
            for (String v : m.group(1).split(",")) if (!v.isBlank()) ids.add(Integer.decode(v.trim()));
            // pos is the number of ids below lStar's, which is its sorted place. If the array is
            // {0x010101a5, 0x0101031f, 0x7f040030}, then pos is 2 and the id goes in before
            // 0x7f040030.
            int pos = (int) ids.stream().filter(v -> v < 0x0101056a).count();
            ids.add(pos, 0x0101056a);
            String joined = ids.stream().map(v -> String.format("0x%08x", v)).collect(Collectors.joining(", "));
            // The new index field is inserted just before the array, and the array is rewritten
            // with the added id.
            text = text.substring(0, m.start()) + "public static int ColorStateListItem_android_lStar = " + pos + ";\n        "
                    + "public static final int[] ColorStateListItem = { " + joined + " };" + text.substring(m.end());
            Matcher i = index.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (i.find()) {
                int n = Integer.parseInt(i.group(2));
                // The inserted field is recognized by its start offset and kept as is. Every other
                // ColorStateListItem index at or above pos moves up by one, so a field that was 2
                // becomes 3 in the example above.
                boolean own = text.startsWith("public static int ColorStateListItem_android_lStar", i.start());
                i.appendReplacement(sb, Matcher.quoteReplacement(i.group(1) + (!own && n >= pos ? n + 1 : n) + ";"));
            }
            i.appendTail(sb);
            Files.writeString(r, sb.toString());
        }
    }

    /**
     * Output is read completely before waitFor, so a full pipe cannot stall the child. A non-zero
     * exit throws with the command and its output.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed: " + out);
        return out;
    }

    static void deleteTree(Path p) throws IOException {
        // NOFOLLOW makes a dangling symlink count as existing, so it is still deleted.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Files.walk does not follow links, so the symlinks in the source trees are deleted,
            // not their targets. Reverse order puts each child before its parent, so every folder
            // is empty when it is deleted.
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
        }
    }
}
