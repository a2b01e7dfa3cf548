/*
 * The Android part of the Maven build, run by exec-maven-plugin as a single-file program.
 *   prepare  BASEDIR: fetches Cordova Android's framework source (npm package cordova-android) and its allow-list
 *                     plug-in's source (npm package cordova-plugin-whitelist), puts each
 *                     AAR's classes into target/classes, and runs aapt over the app's and the AARs' resources
 *                     (resource apk for Robolectric, R for the app's packages and each AAR package).
 *   register BASEDIR: what ARouter's Gradle plugin arouter-register does: adds a register("...") call for each
 *                     generated route, interceptor and provider group to LogisticsCenter.loadRouterMap().
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import org.objectweb.asm.*;

public class AndroidBuild {
    /**
     * npm pack names its tarball name-version.tgz, so the archive names passed to tar below must
     * carry the same versions as these two specs.
     */
    static final String CORDOVA = "cordova-android@8.1.0";
    static final String WHITELIST = "cordova-plugin-whitelist@1.3.5";
    /**
     * A colon-separated list handed to aapt's --extra-packages; prepare appends each qualifying
     * AAR's package to it.
     */
    static final String APP_PACKAGES = "com.gallevia.framework:com.gallevia.uilibrary";
    /**
     * Passed to aapt as -I so that references to android: resources in the manifest and layouts
     * resolve.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] picks the mode and args[1] is the base folder; any mode other than "prepare"
        // runs register on target/classes.
        Path base = Paths.get(args[1]), target = base.resolve("target");
        if (args[0].equals("prepare")) prepare(base, target); else register(target.resolve("classes"));
    }

    static void prepare(Path base, Path target) throws Exception {
        Path cordova = target.resolve("cordova-android");
        // The download is skipped once the extracted folder exists, so repeat builds do not call
        // npm; only the framework/src subtree of the tarball is unpacked.
        if (!Files.isDirectory(cordova.resolve("package/framework/src"))) {
            Files.createDirectories(cordova);
            run(cordova, "npm", "pack", "--silent", CORDOVA);
            run(cordova, "tar", "xzf", "cordova-android-8.1.0.tgz", "package/framework/src");
        }
        Path whitelist = target.resolve("cordova-plugin-whitelist");
        if (!Files.isDirectory(whitelist.resolve("package/src/android"))) {
            Files.createDirectories(whitelist);
            run(whitelist, "npm", "pack", "--silent", WHITELIST);
            run(whitelist, "tar", "xzf", "cordova-plugin-whitelist-1.3.5.tgz", "package/src/android");
        }
        Path classes = target.resolve("classes"), aarRes = target.resolve("aar-res");
        // Created so that the -A argument names an existing folder even when the app has no
        // assets.
        Files.createDirectories(base.resolve("src/main/assets"));
        Files.createDirectories(classes);
        // -m makes package folders under the -J folder for R.java, -F writes the packaged
        // resources, and --auto-add-overlay lets the later -S folders add resources the first one
        // lacks.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString(), "-A", base.resolve("src/main/assets").toString(),
                "-I", FRAMEWORK_RES, "-F", target.resolve("resources.ap_").toString(),
                "-J", target.resolve("generated-sources/r").toString()));
        StringBuilder packages = new StringBuilder(APP_PACKAGES);
        // list returns paths sorted, so the order of the -S folders and of the extra packages is
        // the same on every run; a missing aars folder yields no AARs.
        for (Path aar : list(target.resolve("aars"), ".aar")) {
            String name = aar.getFileName().toString().replace(".aar", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    // Only classes.jar and jars directly under libs/ are unpacked, since [^/]+
                    // rejects deeper paths; a class already in target/classes is overwritten by
                    // the AAR's copy.
                    if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar")) {
                        unzip(zip.getInputStream(e), classes);
                    } else if (e.getName().startsWith("res/") && !e.isDirectory()) {
                        // Resource files land at aar-res/NAME/res/..., so each AAR's res folder
                        // can be passed to aapt on its own.
                        copy(zip.getInputStream(e), aarRes.resolve(name).resolve(e.getName()));
                    } else if (e.getName().equals("AndroidManifest.xml")) {
                        String manifest = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        // Only an AAR that has a package attribute and a non-empty R.txt gets an R
                        // class generated for its package.
                        if (m.find() && zip.getEntry("R.txt") != null && zip.getEntry("R.txt").getSize() > 0) {
                            packages.append(':').append(m.group(1));
                        }
                    }
                }
            }
            // These -S folders follow the app's own, and aapt lets the first matching -S folder
            // win, so the app's resources take precedence over an AAR's.
            if (Files.isDirectory(aarRes.resolve(name).resolve("res"))) {
                command.add("-S");
                command.add(aarRes.resolve(name).resolve("res").toString());
            }
        }
        for (Path aar : list(target.resolve("test-aars"), ".aar")) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                // Every test AAR writes to the same test-aars/classes.jar, so each copy replaces
                // the last and the file ends up holding the last AAR in sorted order.
                copy(zip.getInputStream(zip.getEntry("classes.jar")), target.resolve("test-aars/classes.jar"));
            }
        }
        command.add("--extra-packages");
        command.add(packages.toString());
        // aapt writes R.java under the -J folder, which must exist before it runs.
        Files.createDirectories(target.resolve("generated-sources/r"));
        run(base, command.toArray(new String[0]));
    }

    static void register(Path classes) throws IOException {
        Path routes = classes.resolve("com/alibaba/android/arouter/routes");
        List<String> names = new ArrayList<>();
        for (Path p : list(routes, ".class")) {
            String file = p.getFileName().toString();
            // Only top-level route classes match, since [^$]+ rejects a group name that contains
            // '$'; ARouter$$Root$$app.class, for example, becomes
            // com.alibaba.android.arouter.routes.ARouter$$Root$$app.
            if (file.matches("ARouter\\$\\$(Root|Interceptors|Providers)\\$\\$[^$]+\\.class")) {
                names.add("com.alibaba.android.arouter.routes." + file.replace(".class", ""));
            }
        }
        Path center = classes.resolve("com/alibaba/android/arouter/core/LogisticsCenter.class");
        ClassReader reader = new ClassReader(Files.readAllBytes(center));
        // COMPUTE_MAXS recomputes the max stack for the added ldc and invoke pair; the injected
        // code has no branches, so the existing stack map frames still hold.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
                // Every method other than loadRouterMap passes through unchanged.
                if (!name.equals("loadRouterMap")) return mv;
                return new MethodVisitor(Opcodes.ASM9, mv) {
                    @Override
                    public void visitInsn(int opcode) {
                        // The calls go before each RETURN, so every exit path of loadRouterMap
                        // registers all the groups, in the sorted order of their files.
                        if (opcode == Opcodes.RETURN) {
                            for (String n : names) {
                                super.visitLdcInsn(n);
                                super.visitMethodInsn(Opcodes.INVOKESTATIC,
                                        "com/alibaba/android/arouter/core/LogisticsCenter", "register",
                                        "(Ljava/lang/String;)V", false);
                            }
                        }
                        super.visitInsn(opcode);
                    }
                };
            }
        }, 0);
        // The class is rewritten in place, so each run adds another set of calls to whatever the
        // file already holds.
        Files.write(center, writer.toByteArray());
        System.out.println("ARouter: registered " + names);
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        // A missing folder yields an empty list, so absent aars, test-aars or routes folders make
        // their loops do nothing.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // The suffix is matched against the whole path string, and paths are sorted by their
            // natural order.
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            // META-INF entries are skipped so that manifests and signature files from several jars
            // do not collide in target/classes.
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) {
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Files.copy reads from the ZipInputStream only up to the end of the current
                // entry.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copy(InputStream in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
    }

    static void run(Path dir, String... command) throws Exception {
        Process p = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
        // inheritIO sends the tool's output to the build log; a non-zero exit stops the build and
        // names the failed command.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }
}
