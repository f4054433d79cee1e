/*
 * Sends log4j output to debugLog.txt inside a given directory. Short static methods log at debug,
 * error, info, warn and fatal level through one shared logger. configure must run before any of
 * them, since mLogger starts null. setUser can later swap in a logger named after the operator.
 */
package com.taltetor.common.log4j;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 日志信息同时保存一份到文件(Log4j)
 */
public final class Log4jConfigure {

	private static Logger mLogger = null;

	public static void configure(final String fileDir) {
		final LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(fileDir + File.separator + "debugLog.txt");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.DEBUG);
		// Each line holds the date, the level padded to five characters, the last two parts of the
		// logger name, the source line number and the message.
		logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
		// 5 * 1024 * 1024 = 5,242,880 bytes per log file.
		logConfigurator.setMaxFileSize(1024 * 1024 * 5);
		logConfigurator.setImmediateFlush(true);
		logConfigurator.configure();

		mLogger = Logger.getLogger("系统日志");
	}

	public static void setUser(String username) {
		mLogger = Logger.getLogger("操作人员：" + username);
	}

	public static void d(String msg) {
		mLogger.debug(msg);
	}

	public static void e(String msg) {
		mLogger.error(msg);
	}

	public static void i(String msg) {
		mLogger.info(msg);
	}

	public static void w(String msg) {
		mLogger.warn(msg);
	}

	public static void f(String msg) {
		mLogger.fatal(msg);
	}

}
