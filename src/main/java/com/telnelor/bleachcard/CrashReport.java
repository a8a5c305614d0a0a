/*
 * Collects crash dumps and uploads them. The constructor installs this object as the process-wide
 * default uncaught-exception handler and starts a thread that resends dumps left from earlier
 * runs. A Java crash is written as a stack trace file in the dump directory; a native crash
 * arrives through onUncaughtNativeException with a dump already on disk. For each dump a
 * serialized .info map of device and app data is saved beside it, the upload runs on a new thread
 * with up to 60 seconds to finish, and then the process is killed. Files are deleted only after a
 * successful upload, so failed ones are retried on the next start.
 */
package com.telnelor.bleachcard;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.telnelor.bleachcard.utils.AppUtils;
import com.telnelor.bleachcard.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

public class CrashReport implements Thread.UncaughtExceptionHandler {

	// 工作在debug模式的引用（主要用于在生产环境严格控制log等的输出）
	private boolean DEBUG = true;
	
    private static final String TAG = "CrashReport";

    /**
     * Extension of Java crash files; sendPreviousCrashReport finds dumps by the .info suffix, not
     * by this value.
     */
    private static final String CRASH_FILE_EXTENSION = "dmp";

    private Context mContext;
    private String mDmpDir;
    /**
     * The handler that was installed before this one, used only when a crash cannot be handled
     * here.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Sent in the dmp_type field to mark where a dump came from.
     */
    public static final int DMP_TYPE_NATIVE = 1;
    public static final int DMP_TYPE_JAVA = 2;

    public CrashReport(Context context, String dmpDir) {
        mContext = context;
        mDmpDir = dmpDir;
        init();
    }

    /**
     * Saves the previous default handler before replacing it, then resends old reports on a
     * background thread so the file and network work stays off the caller's thread.
     */
    private void init() {
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该 CrashHandler 为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // 发送之前没有发送出去的 crash 日志
        Thread thread = new Thread() {
            @Override
            public void run() {
                sendPreviousCrashReport();
            }
        };
        thread.start();
    }

    private void killSelf() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Gets the path of a dump the native side has already written; sendCrashReport kills the
     * process once the file exists, so true is returned only when the path is null or the file is
     * missing.
     */
    public boolean onUncaughtNativeException(String dmpFilePath) {
        sendCrashReport(DMP_TYPE_NATIVE, dmpFilePath);
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // If handleException returns true, the process was already killed inside sendCrashReport;
        // the previous handler runs only when no dump file could be written.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
            killSelf();
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A failed write gives a null path, which makes the result false.
        String dmpFilePath = saveCrashInfoToFile(ex);
        return sendCrashReport(DMP_TYPE_JAVA, dmpFilePath);
    }

    private Map<String, String> getInfo() {
        Map<String, String> info = new HashMap<String, String>();
        
        DateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String time = format.format(new Date());
        info.put("dmp_time", time);

        // Appending an empty string turns each value, the int codes included, into a String, and a
        // null into the text null.
        info.put("model", Build.MODEL + "");
        info.put("os_version_code", Build.VERSION.SDK_INT + "");
        info.put("os_version_name", Build.VERSION.RELEASE + "");
        info.put("version_code", AppUtils.getVersionCode(mContext) + "");
        info.put("version_name", AppUtils.getVersionName(mContext) + "");

        return info;
    }

