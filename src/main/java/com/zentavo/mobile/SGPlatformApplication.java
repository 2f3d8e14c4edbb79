/*
 * Installs itself as the process-wide uncaught exception handler, forwards application lifecycle
 * callbacks to SGSDK, and keeps a static reference to the running instance. The constructor
 * empties the log folder and creates a fresh, empty, timestamped log file there. On a crash,
 * uncaughtException writes the current logcat buffer and the stack trace to a crash file. It then
 * passes the exception to the handler that was installed before.
 */
package com.zentavo.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;

import com.zentavo.game.sdk.SGSDK;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.PhoneBaseInfoHelper;
import com.zentavo.mobile.status.SGBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 透传Logcat信息和异常到文件 UncaughtExceptionHandler
 */
public class SGPlatformApplication extends Application implements Thread.UncaughtExceptionHandler {
	private static final boolean DEBUG = false;
	/**
	 * Default handler that was in place before this one; kept so crashes are still passed on after
	 * the crash file is written.
	 */
	private Thread.UncaughtExceptionHandler originalHandler;

	private static SGPlatformApplication app;

	public static SGPlatformApplication getApp() {
		if (app == null) {
			app = new SGPlatformApplication();
		}
		return app;
	}

	public static Application getApplication() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// SGSDK is notified before app is assigned, so during onAppCreate getApplication still
		// returns the earlier value, which is null on first launch.
		SGSDK.getInstance().onAppCreate(this);
		app = this;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		SGSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SGSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	public SGPlatformApplication() {
		// The old default is read before it is replaced; swapping these two lines would store this
		// object as its own fallback, and uncaughtException would call itself.
		originalHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		try {
			// Old files under the log folder are removed first. If the folder cannot be made,
			// getLogExternalRoot returns null, getPath throws, and the empty catch skips the rest.
			CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
			File root = getLogExternalRoot();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
			// The name is "sg" plus the time in pattern yyyy-MM-dd_HH.mm.ss.SSS plus ".log"; the
			// stream is closed at once, so the file is created empty.
			File logcat = new File(root, "sg" + formatter.format(new Date()) + ".log");
			FileOutputStream fos = new FileOutputStream(logcat);
			PrintStream ps = new PrintStream(fos);
			ps.close();
		} catch (Exception e) {

		}
	}

	//默认的根目录
	private File getExternalRoot() {
		// Returns the com.zentavo.mobile folder under external storage, creating it if needed, or
		// null when there is no storage path or mkdirs fails.
		File root = Environment.getExternalStorageDirectory();
		if (root != null) {
			root = new File(root, "com.zentavo.mobile");
			if (!root.exists()) {
				if (!root.mkdirs()) {
					root = null;
				}
			}
		}

		return root;
	}

	//日志文件所在目录
	private File getLogExternalRoot() {
		// Same rule one level deeper, in a log subfolder; mkdirs also creates the parent folder.
		File root = Environment.getExternalStorageDirectory();
		if (root != null) {
			root = new File(root, "com.zentavo.mobile" + File.separator + "log");
			if (!root.exists()) {
				if (!root.mkdirs()) {
					root = null;
				}
			}
		}

		return root;
	}

	public boolean isExternalStorageEnough(long gbSize) {
		boolean enough = false;
		if (("mounted").equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Compares the argument with free bytes, which is block size times available blocks.
			// With 4096-byte blocks and 1000 free, that is 4,096,000, so any argument below it
			// returns true; unmounted storage returns false.
			enough = gbSize < blockSize * availableBlocks;
		}
		return enough;
	}

	private void logcat(PrintWriter pw) {
		try {
			// Runs logcat -d, which dumps the buffer and exits, in long format with every tag at
			// verbose level. Each line is copied to pw; a failure is swallowed and keeps what was
			// already copied.
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			commandLine.add("-d");
			commandLine.add("-v");
			commandLine.add("long");
			commandLine.add("*:V");

			Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			String separator = System.getProperty("line.separator");
			while ((line = bufferedReader.readLine()) != null) {
				pw.append(line);
				pw.append(separator);
			}
			bufferedReader.close();
		} catch (Exception e) {

		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		try {
			File root = getExternalRoot();
			String time = "";
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);
			time = formatter.format(new Date());
			String udid = PhoneBaseInfoHelper.getUDID(SGBaseInfo.gContext);
			// The crash file goes to getExternalRoot, not the log folder, and is named
			// crash_<udid>_<time>.html with pattern yyyy-MM-dd HH.mm.ss.SSS; the logcat dump
			// precedes the stack trace.
			File crash = new File(root, "crash_" + udid + "_" + time + ".html");
			FileOutputStream fos = new FileOutputStream(crash);
			PrintWriter pw = new PrintWriter(fos);
			logcat(pw);
			exception.printStackTrace(pw);

			pw.close();
		} catch (Exception e) {

		} finally {
			// Runs in finally, so the earlier handler gets the exception even when writing the
			// crash file failed.
			if (originalHandler != null) {
				originalHandler.uncaughtException(thread, exception);
			}
		}
	}
}
