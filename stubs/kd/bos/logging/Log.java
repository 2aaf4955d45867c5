/*
 * Stand-in for the platform's log: writes through java.util.logging, "{}" filled from the
 * arguments, a last Throwable argument attached.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void info(String format, Object... args) {
        write(Level.INFO, format, args);
    }

    public void error(String format, Object... args) {
        write(Level.SEVERE, format, args);
    }

    private void write(Level level, String format, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        int argIndex = 0;
        int at;
        while ((at = format.indexOf("{}", from)) >= 0 && argIndex < args.length) {
            text.append(format, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        text.append(format.substring(from));
        Object last = args.length > argIndex ? args[args.length - 1] : null;
        logger.log(level, text.toString(), last instanceof Throwable ? (Throwable) last : null);
    }
}
