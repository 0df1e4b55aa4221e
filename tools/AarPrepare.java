// Build helper, run by exec-maven-plugin in generate-sources: puts every AAR's classes on the class
// path (main AARs into target/classes, test-only ones into target/test-classes), copies each AAR's
// res with the rewrites that Debian's aapt v1 needs, then runs aapt to make R and the resource apk.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrepare {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String framework = args[2];
        List<String> main = list(target.resolve("aars-main.txt"));
        // Copied into an ArrayList because list() returns a fixed-size or immutable list, and
        // removeAll would throw on those as soon as it removed something; an AAR named in both
        // lists is therefore unpacked only into classes.
        List<String> test = new ArrayList<>(list(target.resolve("aars-test.txt")));
        test.removeAll(main);
        Path work = target.resolve("aar");
        Path stamp = work.resolve(".done");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Map<String, String> macros = new HashMap<>();
        List<Path> aarRes = new ArrayList<>();
        // The key is both lists joined. When it equals the saved stamp, unzipping and rewriting
        // are skipped and the raw and res trees from the last run are reused, but packages and res
        // dirs are still gathered from them.
        String key = String.join("\n", main) + "\n" + String.join("\n", test);
        boolean fresh = !Files.exists(stamp) || !Files.readString(stamp).equals(key);
        for (String aar : main) unpack(aar, target.resolve("classes"), work, packages, aarRes, fresh);
        // Null packages and res lists make unpack stop after extracting classes, so test-only AAR
        // resources never reach aapt.
        for (String aar : test) unpack(aar, target.resolve("test-classes"), work, null, null, fresh);
        // A name defined in several AARs keeps the value from the last one read, since put
        // overwrites.
        for (Path res : aarRes) collectMacros(res, macros);
        for (Path res : aarRes) {
            // The rewritten tree is named after the AAR's raw folder, so each AAR keeps its own -S
            // directory.
            Path out = work.resolve("res").resolve(res.getParent().getFileName().toString());
            if (fresh) rewrite(res, out, macros);
            // A res tree whose files were all dropped by the v30 filter produces no folder, and so
            // no -S entry.
            if (Files.exists(out)) resDirs.add(out.toString());
        }
        Files.createDirectories(work);
        // Written only after every rewrite has finished, so a run that fails part-way with changed
        // lists leaves a stamp that does not match the new key, and the next run starts fresh.
        if (fresh) Files.writeString(stamp, key);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m puts R.java under package folders in -J, -F writes the resource apk, and
        // --auto-add-overlay lets later -S dirs add resources the first lacks; the app's own res
        // comes first and so takes precedence.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-J", gen.toString(), "-F", target.resolve("godmaps.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        // The manifest package already gets an R class; every other package gets its own R with
        // the same ids, joined by colons.
        packages.remove("gps.godmaps.tw");
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Points the tests at the app manifest, at the apk aapt just built and at the app package
        // for R.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("godmaps.ap_")
                + "\nandroid_custom_package=gps.godmaps.tw\n");
    }

    static List<String> list(Path file) throws IOException {
        // A missing or blank file gives an empty list; entries are split on the platform path
        // separator.
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    static void unpack(String aar, Path classes, Path work, Set<String> packages, List<Path> aarRes,
                       boolean fresh) throws IOException {
        // Every ".aar" in the name is removed, and two AARs with the same file name share one raw
        // folder.
        String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
        Path dir = work.resolve("raw").resolve(name);
        if (fresh) {
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    // classes.jar and any jar under libs/ are expanded straight into the class
                    // folder; later jars overwrite same-named entries.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                            extractJar(jar, classes);
                        }
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path out = dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        if (packages == null) return;
        Path rtxt = dir.resolve("R.txt");
        // An AAR with no or empty R.txt adds no package, so aapt makes no R class for it. The
        // manifest is then read without a check that it exists.
        if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        if (Files.isDirectory(dir.resolve("res"))) aarRes.add(dir.resolve("res"));
    }

    static void extractJar(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Since && binds tighter than ||, this skips directories and META-INF entries, except
            // service registrations and .kotlin_module files.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")
                    && !e.getName().endsWith(".kotlin_module")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Copying from the ZipInputStream reads only the current entry.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Matches only macros whose body is plain text with no nested tags.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static void rewrite(Path res, Path out, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String folder = f.getParent().getFileName().toString();
                Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                // Folders qualified -v30 or higher are dropped whole: values-v31 gives 31 and is
                // skipped, while values-v21 is kept.
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                Path dest = out.resolve(res.relativize(f));
                Files.createDirectories(dest.getParent());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING); continue; }
                String x = Files.readString(f);
                // Both the self-closing and the empty-bodied <id> forms become <item type="id">.
                x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Macro definitions are removed, then each @macro/name is replaced by its
                // collected value; an unknown name stays as written, and quoteReplacement keeps
                // any $ or \ in a value literal.
                x = MACRO.matcher(x).replaceAll("");
                Matcher mm = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(x);
                StringBuilder sb = new StringBuilder();
                while (mm.find()) mm.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(mm.group(1), mm.group())));
                x = mm.appendTail(sb).toString();
                // The format attribute is dropped from redeclared android:translationX/Y/Z attrs.
                x = x.replaceAll("<attr format=\"[^\"]*\" name=\"(android:translation[XYZ])\"", "<attr name=\"$1\"");
                // android:lStar is swapped for a local float attr android_lStar, declared just
                // before the styleable that uses it.
                if (x.contains("<declare-styleable name=\"ColorStateListItem\">")) {
                    x = x.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\"/>");
                    x = x.replace("<declare-styleable name=\"ColorStateListItem\">",
                            "<attr name=\"android_lStar\" format=\"float\"/>\n<declare-styleable name=\"ColorStateListItem\">");
                }
                // A dimen whose value ends in % becomes a fraction item.
                x = x.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                // In layouts every @id/ reference becomes @+id/, so an id is created if nothing
                // else defines it.
                if (folder.startsWith("layout")) x = x.replace("\"@id/", "\"@+id/");
                Files.writeString(dest, x);
            }
        }
    }
}
