package Engine;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Appends coded messages, one line each, to a log file.
 */
public class Logger {

    private final Path file;

    public Logger(String fileName) {
        this.file = Paths.get(fileName);
    }

    /**
     * Adds the line "code msg" to the log file; it is written when this returns.
     */
    public void writeMsg(String code, String msg) {
        try {
            Files.writeString(file, code + " " + msg + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