    /**
     * 保存info文件并在线程中发送dmp文件到服务器，最多等待60秒后结束进程。
     *
     * @return dmp文件存在时返回true，否则返回false
     */
    private boolean sendCrashReport(int dmpType, String dmpFilePath) {
        Log.i(TAG, "sendCrashReport");

        boolean tryReportToServer = false;
        // Nothing is sent and false is returned when the path is null or the file does not exist.
        if (dmpFilePath != null) {
            final File dmpFile = new File(dmpFilePath);
            if (dmpFile.exists()) {
                final Map<String, String> info = getInfo();
                info.put("dmp_type", dmpType + "");

                // 保存info序列化对象，因为可能发送不成功
                String dmpInfoPath = dmpFile.getParent() + "/"
                        + dmpFile.getName() + ".info";
                final File dmpInfoFile = new File(dmpInfoPath);
                FileOutputStream fos = null;
                // A failed write is only printed; the upload still uses the map in memory, but
                // without a .info file a failed upload is not retried later.
                try {
                    fos = new FileOutputStream(dmpInfoFile);
                    ObjectOutputStream stream = new ObjectOutputStream(fos);
                    stream.writeObject(info);
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        doSendCrashReport(info, dmpInfoFile, dmpFile);
                    }
                };
                thread.start();
                try {
                    // Waits at most 60000 ms for the upload; the process is killed afterwards
                    // whether or not it finished.
                    thread.join(60*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                killSelf();
                tryReportToServer = true;
            }
        }
        return tryReportToServer;
    }

    /**
     * 同步上传dmp文件及其信息，成功后删除本地文件
     */
    private void doSendCrashReport(Map<String, String> info, final File dmpInfoFile, final File dmpFile) {
        try {
            RequestParams params = new RequestParams();

            for (Map.Entry<String, String> item : info.entrySet()) {
                params.put(item.getKey(), item.getValue());
            }
            params.put("file", dmpFile);

            Log.i(TAG, "Start Sending CrashReport");
            SyncHttpClient client = new SyncHttpClient();
            client.post(Constants.CRASH_REPORT_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i(TAG, "Send CrashReport Success");
                    dmpFile.delete();
                    dmpInfoFile.delete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.i(TAG, "Send CrashReport Failed");
                }

            });
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                Log.e(TAG, message);
            }
            String stackTraceLog = Log.getStackTraceString(e);
            Log.e(TAG, stackTraceLog);
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件路径, 便于将文件传送到服务器
     */
    private String saveCrashInfoToFile(Throwable ex) {
        StringBuffer sb = new StringBuffer();

        // 堆栈信息
        {
            Writer writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            ex.printStackTrace(printer);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printer);
                cause = cause.getCause();
            }
            printer.close();
            String result = writer.toString();
            Log.e(TAG, result);
            sb.append(result);
        }

        FileOutputStream fos = null;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(new Date());
            // Two crashes in the same second map to one name, so the later write replaces the
            // earlier file.
            final String fileName = mDmpDir + "/" + time + "."
                    + CRASH_FILE_EXTENSION;
            fos = new FileOutputStream(fileName);
            // getBytes uses the platform default charset.
            fos.write(sb.toString().getBytes());
            return fileName;
        } catch (Exception e) {
            if (DEBUG) Log.e(TAG, "an error occured while writing file...", e);
        } finally {
        	if (DEBUG && fos != null)
	            try {
	                fos.close();
	            } catch (IOException e) {
	            	if (DEBUG) e.printStackTrace();
	            }
        }
        return null;
    }

    /**
     * Resends each .info file in the dump directory, looking for its dump beside it under the name
     * FileUtils.getFileBasename gives for the info file.
     */
    private void sendPreviousCrashReport() {
        Log.i(TAG, "sendPreviousCrashReport");

        File dmpDirFile = new File(mDmpDir);
        FilenameFilter fileFilter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".info");
            }
        };
        File[] dmpInfoFiles = dmpDirFile.listFiles(fileFilter);
        // Each upload blocks this background thread until it ends, so reports go out one at a
        // time.
        for (final File dmpInfoFile : dmpInfoFiles) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(dmpInfoFile);
                ObjectInputStream stream = new ObjectInputStream(fis);
                Map<String, String> info = (Map<String, String>) stream
                        .readObject();
                stream.close();

                File dmpFile = new File(dmpInfoFile.getParent()
                        + "/" + FileUtils.getFileBasename(dmpInfoFile));
                // An info file whose dump is gone is deleted so it is not read again on later
                // starts.
                if (!dmpFile.exists()) {
                    dmpInfoFile.delete();
                    continue;
                }
                doSendCrashReport(info, dmpInfoFile, dmpFile);
            } catch (Exception e) {
                String message = e.getMessage();
                if (message != null) {
                    Log.e(TAG, message);
                }
                String stackTraceLog = Log.getStackTraceString(e);
                Log.e(TAG, stackTraceLog);
            } finally {
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }
}
