// Flattens AndroidX/AAR dependency graphs into an explicit, exclusion-guarded dependency list
// inside pom.xml (between the LOCKED-DEPS markers), with Gradle semantics (highest version wins,
// type taken from each artifact's own POM <packaging>, hard ranges "[x,x]" treated as x).
// Why: Maven is nearest-wins, many AAR POMs omit <type>aar</type> (material, ...), and AndroidX POMs
// carry hard ranges like [1.7.1,1.7.1] that make Maven fail with "Could not resolve version conflict".
//
// Usage: java build-tools/Lock.java pom.xml deps.txt     (deps.txt: "group:artifact:version[ test|force]" per line,
//        or "group:artifact exclude" / "group:* exclude" for artifacts that are never taken in,
//        or "group:artifact:version nopom" for an AAR whose POM is not served: taken alone, its needs listed beside it)
// Reads POMs from ~/.m2/repository; a POM not there yet is fetched with `mvn dependency:get`.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.xml.parsers.*;
import org.w3c.dom.*;

/**
 * main loads deps.txt into the static tables, then repeats rounds until the versions settle, for
 * at most 50 rounds. Each round walks every root's POM graph: walk raises wanted versions through
 * bump and collects dependencyManagement constraints into CONS, which are applied once the round
 * ends. pom parses and caches POMs with parent inheritance, property substitution and BOM imports,
 * fetching any not yet local through fetch, while cmp orders versions and range collapses ranges.
 * The settled map is then written between the pom.xml markers. The static maps are shared by all
 * these methods for one run.
 */
public class Lock {
    /**
     * Only this path is checked, before and after mvn runs.
     */
    static final Path M2 = Paths.get(System.getProperty("user.home"), ".m2", "repository");
    /**
     * Keyed "g:a:v"; each POM is parsed once per run.
     */
    static final Map<String, Pom> POMS = new HashMap<>();
    /**
     * Filled from "force" lines: the version here overrides every bump and the version used to
     * walk; force lines do not add roots.
     */
    static final Map<String, String> FORCED = new HashMap<>();
    /**
     * Filled by walk from POM dependencyManagement entries, keeping the higher version, and
     * cleared after each round.
     */
    static final Map<String, String> CONS = new HashMap<>();   // "g:a:v force" lines in deps.txt
    static final Map<String, String> NOPOM = new TreeMap<>();  // "g:a:v nopom": an AAR whose POM is not served, taken alone
    static final Set<String> EXCLUDED = new HashSet<>();        // "g:a exclude" or "g:* exclude": never walked

    record Dep(String g, String a, String v, String scope, boolean optional) {}
    /**
     * packaging defaults to "jar" when the POM has none; props and managed include the parent's,
     * while constraints hold only this POM's own non-import entries.
     */
    static class Pom { String g, a, v, packaging = "jar"; Map<String,String> props = new HashMap<>();
        Map<String,String> managed = new HashMap<>(); Map<String,String> constraints = new HashMap<>(); List<Dep> deps = new ArrayList<>(); }

