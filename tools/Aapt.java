/*
 * Pins resource ids in two aapt passes. Resource ids are first read from R.java, skipping
 * styleable. A first aapt pass, with only the generated ids.xml, writes R.txt. Style names found
 * in res XML are used to turn R.txt's names back into resource names. public.xml then pins every
 * resource listed in both R.txt and R.java to R.java's id. A second pass, with that file, builds
 * the final APK.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: packages src/main/res and the manifest with Debian's aapt into the resource APK that
 * Robolectric loads, every resource that res/ defines pinned to the id R.java gives it.
 * Usage: java tools/Aapt.java PROJECT_DIR OUTPUT_APK
 */
public class Aapt {
	static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

	public static void main(String[] args) throws Exception {
		Path base = Path.of(args[0]);
		Path apk = Path.of(args[1]);
		// The work folder sits beside the output APK, and gen is passed to aapt ahead of the
		// project's res folder.
		Path work = apk.toAbsolutePath().getParent().resolve("aapt");
		Path gen = work.resolve("res");
		Files.createDirectories(gen.resolve("values"));
		String r = Files.readString(base.resolve("src/main/java/com/quadaren/luoyeclient/R.java"));
		Map<String, String> ids = new LinkedHashMap<>();
		// The lazy match ends each class at a closing brace on its own line, indented by exactly
		// four spaces.
		Matcher type = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(r);
		while (type.find()) {
			if (type.group(1).equals("styleable")) {
				continue;
			}
			Matcher m = Pattern.compile("int (\\w+) = (-?\\d+);").matcher(type.group(2));
			while (m.find()) {
				// An entry "int app_name = 2131034112;" becomes key string/app_name with value
				// 0x7f050000.
				ids.put(type.group(1) + "/" + m.group(1), String.format("0x%08x", Integer.parseInt(m.group(2))));
			}
		}
		StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String key : ids.keySet()) {
			// Declaring every id from R.java makes aapt create it even when no layout adds it with
			// @+id.
			if (key.startsWith("id/")) {
				idXml.append("\t<item type=\"id\" name=\"").append(key.substring(3)).append("\"/>\n");
			}
		}
		write(gen.resolve("values/ids.xml"), idXml.append("</resources>\n").toString());
		// A public.xml left by an earlier run would otherwise pin ids during the first pass.
		Files.deleteIfExists(gen.resolve("values/public.xml"));

		Path symbols = work.resolve("symbols");
		Files.createDirectories(symbols);
		run(base, work.resolve("first.apk"), gen, symbols);

		Map<String, String> styles = new LinkedHashMap<>();
		Path res = base.resolve("src/main/res");
		try (Stream<Path> files = Files.walk(res)) {
			for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
				Matcher m = Pattern.compile("<style\\s+name=\"([^\"]+)\"").matcher(Files.readString(f));
				while (m.find()) {
					// R names turn dots into underscores, so "Theme.App" is stored under Theme_App
					// and mapped back here.
					styles.put(m.group(1).replace('.', '_'), m.group(1));
				}
			}
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
			String[] p = line.split(" ");
			// Only lines of the form "int type name value" are used; int[] arrays and styleable
			// entries are skipped.
			if (p.length < 4 || !p[0].equals("int") || p[1].equals("styleable")) {
				continue;
			}
			String id = ids.get(p[1] + "/" + p[2]);
			// Resources that R.java lacks get no public entry and keep whatever id aapt gives
			// them.
			if (id == null) {
				continue;
			}
			String name = p[1].equals("style") ? styles.getOrDefault(p[2], p[2]) : p[2];
			pub.append("\t<public type=\"").append(p[1]).append("\" name=\"").append(name)
					.append("\" id=\"").append(id).append("\"/>\n");
		}
		write(gen.resolve("values/public.xml"), pub.append("</resources>\n").toString());
		// The second pass adds public.xml and writes no symbols.
		run(base, apk, gen, null);
	}

	static void run(Path base, Path apk, Path gen, Path symbols) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
				"-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
				"-S", gen.toString(), "-S", base.resolve("src/main/res").toString(), "-F", apk.toString()));
		if (Files.isDirectory(base.resolve("src/main/assets"))) {
			cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
		}
		// symbols is null on the final pass, so no R.java or R.txt is written then.
		if (symbols != null) {
			cmd.addAll(List.of("-J", symbols.toString(), "--output-text-symbols", symbols.toString()));
		}
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		// aapt's output goes to this console, and a non-zero exit stops the build with the full
		// command line.
		if (p.waitFor() != 0) {
			throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
		}
	}

	static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text, StandardCharsets.UTF_8);
	}
}
