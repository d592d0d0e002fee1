// Build step run by exec-maven-plugin in the `initialize` phase (plain `java AndroidRes.java ...`, JDK 11+).
//  1. unpacks classes.jar (+ libs/*.jar) of every AAR in target/aars/main into target/classes and of every
//     test-only AAR in target/aars/test into target/test-classes (Maven puts no AAR on a class path itself);
//  2. builds target/aapt/android-extra.apk: a tiny resource package "android" (id 0x01) declaring every
//     public framework attr newer than API 29 (e.g. android:attr/lStar) at its real id, read from
//     android-all's android.R$attr, so Debian's aapt v1 (which only has the API-29 framework-res.apk)
//     accepts AndroidX >= 1.7 resources unchanged;
//  3. runs aapt v1 over app res + every AAR's res: R.java with final ids for the app and the extra packages, non-final
//     R.java for every AAR package; resources.ap_ for Robolectric;
//  4. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
// Args: basedir targetDir androidAllJar extraPackage[:more]
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs its stages in a fixed order because each stage feeds the next. unpackAar fills the class
 * dirs and the per-AAR res copies, and normalizeForAapt1 then rewrites those copies in place.
 * buildFrameworkExtra must produce android-extra.apk before either aapt pass names it with -I. The
 * stamp from stampOf decides whether the two packaging passes and the navigation handling in
 * stageNavigation and addNavigationClass run at all. Class bytes and XML text share one rename
 * table through toAndroidX and supportToAndroidX, and every aapt packaging call goes through run,
 * which throws on a non-zero exit.
 */
