/*
 * A trace logger that sends each message two ways. When the app is debuggable, it writes the
 * message to Android logcat. It also hands a TraceEvent to LogContext.appendLogEvent. The debug,
 * info, verbose, warn and error methods do both, while the two print methods only write to logcat
 * and create no event. Logcat text for the other levels comes from formatMessage, which adds the
 * calling thread's name using one shared buffer under a lock. Throwables are turned into text with
 * LoggingUtil.throwableToString before they are logged.
 */
package com.alipay.mobile.common.logging.trace;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.common.logging.util.LoggingUtil;

/**
 * Android trace logger.
 *
 */
public class AndroidTraceLogger implements TraceLogger {

    /**
     * Read once in the constructor; later changes to the app's debuggable state are not seen.
     */
    private boolean debuggable = false;

    /**
     * Created lazily and reused by every formatMessage call; it is only touched inside that
     * synchronized method.
     */
    private StringBuffer buffer;
    
    /**
     * Receives trace events through appendLogEvent.
     */
    private LogContext logContext;
    
    public AndroidTraceLogger(LogContext logContext) {
        Context context = logContext.getApplicationContext();
    	this.logContext = logContext;
        debuggable = LoggingUtil.isDebuggable(context);
    }
    
    /**
     * On thread "main" with content "x" and stack "s", the result is "[main] x s", and without a
     * stack it is "[main] x". The method is synchronized because the buffer is shared, and it
     * clears the buffer after each call so no text carries over.
     */
    private synchronized String formatMessage(String content, String exceptionStacksInfo) {
        if(buffer == null){
            buffer = new StringBuffer();
        }
        String threadName = Thread.currentThread().getName();
        try {
            buffer.append('[')
                .append(threadName)
                .append("] ");
            buffer.append(content);
            if(exceptionStacksInfo != null) {
                buffer.append(" ").append(exceptionStacksInfo);
            }
        } catch (Throwable e) {
        }
        String info = buffer.toString();
        buffer.setLength(0);
        return info;
    }

    @Override
    public void debug(String tagName, String msg) {
        if (debuggable) {
            Log.d(tagName, formatMessage(msg, null));
        }
        // The event carries the raw message; the thread prefix is added only for logcat.
        TraceEvent event = new TraceEvent(tagName, LogEvent.Level.DEBUG, msg, null);
        logContext.appendLogEvent(event);
    }

    @Override
    public void error(String tagName, String msg) {
        if (debuggable) {
            Log.e(tagName, formatMessage(msg, null));
        }
        TraceEvent event = new TraceEvent(tagName, LogEvent.Level.ERROR, msg, null);
        logContext.appendLogEvent(event);
    }

    @Override
    public void info(String tagName, String msg) {
        if (debuggable) {
            Log.i(tagName, formatMessage(msg, null));
        }
        TraceEvent event = new TraceEvent(tagName, LogEvent.Level.INFO, msg, null);
        logContext.appendLogEvent(event);
    }

    @Override
    public void print(String tagName, String msg) {
        if (debuggable) {
            // Unlike the other levels, print writes the message as it is, with no thread prefix,
            // and sends no TraceEvent.
            Log.v(tagName, msg);
        }
    }

    @Override
    public void verbose(String tagName, String msg) {
        if (debuggable) {
            Log.v(tagName, formatMessage(msg, null));
        }
        TraceEvent event = new TraceEvent(tagName, LogEvent.Level.VERBOSE, msg, null);
        logContext.appendLogEvent(event);
    }

    @Override
    public void warn(String tagName, String msg) {
        if (debuggable) {
            Log.w(tagName, formatMessage(msg, null));
        }
        TraceEvent event = new TraceEvent(tagName, LogEvent.Level.WARN, msg, null);
        logContext.appendLogEvent(event);
    }

    @Override
    public void print(String tagName, Throwable tr) {
        if (debuggable) {
            // Logcat gets an empty message and prints the throwable's stack itself; no event is
            // recorded.
            Log.v(tagName, "", tr);
        }
    }

    /* (non-Javadoc)
	 * @see com.alipay.mobile.common.logging.api.trace.TraceLogger#error(java.lang.String, java.lang.Throwable)
	 */
    @Override
    public void error(String tagName, Throwable ex) {
        // With only a throwable, its text becomes the message, and the event's second text is
        // null.
        String exceptionStacksInfo = LoggingUtil.throwableToString(ex);
        if (debuggable) {
            Log.e(tagName, formatMessage(exceptionStacksInfo, null));
        }
        TraceEvent event = new TraceEvent(tagName, LogEvent.Level.ERROR, exceptionStacksInfo, null);
        logContext.appendLogEvent(event);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.trace.TraceLogger#warn(java.lang.String, java.lang.Throwable)
     */
    @Override
    public void warn(String tagName, Throwable tr) {
    	String exceptionStacksInfo = LoggingUtil.throwableToString(tr);
        if (debuggable) {
            Log.w(tagName, formatMessage(exceptionStacksInfo, null));
        }
        TraceEvent event = new TraceEvent(tagName, LogEvent.Level.WARN, exceptionStacksInfo, null);
        logContext.appendLogEvent(event);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.trace.TraceLogger#error(java.lang.String, java.lang.String, java.lang.Throwable)
     */
    @Override
    public void error(String tagName, String msg, Throwable ex) {
        // Message and stack stay separate in the event, but in logcat they are joined by a space.
        String exceptionStacksInfo = LoggingUtil.throwableToString(ex);
        if (debuggable) {
            Log.e(tagName, formatMessage(msg, exceptionStacksInfo));
        }
        TraceEvent event = new TraceEvent(tagName, LogEvent.Level.ERROR, msg, exceptionStacksInfo);
        logContext.appendLogEvent(event);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.trace.TraceLogger#warn(java.lang.String, java.lang.String, java.lang.Throwable)
     */
    @Override
    public void warn(String tagName, String msg, Throwable tr) {
        // Same split as the error variant, at WARN level.
        String exceptionStacksInfo = LoggingUtil.throwableToString(tr);
        if (debuggable) {
            Log.w(tagName, formatMessage(msg, exceptionStacksInfo));
        }
        TraceEvent event = new TraceEvent(tagName, LogEvent.Level.WARN, msg, exceptionStacksInfo);
        logContext.appendLogEvent(event);
    }

}
