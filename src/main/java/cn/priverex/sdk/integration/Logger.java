/*
 * Routes messages to the log4j root logger behind a static on/off switch: setDebugLevel must be
 * called with DEBUG or INFO before addToLog writes anything, and setting NONE drops the logger
 * reference again. All state is static, so one setting applies to the whole process.
 */
package cn.priverex.sdk.integration;

import java.io.File;

public class Logger {
    private static org.apache.log4j.Logger log4jLogger = null;

    private static String  logDir      = "";
    private static DEBUG_LEVEL debugLevel = DEBUG_LEVEL.NONE;

    public enum DEBUG_LEVEL {
        NONE,
        DEBUG,
        INFO;
    }

    /**
     * Only an existing directory is accepted; any other path is ignored without error, and an
     * accepted path is stored and written to the LOG_DIR system property with a trailing slash. A
     * null path throws NullPointerException from the File constructor.
     */
    public static void setLogDir(String path) {
        File d = new File(path);
        if (d.exists() && d.isDirectory()) {
            logDir = d.getAbsolutePath() + "/";
            System.setProperty("LOG_DIR", logDir);
        }
    }

    public static DEBUG_LEVEL getDebugLevel() {
        return debugLevel;
    }

    public static void setDebugLevel(DEBUG_LEVEL level) {
        debugLevel = level;

        if (debugLevel == DEBUG_LEVEL.NONE) {
            if (log4jLogger != null) {
                synchronized (log4jLogger) {
                    log4jLogger = null;
                }
            }
        } else {
            if (log4jLogger == null) {
                log4jLogger = org.apache.log4j.Logger.getRootLogger();
            }
        }

    }

    public static void addToLog(Object message) {
        if (log4jLogger == null || debugLevel == DEBUG_LEVEL.NONE) {
            return;
        } else {
            // DEBUG and INFO both log at log4j's info level, so choosing between them does not
            // change the output here.
            if (debugLevel == DEBUG_LEVEL.DEBUG) {
                log4jLogger.info(message);
            } else if (debugLevel == DEBUG_LEVEL.INFO) {
                log4jLogger.info(message);
            }

        }
    }

    public static void addToLog(Object message, Throwable e) {
        if (log4jLogger == null || debugLevel == DEBUG_LEVEL.NONE) {
            return;
        } else {
            if (debugLevel == DEBUG_LEVEL.DEBUG) {
                log4jLogger.info(message, e);
            } else if (debugLevel == DEBUG_LEVEL.INFO) {
                log4jLogger.info(message, e);
            }

        }
    }

}
