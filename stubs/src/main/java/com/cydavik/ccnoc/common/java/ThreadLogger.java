/*
 * Stand-in for the host's ThreadLogger: only the members that the plugin calls. Each line goes to
 * java.util.logging, behind the prefix that the calling thread pushed last.
 */
package com.cydavik.ccnoc.common.java;

import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadLogger {

	private static final ThreadLocal<Deque<String>> s_prefixes = ThreadLocal.withInitial(ArrayDeque::new);

	private final Logger m_logger;

	private ThreadLogger(Logger logger) {
		m_logger = logger;
	}

	public static void pushPrefix(String prefix) {
		s_prefixes.get().push(prefix);
	}

	public static void popPrefix() {
		s_prefixes.get().poll();
	}

	public static ThreadLogger getLogger(Class<?> cls) {
		return new ThreadLogger(Logger.getLogger(cls.getName()));
	}

	public boolean isTraceEnabled() { return m_logger.isLoggable(Level.FINEST); }
	public boolean isDebugEnabled() { return m_logger.isLoggable(Level.FINE); }
	public boolean isInfoEnabled() { return m_logger.isLoggable(Level.INFO); }

	public void trace(String message, Object... args) { log(Level.FINEST, message, args, null); }
	public void trace(String message, Throwable t) { log(Level.FINEST, message, null, t); }
	public void debug(String message, Object... args) { log(Level.FINE, message, args, null); }
	public void info(String message) { log(Level.INFO, message, null, null); }
	public void warn(String message, Object... args) { log(Level.WARNING, message, args, null); }
	public void warn(String message, Throwable t) { log(Level.WARNING, message, null, t); }
	public void error(String message, Object... args) { log(Level.SEVERE, message, args, null); }
	public void error(String message, Throwable t) { log(Level.SEVERE, message, null, t); }
	public void fatal(String message) { log(Level.SEVERE, message, null, null); }

	private void log(Level level, String message, Object[] args, Throwable t) {
		if (!m_logger.isLoggable(level)) {
			return;
		}
		String prefix = s_prefixes.get().peek();
		String text = args == null || args.length == 0 ? message : MessageFormat.format(message, args);
		m_logger.logp(level, m_logger.getName(), null, prefix == null ? text : "[" + prefix + "] " + text, t);
	}
}
