/*
 * Unpacks each AAR found in target/aars into its own folder under target/aar and runs jetifier
 * first on any AAR that mentions the support library. It extracts the classes into target/classes
 * and rewrites resource XML that aapt 1 rejects. Then one aapt run builds R sources and an .ap_
 * from the app's resources plus every library res folder, and a properties file points Robolectric
 * at the result. main drives the whole flow. The helpers share no state and work only on the paths
 * and streams they are given.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step that Maven's stock plugins cannot do: unpacks the AAR libraries (turning the old support-library
 * ones into AndroidX with jetifier), puts their classes into target/classes, patches what aapt 1 rejects in
 * their resources, links the app's resources with them through Debian's aapt (R sources and a resources apk)
 * and tells Robolectric where that apk is. Run by the pom with the project folder as its argument.
 */
public class Recursos {

    /**
     * Passed to aapt with -I so that android: attributes and framework resources resolve during
     * linking.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // The project folder must be the first argument; with no arguments this throws before any
        // work is done.
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path desempaquetadas = target.resolve("aar");
        Path clases = target.resolve("classes");
        Files.createDirectories(clases);

        List<String> carpetasRes = new ArrayList<>();
        Set<String> paquetes = new LinkedHashSet<>();
        // listFiles returns null when target/aars is missing, which is treated as an empty list.
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) aars = new File[0];
        for (File aar : aars) {
            Path destino = desempaquetadas.resolve(aar.getName().replace(".aar", ""));
            // Jetifying, unpacking and class copying run only when the destination folder does not
            // yet exist. Later runs reuse it but still collect its res folder and package.
            if (!Files.exists(destino)) {
                File fuente = aar;
                if (usaSoporte(aar)) {
                    // For an input such as foo.aar, jetifier writes target/jetified-foo.aar, and
                    // that copy is what gets unpacked.
                    fuente = target.resolve("jetified-" + aar.getName()).toFile();
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null)
                            .transform2(Collections.singleton(new FileMapping(aar, fuente)), true, false);
                }
                descomprimir(Files.newInputStream(fuente.toPath()), destino);
                parchearRes(destino.resolve("res"));
                File[] jars = destino.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
                List<File> todos = new ArrayList<>();
                todos.add(destino.resolve("classes.jar").toFile());
                if (jars != null) Collections.addAll(todos, jars);
                // classes.jar and every jar under libs are unpacked into the same classes folder,
                // so a later jar overwrites a file with the same name from an earlier one.
                for (File jar : todos) {
                    if (jar.exists()) descomprimir(Files.newInputStream(jar.toPath()), clases);
                }
            }
            Path res = destino.resolve("res");
            String[] contenido = res.toFile().list();
            // Only res folders that hold at least one entry are passed to aapt as -S.
            if (contenido != null && contenido.length > 0) carpetasRes.add(res.toString());
            Path rTxt = destino.resolve("R.txt");
            // A non-empty R.txt marks a library that declares resources. The first package
            // attribute in its manifest is then added so aapt also writes an R class for that
            // package.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(destino.resolve("AndroidManifest.xml")));
                if (m.find()) paquetes.add(m.group(1));
            }
        }
        // The app's own package is dropped because the main manifest already makes aapt generate
        // its R class.
        paquetes.remove("com.brirovan");

        Path generadas = target.resolve("generated-sources/r");
        Files.createDirectories(generadas);
        Path apk = target.resolve("recursos.ap_");
        // -m creates package folders under -J. With several -S folders, aapt gives the earlier
        // ones precedence, so the app's res wins over library res. --auto-add-overlay lets the
        // later folders add resources the app lacks.
        List<String> comando = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", generadas.toString(), "-F", apk.toString(), "-S", base.resolve("src/main/res").toString()));
        for (String carpeta : carpetasRes) {
            comando.add("-S");
            comando.add(carpeta);
        }
        if (!paquetes.isEmpty()) {
            comando.add("--extra-packages");
            // The LinkedHashSet keeps discovery order without duplicates, for example a:b:c.
            comando.add(String.join(":", paquetes));
        }
        Process aapt = new ProcessBuilder(comando).inheritIO().start();
        // inheritIO shows aapt's own messages, and any non-zero exit aborts the build.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Written at this path inside target/classes so that it lands on the test classpath as
        // com/android/tools/test_config.properties.
        Path config = clases.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk.toAbsolutePath()
                + "\nandroid_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_custom_package=com.brirovan\n");
    }

    /** Whether the AAR still names the old support library in its classes or resources. */
    static boolean usaSoporte(File aar) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Each entry is read fully into memory, including nested jars, which are then
                // scanned entry by entry from that buffer.
                byte[] datos = zip.readAllBytes();
                if (e.getName().endsWith(".jar")) {
                    try (ZipInputStream jar = new ZipInputStream(new java.io.ByteArrayInputStream(datos))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (nombraSoporte(jar.readAllBytes())) return true;
                        }
                    }
                } else if (nombraSoporte(datos)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean nombraSoporte(byte[] datos) {
        // ISO-8859-1 maps every byte to exactly one char, so binary class files can be searched as
        // text without decoding errors.
        String texto = new String(datos, StandardCharsets.ISO_8859_1);
        return texto.contains("android/support/") || texto.contains("android.support.");
    }

    static void descomprimir(InputStream entrada, Path destino) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(entrada)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String nombre = e.getName();
                // Directories, module-info.class and signature files are skipped.
                if (e.isDirectory() || nombre.equals("module-info.class") || nombre.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
                Path fichero = destino.resolve(nombre).normalize();
                // Entries whose normalized path falls outside destino, such as ../x, are skipped.
                if (!fichero.startsWith(destino)) continue;
                Files.createDirectories(fichero.getParent());
                ByteArrayOutputStream datos = new ByteArrayOutputStream();
                zip.transferTo(datos);
                Files.write(fichero, datos.toByteArray());
            }
        }
    }

    /** Rewrites the three things aapt 1 rejects in these libraries' resources. */
    static void parchearRes(Path res) throws IOException {
        // AARs without a res folder need no patching.
        if (!Files.isDirectory(res)) return;
        List<Path> ficheros;
        try (var s = Files.walk(res)) {
            ficheros = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path f : ficheros) {
            String texto = Files.readString(f);
            String nuevo;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // In values folders, <id name="foo"/> becomes <item type="id" name="foo"/>. The
                // format attribute is then stripped from android: attr declarations, with either
                // attribute order.
                nuevo = texto.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+name=\"android:", "<attr name=\"android:");
            } else {
                // Outside values folders, each "@id/x" reference becomes "@+id/x", so the id is
                // declared where it is used.
                nuevo = texto.replace("\"@id/", "\"@+id/");
            }
            // Unchanged files are not rewritten.
            if (!nuevo.equals(texto)) Files.writeString(f, nuevo);
        }
    }
}
