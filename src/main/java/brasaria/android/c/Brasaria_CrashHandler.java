/*
 * Installs itself as the process-wide uncaught exception handler and remembers the handler it
 * replaced. On a crash it logs the stack trace and writes it to a new file under the app's
 * files/crash directory. It then hands the same thread and exception to the previous handler, so
 * the normal crash handling still runs after the report is saved. init must be called with a
 * Context before any crash, because the report path is built from it.
 */
package brasaria.android.c;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import brasaria.tools.android.logs.Logs;

/**
 * 崩溃处理: 记录日志并在 files/crash 下保存报告, 再交给原来的处理器
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {
	private static Brasaria_CrashHandler mInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static Brasaria_CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_CrashHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		// The guard stops a second init from storing this handler as its own predecessor, which
		// would make uncaughtException call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter report = new StringWriter();
		ex.printStackTrace(new PrintWriter(report));
		Logs.e("crash", "thread " + thread.getName() + " " + report);
		try {
			// Each crash gets its own file named after the current time in milliseconds, so
			// reports do not overwrite each other.
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
			writer.write(report.toString());
			writer.close();
		} catch (Exception e) {
			Logs.e("crash", "save report " + e);
		}
		// The previous handler runs even when saving the report failed; without one, the exception
		// ends here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
