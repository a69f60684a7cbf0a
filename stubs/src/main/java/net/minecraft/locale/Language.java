// Stand-in for Minecraft (not rebuilt here): the translations of every assets/<namespace>/lang
// folder on the classpath, in the selected language with en_us beneath.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static String selected = "en_us";
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    private Language(String code) {
        read("en_us");
        if (!code.equals("en_us")) read(code);
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(selected);
        return instance;
    }

    /** The game's language changed in its options. */
    public static synchronized void select(String code) {
        selected = code;
        instance = null;
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }

    private void read(String code) {
        try {
            for (URL assets : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                // Each assets folder is opened as a plain directory, so one inside a jar is not
                // read the way the game reads language files from mod jars through its resource
                // packs.
                try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                    for (Path ns : namespaces.toList()) {
                        Path file = ns.resolve("lang/" + code + ".json");
                        if (!Files.exists(file)) continue;
                        try (InputStream in = Files.newInputStream(file)) {
                            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                                .getAsJsonObject().entrySet()
                                .forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
    }
}
