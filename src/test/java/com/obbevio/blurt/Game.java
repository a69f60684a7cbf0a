package com.obbevio.blurt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubs.Runner;

/** A game in a fresh folder, loaded as the runner loads it and driven by the runner's lines. */
final class Game {
    /** Tests leave nothing to chance unless they ask for it. */
    static final String SURE = "{\"luckyChance\": 0}";

    final Runner runner;
    final Path dir;

    Game(Path dir, String settings, String... lines) throws IOException {
        this.dir = dir;
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/blurt-server.json"), settings);
        runner = new Runner(dir);
        out(lines);
    }

    /** Runs the lines and returns what they printed, a line each. */
    String out(String... lines) {
        List<String> printed = runner.server.printed;
        int from = printed.size();
        for (String line : lines) runner.line(line);
        return String.join("\n", printed.subList(from, printed.size()));
    }

    static int count(String out, String part) {
        return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