    public static void main(String[] args) throws Exception {
        Path pomFile = Paths.get(args[0]);
        List<String[]> roots = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            // Text after # is a comment.
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] p = line.split("\\s+");
            List<String> flags = Arrays.asList(p).subList(1, p.length);
            String[] c = p[0].split(":");
            // Exclude keys are stored as written, "g:a" or "g:*"; walk tests both forms.
            if (flags.contains("exclude")) { EXCLUDED.add(p[0]); continue; }
            // Needs "g:a:v"; these entries are never walked and are emitted separately.
            if (flags.contains("nopom")) { NOPOM.put(c[0] + ":" + c[1], c[2]); continue; }
            if (flags.contains("force")) FORCED.put(c[0] + ":" + c[1], c[2]);
            else roots.add(new String[]{p[0], flags.contains("test") ? "test" : "compile"});
        }
        // Starts empty, so the first round walks each root at its forced or declared version.
        Map<String,String> sel = new TreeMap<>();           // g:a -> selected version
        Map<String,String> scopeOf = new TreeMap<>();
        for (int iter = 0; iter < 50; iter++) {
            Map<String,String> want = new TreeMap<>(); Map<String,String> sc = new TreeMap<>();
            for (String[] r : roots) {
                String[] c = r[0].split(":");
                // Seeding roots first makes their declared versions lower bounds.
                bump(want, c[0]+":"+c[1], c[2]);
            }
            for (String[] r : roots) {
                String[] c = r[0].split(":");
                // Each root gets a fresh seen set and is walked at last round's selection, so the
                // POMs read match the versions that will be locked.
                walk(c[0]+":"+c[1], sel.getOrDefault(c[0]+":"+c[1], FORCED.getOrDefault(c[0]+":"+c[1], c[2])), r[1], sel, want, sc, new HashSet<>());
            }
            // Constraints only raise versions of artifacts already wanted; they never add new
            // ones.
            for (String ga : new ArrayList<>(want.keySet())) if (CONS.containsKey(ga)) bump(want, ga, CONS.get(ga));
            CONS.clear();
            scopeOf = sc;
            // Converged when a round changes no version; scopeOf comes from that last round.
            if (want.equals(sel)) break;
            sel = want;
        }
        StringBuilder out = new StringBuilder();
        for (var e : sel.entrySet()) {
            String[] ga = e.getKey().split(":");
            Pom p = pom(ga[0], ga[1], e.getValue());
            // POM-packaged artifacts (parents, BOMs) are not dependencies.
            if (p.packaging.equals("pom")) continue;
            // Any packaging other than aar, e.g. bundle, is written as a plain jar.
            String type = p.packaging.equals("aar") ? "aar" : "jar";
            String scope = scopeOf.get(e.getKey());
            out.append("    <dependency><groupId>").append(ga[0]).append("</groupId><artifactId>").append(ga[1])
               .append("</artifactId><version>").append(e.getValue()).append("</version>")
               .append(type.equals("aar") ? "<type>aar</type>" : "")
               .append(scope.equals("test") ? "<scope>test</scope>" : "")
               .append("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n");
        }
        // nopom AARs are appended after the walked ones, always compile scope.
        for (var e : NOPOM.entrySet()) {
            String[] ga = e.getKey().split(":");
            out.append("    <dependency><groupId>").append(ga[0]).append("</groupId><artifactId>").append(ga[1])
               .append("</artifactId><version>").append(e.getValue()).append("</version><type>aar</type>")
               .append("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n");
        }
        String pomText = Files.readString(pomFile);
        String b = "<!-- BEGIN LOCKED-DEPS", en = "<!-- END LOCKED-DEPS -->";
        int i = pomText.indexOf(b), j = pomText.indexOf(en);
        int lineEnd = pomText.indexOf('\n', i) + 1;
        // Keeps the BEGIN marker's whole line and the END marker, replacing everything between
        // them.
        pomText = pomText.substring(0, lineEnd) + out + "    " + pomText.substring(j);
        Files.writeString(pomFile, pomText);
        System.out.println("locked " + sel.size() + " artifacts into " + pomFile);
    }

    /**
     * A forced version always wins, even when lower; otherwise the higher one stays, e.g. 1.6.0
     * then 1.7.1 gives 1.7.1, and a later 1.6.2 changes nothing.
     */
    static void bump(Map<String,String> want, String ga, String v) {
        if (FORCED.containsKey(ga)) { want.put(ga, FORCED.get(ga)); return; }
        String cur = want.get(ga);
        if (cur == null || cmp(v, cur) > 0) want.put(ga, v);
    }

    static void walk(String ga, String v, String scope, Map<String,String> sel, Map<String,String> want,
                     Map<String,String> sc, Set<String> seen) throws Exception {
        // seen stops cycles and repeat visits within one root; bump has already run for the repeat
        // edge.
        if (!seen.add(ga)) return;
        String prev = sc.get(ga);
        // Scope only moves from test to compile, never back; children inherit the root's scope.
        if (prev == null || (prev.equals("test") && scope.equals("compile"))) sc.put(ga, scope);
        String[] c = ga.split(":");
        Pom p = pom(c[0], c[1], v);
        // AndroidX publishes Gradle constraints (keep sibling artifacts on the same version) as
        // <dependencyManagement> in its POMs; apply them like Gradle does, to artifacts present in the graph
        for (var c2 : p.constraints.entrySet()) CONS.merge(c2.getKey(), c2.getValue(), (x, y) -> cmp(x, y) >= 0 ? x : y);
        for (Dep d : p.deps) {
            // Runtime-scoped dependencies are walked like compile ones.
            if (d.optional || d.scope.equals("test") || d.scope.equals("provided") || d.scope.equals("system")
                || d.scope.equals("import")) continue;
            String dga = d.g + ":" + d.a;
            if (EXCLUDED.contains(dga) || EXCLUDED.contains(d.g + ":*")) continue;
            bump(want, dga, d.v);
            walk(dga, sel.getOrDefault(dga, FORCED.getOrDefault(dga, d.v)), scope, sel, want, sc, seen);
        }
    }

    /**
     * Compares segments split on . and -: two numbers numerically, a number above a qualifier,
     * qualifiers by string order, and a missing segment below a number but above a qualifier. E.g.
     * 1.10 > 1.9, 1.0 < 1.0.1, 1.0 > 1.0-alpha, and 1.7.0-beta01 < 1.7.0-rc01.
     */
    static int cmp(String x, String y) {
        String[] a = x.split("[.-]"), b = y.split("[.-]");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String p = i < a.length ? a[i] : "", q = i < b.length ? b[i] : "";
            boolean pn = p.matches("\\d+"), qn = q.matches("\\d+");
            int r;
            if (pn && qn) r = Long.compare(Long.parseLong(p), Long.parseLong(q));
            else if (p.isEmpty()) r = qn ? -1 : 1;      // 1.0 < 1.0.1 ; 1.0 > 1.0-alpha
            else if (q.isEmpty()) r = pn ? 1 : -1;
            else if (pn) r = 1; else if (qn) r = -1; else r = p.compareTo(q);
            if (r != 0) return r;
        }
        return 0;
    }

    /**
     * Collapses a range to its lower bound, or to the upper one when the lower is empty:
     * "[1.7.1,1.7.1]" gives 1.7.1, "(,2.0]" gives 2.0, "[1.0]" gives 1.0; plain versions come back
     * trimmed and null passes through.
     */
    static String range(String v) {
        if (v == null) return null;
        v = v.trim();
        if (v.startsWith("[") || v.startsWith("(")) {
            String in = v.substring(1, v.length() - 1);
            String lo = in.split(",", -1)[0].trim();
            return lo.isEmpty() ? in.split(",", -1)[1].trim() : lo;
        }
        return v;
    }

    static byte[] fetch(String rel) throws Exception {
        Path local = M2.resolve(rel);
        if (!Files.exists(local)) {
            String[] p = rel.split("/");
            // Everything before artifact/version/file is the group, e.g.
            // androidx/core/core/1.9.0/core-1.9.0.pom gives androidx.core:core:1.9.0:pom.
            String gav = String.join(".", Arrays.copyOf(p, p.length - 3)) + ":" + p[p.length - 3] + ":" + p[p.length - 2] + ":pom";
            new ProcessBuilder("mvn", "-q", "dependency:get", "-Dartifact=" + gav, "-Dtransitive=false")
                    .inheritIO().start().waitFor();
            // The mvn exit code is ignored; only the file's presence decides.
            if (!Files.exists(local)) throw new IOException("not served: " + gav);
        }
        return Files.readAllBytes(local);
    }

    /**
     * Parses one POM after its parent, so inherited props and managed versions are in place before
     * this POM's own entries override them. Entries in dependencyManagement feed both managed and
     * constraints, except imports, which merge the BOM's managed map. Each dependency's version
     * comes from the POM, after substitution and range collapse, or else from managed; without one
     * it is warned about and skipped.
     */
    static Pom pom(String g, String a, String v) throws Exception {
        String key = g + ":" + a + ":" + v;
        Pom cached = POMS.get(key);
        if (cached != null) return cached;
        String rel = g.replace('.', '/') + "/" + a + "/" + v + "/" + a + "-" + v + ".pom";
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(fetch(rel))).getDocumentElement();
        Pom p = new Pom();
        Element parent = child(root, "parent");
        Pom par = null;
        // Parent coordinates are used literally, without property substitution.
        if (parent != null) par = pom(text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version"));
        if (par != null) { p.props.putAll(par.props); p.managed.putAll(par.managed); }
        p.g = Optional.ofNullable(text(root, "groupId")).orElse(par != null ? par.g : g);
        p.a = a; p.v = Optional.ofNullable(text(root, "version")).orElse(v);
        String pk = text(root, "packaging"); if (pk != null) p.packaging = pk;
        // Set before <properties> is read, so an explicit property of the same name overrides
        // these.
        p.props.put("project.version", p.v); p.props.put("project.groupId", p.g); p.props.put("pom.version", p.v);
        Element props = child(root, "properties");
        if (props != null) for (Element e : children(props)) p.props.put(e.getTagName(), e.getTextContent().trim());
        Element dm = child(root, "dependencyManagement");
        if (dm != null && child(dm, "dependencies") != null)
            for (Element d : children(child(dm, "dependencies"))) {
                String dg = sub(p, text(d, "groupId")), da = sub(p, text(d, "artifactId")), dv = range(sub(p, text(d, "version")));
                if ("import".equals(text(d, "scope"))) { p.managed.putAll(pom(dg, da, dv).managed); }
                else { p.managed.put(dg + ":" + da, dv); p.constraints.put(dg + ":" + da, dv); }
            }
        Element deps = child(root, "dependencies");
        if (deps != null) for (Element d : children(deps)) {
            String dg = sub(p, text(d, "groupId")), da = sub(p, text(d, "artifactId"));
            String dv = range(sub(p, text(d, "version")));
            // The managed lookup uses the substituted group and artifact.
            if (dv == null) dv = p.managed.get(dg + ":" + da);
            if (dv == null) { System.err.println("WARN no version for " + dg + ":" + da + " in " + key); continue; }
            p.deps.add(new Dep(dg, da, dv, Optional.ofNullable(text(d, "scope")).orElse("compile"),
                               "true".equals(text(d, "optional"))));
        }
        POMS.put(key, p);
        return p;
    }

    /**
     * Expands ${key} from the left, at most 10 times, and unknown keys become empty text, e.g.
     * "${project.version}" with project.version=1.2 gives "1.2"; a value containing ${...} is
     * expanded in a later round.
     */
    static String sub(Pom p, String s) {
        if (s == null) return null;
        for (int i = 0; i < 10 && s.contains("${"); i++) {
            int a = s.indexOf("${"), b = s.indexOf('}', a);
            String k = s.substring(a + 2, b), val = p.props.getOrDefault(k, "");
            s = s.substring(0, a) + val + s.substring(b + 1);
        }
        return s;
    }
    /**
     * Looks only at direct children and returns the first with that tag, or null.
     */
    static Element child(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element el && el.getTagName().equals(name)) return el;
        return null;
    }
    /**
     * Keeps element children only, dropping text and comment nodes.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element el) l.add(el);
        return l;
    }
    /**
     * Trimmed text of the first direct child with that tag, or null if there is none.
     */
    static String text(Element e, String name) { Element c = child(e, name); return c == null ? null : c.getTextContent().trim(); }
}