public class AndroidRes {
    /**
     * Used both as the -I include for packaging and as the input of the resource dump in
     * buildFrameworkExtra, so the extra package only declares what this exact apk lacks.
     */
    static final String FRAMEWORK = System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES",
            "/usr/share/android-framework-res/framework-res.apk");
    /**
     * A bare command name is looked up on PATH when ProcessBuilder starts it.
     */
    static final String AAPT = System.getenv().getOrDefault("AAPT", "aapt");

    public static void main(String[] a) throws Exception {
        // Arguments are positional; fewer than three throws before anything is deleted, and the
        // fourth, colon-separated list may be absent.
        Path base = Paths.get(a[0]), target = Paths.get(a[1]);
        Path androidAll = Paths.get(a[2]);
        String extraPkgs = a.length > 3 ? a[3] : "";
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path work = target.resolve("aapt"), aarDir = target.resolve("aar");
        // Start from empty class/stub dirs on every build: AAR classes are unpacked into target/classes, which is
        // therefore on kapt's class path, and stale Hilt outputs there (aggregated roots, Hilt_* classes) would make
        // Hilt skip generating the Dagger component on the next non-clean build.
        for (String d : List.of("classes", "test-classes", "kaptStubs", "generated-sources/kapt", "generated-sources/kaptKotlin",
                "generated-test-sources/kapt", "generated-test-sources/kaptKotlin", "kapt-classes", "kapt-test-classes"))
            deleteTree(target.resolve(d));
        // The dirs were just deleted, so they are recreated before any AAR is unpacked into them.
        Files.createDirectories(classes); Files.createDirectories(testClasses); Files.createDirectories(work);

        // ---- 1. AARs
        List<Path> mainAars = list(target.resolve("aars/main"));
        // An AAR found in both aars/main and aars/test counts as main only, so its classes are not
        // unpacked a second time into test-classes.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> testAars = list(target.resolve("aars/test")).stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());
        List<String> resDirs = new ArrayList<>();
        // A sorted set deduplicates packages shared by several AARs and keeps the --extra-packages
        // argument in the same order on every run.
        TreeSet<String> packages = new TreeSet<>();
        for (Path aar : mainAars) {
            // Each AAR gets its own unpack dir named after the file without ".aar", e.g.
            // core-1.9.0.aar -> target/aar/core-1.9.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarDir.resolve(name);
            // unpackAar clears this dir first, so res rewritten by an earlier build never leaks
            // into this one.
            unpackAar(aar, out, classes);
            // Only res trees holding at least one regular file become -S inputs; a res dir with
            // only empty subdirs is left out.
            if (Files.isDirectory(out.resolve("res")) && hasFiles(out.resolve("res"))) {
                // Rewrites happen in the unpacked copy, so the AAR files themselves stay
                // untouched.
                normalizeForAapt1(out.resolve("res"));
                resDirs.add(out.resolve("res").toString());
            }
            Path man = out.resolve("AndroidManifest.xml");
            if (Files.exists(man)) {
                // Takes the first package="..." in the manifest text; an AAR without a manifest or
                // package attribute gets no R class.
                Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(man));
                if (m.find()) packages.add(m.group(1));
            }
        }
        // Test-only AARs contribute classes only: their res is unpacked but never added to resDirs
        // or packages, so aapt does not see it.
        for (Path aar : testAars) unpackAar(aar, aarDir.resolve(aar.getFileName().toString().replaceAll("\\.aar$", "")), testClasses);

        // ---- 2. android-extra.apk (framework attrs newer than the API-29 framework-res.apk)
        Path extraApk = work.resolve("android-extra.apk");
        // Rebuilt on every run, ahead of the freshness check, and not covered by the stamp.
        buildFrameworkExtra(androidAll, work, extraApk);

        // ---- 3. aapt
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // The app package is dropped from the library set because aapt already writes the manifest
        // package's R, and pass 2 replaces it with the final-id version.
        String appPkg = attr(Files.readString(manifest), "package");
        packages.remove(appPkg);
        // Extra packages also get a non-final R in pass 1; pass 2 then overwrites it with a
        // final-id copy.
        for (String p : extraPkgs.split(":")) if (!p.isBlank()) packages.add(p);
        Path genR = target.resolve("generated-sources/r"), ap = target.resolve("resources.ap_");
        Path assets = base.resolve("src/main/assets");
        // aapt is the slow step: skip it when the manifest, the app's res and the AAR list are as at the last run
        Path stampFile = work.resolve("inputs.stamp");
        // Including extraPkgs means changing the fourth argument alone forces a rerun; AARs enter
        // the stamp by file name only, not by content.
        String stamp = extraPkgs + "\n" + stampOf(base, mainAars);
        // Both the stamp match and an existing resources.ap_ are required, so deleting the .ap_
        // forces a rerun; when fresh, R sources from the last run in generated-sources/r are
        // reused as they are.
        boolean fresh = Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(ap);
        if (!fresh) {
        // Wiped so R classes of packages that are no longer inputs do not survive.
        deleteTree(genR);
        Files.createDirectories(genR);
        // -m writes R.java under package-path dirs, -f overwrites outputs, and --auto-add-overlay
        // lets later -S dirs add resources the earlier ones lack; android-extra.apk is included
        // before the framework so its newer attrs resolve.
        List<String> common = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
                "--min-sdk-version", "24", "--target-sdk-version", "35",
                "-M", manifest.toString(), "-I", extraApk.toString(), "-I", FRAMEWORK));
        Path appRes = base.resolve("src/main/res");
        // aapt v1 has no navigation type: graphs are compiled as xml (a copy of the res with navigation/ moved
        // into xml/ and @navigation/ refs rewritten) and R gets a navigation class naming the same ids.
        List<String> navNames = new ArrayList<>();
        // appRes is swapped for the staged copy only when a navigation dir exists, and navNames is
        // filled as a side effect.
        if (Files.isDirectory(appRes.resolve("navigation"))) appRes = stageNavigation(appRes, work.resolve("app-res"), navNames);
        List<String> res = new ArrayList<>();
        // The app's res comes before every AAR dir; aapt v1 gives precedence to the leftmost -S on
        // duplicate resources.
        if (Files.isDirectory(appRes)) { res.add("-S"); res.add(appRes.toString()); }
        for (String r : resDirs) { res.add("-S"); res.add(r); }
        if (Files.isDirectory(assets)) { res.add("-A"); res.add(assets.toString()); }
        // pass 1: non-final ids for library/extra packages + the .ap_
        List<String> c1 = new ArrayList<>(common);
        // --non-constant-id emits `public static int` fields; addNavigationClass relies on that
        // text to pick matching modifiers. With no library packages the join yields an empty
        // string argument.
        c1.addAll(List.of("--non-constant-id", "--extra-packages", String.join(":", packages),
                "-J", genR.toString(), "-F", ap.toString()));
        c1.addAll(res);
        // run throws on a non-zero exit, so the stamp is not written and the next build tries
        // again.
        run(c1);
        // pass 2: final ids for the app's own R and the extra packages' R (same inputs => same ids)
        Path genApp = work.resolve("r-app");
        // A separate output dir keeps pass 2 from overwriting the library R files pass 1 wrote;
        // only selected packages are copied back.
        deleteTree(genApp);
        Files.createDirectories(genApp);
        List<String> c2 = new ArrayList<>(common);
        // Same manifest, includes and -S/-A order as pass 1, without --non-constant-id, so the
        // constants equal the ids inside resources.ap_.
        if (!extraPkgs.isBlank()) c2.addAll(List.of("--extra-packages", extraPkgs));
        c2.addAll(List.of("-J", genApp.toString()));
        c2.addAll(res);
        run(c2);
        List<String> finalPkgs = new ArrayList<>(List.of(appPkg));
        for (String p : extraPkgs.split(":")) if (!p.isBlank()) finalPkgs.add(p);
        for (String p : finalPkgs) {
            // Maps a package to the -m layout, e.g. com.example.app -> com/example/app/R.java.
            Path r = Paths.get(p.replace('.', '/'), "R.java");
            // Overwrites the non-final R from pass 1 with the final one.
            Files.copy(genApp.resolve(r), genR.resolve(r), StandardCopyOption.REPLACE_EXISTING);
        }
        // Runs after the copy so both final and non-final R files get the navigation class.
        if (!navNames.isEmpty()) addNavigationClass(genR, navNames);
        // Written only after both passes and the R patching succeed.
        Files.writeString(stampFile, stamp);
        }

        // ---- 4. Robolectric build-system API config (keys read by DefaultManifestFactory in 4.18.1)
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties p = new Properties();
        // The source manifest is given as the merged manifest; no manifest merging happens here.
        p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        p.setProperty("android_resource_apk", ap.toAbsolutePath().toString());
        p.setProperty("android_custom_package", appPkg);
        // The assets key is set only when the assets dir exists, matching the -A argument.
        if (Files.isDirectory(assets)) p.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
        // Properties.store escapes values and adds a timestamp comment line after the given
        // header.
        try (Writer w = Files.newBufferedWriter(cfg)) { p.store(w, "generated by build-tools/AndroidRes.java"); }
        System.out.println("AndroidRes: " + mainAars.size() + " AARs (" + resDirs.size() + " with res), "
                + testAars.size() + " test-only AARs, R packages: " + appPkg + " + " + packages.size());
    }

    static Path stageNavigation(Path appRes, Path staged, List<String> navNames) throws IOException {
        deleteTree(staged);
        List<Path> files;
        // Files are collected before copying because staged is written while the walk result is
        // used.
        try (Stream<Path> s = Files.walk(appRes)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            Path rel = appRes.relativize(f);
            // Two name elements mean a file directly inside navigation/, not deeper.
            boolean nav = rel.getNameCount() == 2 && rel.getName(0).toString().equals("navigation");
            Path dst = staged.resolve(nav ? Paths.get("xml", rel.getFileName().toString()) : rel);
            if (nav) navNames.add(rel.getFileName().toString().replaceAll("\\.xml$", ""));
            Files.createDirectories(dst.getParent());
            // XML is handled as text so references in layouts and values are rewritten too; other
            // files are copied byte for byte.
            if (f.toString().endsWith(".xml")) Files.writeString(dst, Files.readString(f).replace("@navigation/", "@xml/"));
            else Files.copy(f, dst);
        }
        return staged;
    }

    /**
     * Appends a nested navigation class to every generated R.java that has an xml class, so
     * R.navigation.main compiles as an alias of R.xml.main. Final R files get `public static final
     * int` fields and non-final ones `public static int`, judged by whether any final int field
     * appears. The class is inserted before the last '}', which closes R.
     */
    static void addNavigationClass(Path genR, List<String> navNames) throws IOException {
        List<Path> rs;
        try (Stream<Path> s = Files.walk(genR)) { rs = s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
        for (Path r : rs) {
            String t = Files.readString(r);
            if (!t.contains("public static final class xml ")) continue;
            // A pass-2 R has final fields, a pass-1 library R has none, and the alias must match
            // to compile against the xml field.
            String mod = t.contains("public static final int ") ? "public static final int " : "public static int ";
            StringBuilder b = new StringBuilder("    public static final class navigation {\n");
            for (String n : navNames) b.append("        ").append(mod).append(n).append("=xml.").append(n).append(";\n");
            int end = t.lastIndexOf('}');
            Files.writeString(r, t.substring(0, end) + b.append("    }\n").append(t.substring(end)));
        }
    }

    /**
     * Builds the stamp from AAR file names, then for the manifest, res and assets every walked
     * path in sorted order with its mtime and size (0 for dirs). Touching, adding or removing any
     * file therefore changes it; missing inputs add nothing.
     */
    static String stampOf(Path base, List<Path> aars) throws IOException {
        StringBuilder b = new StringBuilder();
        for (Path a : aars) b.append(a.getFileName()).append('\n');
        for (String d : List.of("src/main/AndroidManifest.xml", "src/main/res", "src/main/assets")) {
            Path r = base.resolve(d);
            if (!Files.exists(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path f : s.sorted().collect(Collectors.toList()))
                    b.append(f).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append(' ').append(Files.isRegularFile(f) ? Files.size(f) : 0).append('\n');
            }
        }
        return b.toString();
    }

    static void unpackAar(Path aar, Path out, Path classesOut) throws IOException {
        deleteTree(out);
        Files.createDirectories(out);
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                if (e.isDirectory()) continue;
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = z.getInputStream(e)) { unzipJar(in, classesOut); }
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    Path dst = out.resolve(n).normalize();
                    // Entries whose normalized path would land outside out are skipped.
                    if (!dst.startsWith(out)) continue;
                    Files.createDirectories(dst.getParent());
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
    }

    // aapt2-only syntax found in current AARs, rewritten into what aapt v1 understands:
    //  <macro name="m">v</macro> + @macro/m  (material >= 1.6)  -> inline v, drop the macro
    //  <id name="x"/>                      (androidx KMP AARs)  -> <item type="id" name="x"/>
    //  <attr format=".." name="android:x"/> inside a styleable (constraintlayout 2.2) -> <attr name="android:x"/>
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    //  <dimen name="x">30%</dimen> (material)                -> <item type="dimen" format="fraction">
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    /**
     * Matches both `<id name="x"/>` and `<id name="x"></id>`; an id tag with text inside is left
     * alone.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Accepts format before or after name; the replacement keeps the rest of the tag, so `/>` or
     * `>` still closes it.
     */
    static final Pattern ANDROID_ATTR_FMT = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"|<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");
    static void normalizeForAapt1(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        Map<Path, String> text = new LinkedHashMap<>();
        for (Path f : files) {
            String t = Files.readString(f);
            // startsWith also covers qualified dirs such as values-night or values-v21.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = MACRO.matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                t = MACRO.matcher(t).replaceAll("");
                t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                t = FRACTION_DIMEN.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                t = ANDROID_ATTR_FMT.matcher(t).replaceAll(mr -> "<attr name=\"" + (mr.group(1) != null ? mr.group(1) : mr.group(2)) + "\"");
            }
            // Support renames apply to every XML file, including layouts that name widget classes.
            text.put(f, supportToAndroidX(t));
        }
        // aapt v1 does not see @+id/x declared in a file compiled later: pre-declare all ids used
        TreeSet<String> ids = new TreeSet<>();
        // Matches @id/x and @+id/x, dots included, but not @android:id/x, which stays with the
        // framework.
        Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        for (String t : text.values()) { Matcher m = idRef.matcher(t); while (m.find()) ids.add(m.group(1)); }
        // Ids already declared as id items in values files are dropped, including those just
        // converted from `<id>` tags.
        Pattern idItem = Pattern.compile("<item\\b[^>]*\\btype=\"id\"[^>]*>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
        for (var e : text.entrySet()) {
            if (!e.getKey().getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = idItem.matcher(e.getValue());
            while (m.find()) { Matcher nm = nameAttr.matcher(m.group()); if (nm.find()) ids.remove(nm.group(1)); }
        }
        if (!ids.isEmpty()) {
            StringBuilder b = new StringBuilder("<resources>\n");
            for (String id : ids) b.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.createDirectories(res.resolve("values"));
            // This file is not in text, so the third pass leaves it alone; unpackAar's clean start
            // keeps it from accumulating across builds.
            Files.writeString(res.resolve("values/aapt1_ids.xml"), b.append("</resources>\n"));
        }
        for (var e : text.entrySet()) {
            String t = e.getValue();
            // Up to five rounds, so a macro whose value names another macro still resolves; deeper
            // chains stay literal.
            for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
                // Unknown macro names are replaced by their own text, and quoteReplacement keeps
                // `$` or `\` in values literal.
                t = m.replaceAll(mr -> Matcher.quoteReplacement(macros.getOrDefault(mr.group(1), mr.group())));
            }
            // Skipping unchanged files leaves their content and mtime as unpacked.
            if (!t.equals(Files.readString(e.getKey()))) Files.writeString(e.getKey(), t);
        }
    }

    /**
     * Expands one jar stream into dir, skipping directories, the manifest, META-INF .SF/.RSA
     * files, module-info.class and multi-release copies. All jars share dir, so a same-named entry
     * from a later jar or later AAR (in sorted order) overwrites the earlier one.
     */
    static void unzipJar(InputStream in, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // `&&` binds tighter than `||`, so the .SF/.RSA test applies only to names under
            // META-INF/.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.startsWith("META-INF/") && (n.endsWith(".SF") || n.endsWith(".RSA"))
                    || n.equals("module-info.class") || n.startsWith("META-INF/versions/")) continue;
            Path dst = dir.resolve(n).normalize();
            if (!dst.startsWith(dir)) continue;
            Files.createDirectories(dst.getParent());
            // Only class files are rewritten; other resources are copied as raw bytes.
            if (n.endsWith(".class")) Files.write(dst, toAndroidX(zin.readAllBytes()));
            else Files.copy(zin, dst, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // The support-library classes that the older served libraries (material-dialogs, the date picker, the
    // progress bar, the floating action button, old Mapbox) use, at their AndroidX names: those libraries'
    // classes and layouts are rewritten to them, so that they load beside AndroidX.
    static final String[][] SUPPORT = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
        {"android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"},
        {"android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
        {"android/support/v4/util/LruCache", "androidx/collection/LruCache"},
        {"android/support/v4/view/accessibility/", "androidx/core/view/accessibility/"},
        {"android/support/v4/view/animation/", "androidx/core/view/animation/"},
        {"android/support/v4/view/AccessibilityDelegateCompat", "androidx/core/view/AccessibilityDelegateCompat"},
        {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
        {"android/support/v4/widget/ExploreByTouchHelper", "androidx/customview/widget/ExploreByTouchHelper"},
        {"android/support/v7/widget/AppCompatEditText", "androidx/appcompat/widget/AppCompatEditText"},
        {"android/support/v7/widget/TintTypedArray", "androidx/appcompat/widget/TintTypedArray"},
        {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
    };
    static String supportToAndroidX(String s) {
        // Most strings contain neither word and return unchanged without scanning the table.
        if (!s.contains("android") || !s.contains("support")) return s;
        // Rows apply in order in slash form (class-file names, descriptors) and dot form (XML,
        // string constants). The specific v7 widget rows precede the generic v7 prefix, e.g.
        // android.support.v7.widget.TintTypedArray becomes
        // androidx.appcompat.widget.TintTypedArray before the recyclerview row runs, which then no
        // longer matches.
        for (String[] m : SUPPORT) s = s.replace(m[0], m[1]).replace(m[0].replace('/', '.'), m[1].replace('/', '.'));
        return s;
    }
    // rewrites the class file's UTF-8 constants (names, descriptors, strings); the rest is copied unchanged
    static byte[] toAndroidX(byte[] c) throws IOException {
        // Follows the JVM class-file layout only through the constant pool; everything after it is
        // copied verbatim.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        // 256 bytes of headroom since renamed constants are usually longer; the buffer grows if
        // needed.
        ByteArrayOutputStream bo = new ByteArrayOutputStream(c.length + 256);
        DataOutputStream out = new DataOutputStream(bo);
        // Magic number, minor and major version are copied as read.
        out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
        // The stored count is one more than the number of entries, so the loop starts at index 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the same length-prefixed modified UTF-8 as Utf8
                // constants, and later structures refer to pool entries by index, so a longer
                // string does not shift anything.
                case 1: out.writeUTF(supportToAndroidX(in.readUTF())); break;
                // Long and double constants take two pool slots, so the index skips one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // These tags carry four bytes: two 2-byte indexes or one 4-byte value.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // A method handle is a one-byte kind plus a two-byte index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // The remaining tags hold a single two-byte index.
                default: out.writeShort(in.readUnsignedShort());
            }
        }
        // Fields, methods and attributes are copied unchanged; they reference constants by index
        // only.
        in.transferTo(out);
        return bo.toByteArray();
    }

    // Values used for stand-in framework resources; only their names/ids matter to aapt, the real values
    // come from the SDK 35 framework at Robolectric run time.
    static final Map<String, String> EXTRA_TYPES = new LinkedHashMap<>();
    static {
        // Keys must be real resource types: each one names the android.R$ inner class read
        // reflectively, the type in `<public>` and the type matched in the dump; each value is a
        // format string filled with the field name.
        EXTRA_TYPES.put("attr", "<attr name=\"%s\"/>");              // no format => any value type
        EXTRA_TYPES.put("id", "<item type=\"id\" name=\"%s\"/>");
        EXTRA_TYPES.put("string", "<string name=\"%s\"></string>");
        EXTRA_TYPES.put("dimen", "<dimen name=\"%s\">0dp</dimen>");
        EXTRA_TYPES.put("color", "<color name=\"%s\">#00000000</color>");
        EXTRA_TYPES.put("drawable", "<drawable name=\"%s\">#00000000</drawable>");
        EXTRA_TYPES.put("integer", "<integer name=\"%s\">0</integer>");
        EXTRA_TYPES.put("bool", "<bool name=\"%s\">false</bool>");
    }

    static void buildFrameworkExtra(Path androidAll, Path work, Path apk) throws Exception {
        // names the API-29 framework-res.apk already has, per type
        Process dump = new ProcessBuilder(AAPT, "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> known = new HashSet<>();
        Map<String, Integer> typeByte = new HashMap<>();
        // For a line naming 0x01020005 android:id/foo, group 1 is "02", group 2 "id" and group 3
        // "foo".
        Pattern sp = Pattern.compile("spec resource 0x01([0-9a-f]{2})[0-9a-f]{4} android:(\\w+)/(\\S+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(dump.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = sp.matcher(l);
                // putIfAbsent keeps the first type byte seen per type; known collects "type/name"
                // keys.
                if (m.find()) { known.add(m.group(2) + "/" + m.group(3)); typeByte.putIfAbsent(m.group(2), Integer.parseInt(m.group(1), 16)); }
            }
        }
        // Output is read to the end before waiting so the pipe cannot fill; the exit code is not
        // checked, and an empty dump leaves typeByte empty, which drops every field.
        dump.waitFor();
        StringBuilder xml = new StringBuilder("<resources>\n");
        int n = 0;
        // A null parent keeps android-all's android.R classes from being shadowed by anything else
        // on this tool's class path.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (var t : EXTRA_TYPES.entrySet()) {
                // A missing R$ class for any listed type throws and stops the build.
                Class<?> rc = Class.forName("android.R$" + t.getKey(), false, cl);
                for (Field f : rc.getDeclaredFields()) {
                    // Only static int fields are ids; arrays and other members are skipped.
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    if (known.contains(t.getKey() + "/" + f.getName())) continue;
                    int id = f.getInt(null);
                    // skip ids outside the type's classic range (staged/flagged APIs, e.g. 0x01b7xxxx)
                    if ((id >>> 24) != 0x01 || ((id >>> 16) & 0xff) != typeByte.getOrDefault(t.getKey(), -1)) continue;
                    xml.append("  ").append(String.format(t.getValue(), f.getName())).append('\n');
                    // Each name gets a placeholder definition plus a `<public>` entry pinning its
                    // android-all id; toHexString drops leading zeros, which leaves the value the
                    // same.
                    xml.append("  <public type=\"").append(t.getKey()).append("\" name=\"").append(f.getName())
                       .append("\" id=\"0x").append(Integer.toHexString(id)).append("\"/>\n");
                    n++;
                }
            }
        }
        xml.append("</resources>\n");
        Path dir = work.resolve("android-extra");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), xml);
        // Package "android" together with -x makes aapt v1 build the package with id 0x01, so the
        // pinned ids fit.
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        run(List.of(AAPT, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        System.out.println("AndroidRes: android-extra.apk declares " + n + " framework resources newer than API 29");
    }

    /**
     * Merges stderr into stdout and reads all of it before waiting, prints only lines that are not
     * known noise, and throws when the exit code is non-zero. Filtered lines stay hidden even on
     * failure.
     */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        // aapt v1 warns noisily about the split android package; show only real problems
        String shown = Arrays.stream(out.split("\n"))
                .filter(l -> !l.contains("ResTable_typeSpec entry count inconsistent") && !l.contains("is beyond type entryCount")
                        && !l.contains("Entry identifier") && !l.contains("Package not found for resource #0101") && !l.isBlank())
                .collect(Collectors.joining("\n"));
        if (!shown.isEmpty()) System.out.println(shown);
        // The message shows at most the first 12 command words.
        if (rc != 0) throw new RuntimeException("aapt failed (" + rc + "): " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 12))) + " ...");
    }

    /**
     * A missing dir gives an empty list; sorting by path fixes the unpack order and the -S order
     * between builds.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    }
    /**
     * Walks the whole tree, so a res dir holding only empty subdirs counts as empty.
     */
    static boolean hasFiles(Path d) throws IOException { try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); } }
    static String attr(String xml, String name) {
        // name is used as regex text and the first match anywhere in the XML wins; returns null
        // when absent.
        Matcher m = Pattern.compile(name + "\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        // Reverse path order deletes children before their parents; a missing path is a no-op.
        try (Stream<Path> s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
    }
}
