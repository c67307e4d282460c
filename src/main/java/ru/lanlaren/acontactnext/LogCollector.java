/*
 * Runs logcat as a child process to capture log lines, detects crash stack frames from this app's
 * package, and turns captured lines into text reports that are saved to external storage or
 * emailed. collect() fills mLastLogs, which saveLog and sendLog later read, so collect() must run
 * first for the report to hold current logs. getReportText puts a header with device, CPU and
 * process info before the logs. It can also prepend a trimmed tail of the previously saved log
 * file. Crash timestamps already reported are kept as keys in a private SharedPreferences file.
 */
package ru.lanlaren.acontactnext;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.support.toast.ToastCompat;

public class LogCollector {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String LOG_TAG = LogCollector.class.getSimpleName();
    /**
     * Limit on combined previous-session and current lines used by getReportText when it mixes in
     * older logs.
     */
    private static final int last500length = 500;
    /**
     * logcat -v output format used when collectLog receives a null format.
     */
    private String sDefaultFormat = "threadtime";
    /**
     * Filled by collect() and read by saveLog and getReportText(String); collectLog clears it
     * before refilling.
     */
    private ArrayList<String> mLastLogs;
    private Context mContext;
    private String mPackageName;
    /**
     * Matches a whole logcat line from the AndroidRuntime tag whose message is a stack frame
     * starting with "at <package>". The package dots are escaped so they match literally. Group 1
     * captures everything before "E/", which in "time" format is the timestamp prefix.
     */
    private Pattern mPattern;
    private SharedPreferences mPrefs;

    public LogCollector(Context context) {
        this.mContext = context;
        this.mPackageName = context.getPackageName();
        String pattern = String.format("(.*)E\\/AndroidRuntime\\(\\s*\\d+\\)\\:\\s*at\\s%s.*",
                new Object[]{this.mPackageName.replace(".", "\\.")});
        this.mPattern = Pattern.compile(pattern);
        // Used as a set of already-reported crash timestamps: each key is a captured prefix and
        // its value is true.
        this.mPrefs = this.mContext.getSharedPreferences("LogCollector", Context.MODE_PRIVATE);
        this.mLastLogs = new ArrayList<String>();
    }

    /**
     * Builds the arguments "logcat -d -v <format> [-b <buffer>] <filterSpecs...>" and adds each
     * output line, in logcat order, to outLines after clearing it. If exec fails, outLines stays
     * empty. If reading fails partway, the lines read so far remain.
     */
    private void collectLog(List<String> outLines, String format, String buffer,
                            String[] filterSpecs, boolean su) {
        outLines.clear();
        ArrayList<String> params = new ArrayList<String>();
        if (format == null)
            format = this.sDefaultFormat;
        params.add("-v");
        params.add(format);
        if (buffer != null) {
            params.add("-b");
            params.add(buffer);
        }
        if (filterSpecs != null) {
            for (String filterSpec : filterSpecs) {
                params.add(filterSpec);
            }
        }
        new StringBuilder();
        try {
            ArrayList<String> cmdList = new ArrayList<String>();
            cmdList.add("logcat");
            // -d makes logcat dump the current buffer and exit, so readLine reaches end of stream
            // and the loop below terminates.
            cmdList.add("-d");
            cmdList.addAll(params);
            Process process = Runtime.getRuntime().exec(cmdList.toArray
                    (new String[0]));
            BufferedReader bufferedReader = new BufferedReader(new
                    InputStreamReader(process.getInputStream()));
            for (; ; ) {
                String line = bufferedReader.readLine();
                if (line == null)
                    break;
                outLines.add(line);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("collectAndSendLog failed - format:%s, buffer:%s," +
                    " filterSpecs:%s", new Object[]{format, buffer, filterSpecs}), e);
            return;
        } catch (Exception exc) {
            Log.e(LOG_TAG, exc.toString());
        }
    }

    /**
     * Checks READ_LOGS for a fixed package name. On API 16+ it tries to grant the permission
     * through a root shell. It then dumps all tags at verbose level in "long" format to a file and
     * shows a toast with either the saved path or a failure message.
     */
    public void monitor()
    {
        String pname = "ru.lanlaren.acontactnexttrial";
        String CMDLINE_GRANTPERMS[] = { "su", "-c", null };

        PackageManager pm = mContext.getPackageManager();
        if (pm.checkPermission(Manifest.permission.READ_LOGS, pname) !=
                PackageManager.PERMISSION_GRANTED) {
            Log.e("LogCollector", "we do not have the READ_LOGS permission!");

            if (Build.VERSION.SDK_INT >= 16) {
                // Try to grant READ_LOGS to the app through a root shell
                Log.e("LogCollector", "Working around JellyBeans 'feature'...");
                try {
                    CMDLINE_GRANTPERMS[2] = String.format("pm grant %s " + Manifest.permission
                            .READ_LOGS, pname);
                    Process process = Runtime.getRuntime().exec(CMDLINE_GRANTPERMS);
                    // waitFor blocks until the shell exits; a nonzero exit code means the grant
                    // command did not succeed.
                    int res = process.waitFor();
                    Log.e("LogCollector", "exec returned: " + res);
                    if (res != 0) Log.e("LogCollector", "failed to become root");
                } catch (Exception e) {
                    Log.e("LogCollector", "exec(): " + e);
                    ToastCompat.makeText(mContext, "Failed to obtain READ_LOGS permission",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        else Log.e("LogCollector", "we have the READ_LOGS permission already!");

        final ArrayList<String> lines = new ArrayList<>();
        // "*:V" passes every tag at every priority.
        final String[] filterSpecs = {"*:V"};
        collectLog(lines, "long", null, filterSpecs, true);
        Log.e("LogCollector", "Lines counter: " + String.valueOf(lines.size()));
        // delete=true replaces any earlier monitor file. saveLogToFile returns "" when storage is
        // denied, there are no lines, or writing throws, and that selects the failure toast.
        final String retfile = saveLogToFile("ru.lanlaren.acontactnexttrial_monitor.txt", lines, true,
                "", false);
        if (retfile.length() > 0) ToastCompat.makeText(mContext, "Log saved to " + retfile, Toast
                .LENGTH_LONG).show();
        else ToastCompat.makeText(mContext, "Can't save log", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true if any error-level line matches mPattern with a timestamp not yet in prefs, and
     * records each new timestamp. A second call over the same log therefore returns false for
     * those crashes.
     */
    public boolean hasForceCloseHappened()
    {
        String[] filterSpecs = new String[1];
        filterSpecs[0] = ("*:E");
        ArrayList<String> lines = new ArrayList<String>();
        // With "time" format, group 1 is the timestamp prefix that serves as the prefs key.
        collectLog(lines, "time", null, filterSpecs, false);
        if (lines.size() > 0) {
            boolean happened = false;
            Iterator<String> iterator = lines.iterator();
            while (iterator.hasNext()) {
                String line = iterator.next();
                Matcher matcher = this.mPattern.matcher(line);
                boolean isMyStackTrace = matcher.matches();
                SharedPreferences prefs = this.mPrefs;
                if (isMyStackTrace) {
                    String date = matcher.group(1);
                    // The default false makes unseen timestamps count as new; commit() writes
                    // synchronously before the loop continues.
                    if (!prefs.getBoolean(date, false)) {
                        happened = true;
                        prefs.edit().putBoolean(date, true).commit();
                    }
                }
            }
            return happened;
        }
        return false;
    }

    /**
     * Same scan as hasForceCloseHappened but it never writes prefs, so repeated calls give the
     * same answer until hasForceCloseHappened marks the entries.
     */
    public boolean checkPrevForceClose() {
        String[] filterSpecs = new String[1];
        filterSpecs[0] = ("*:E");
        ArrayList<String> lines = new ArrayList<String>();
        collectLog(lines, "time", null, filterSpecs, false);
        if (lines.size() > 0) {
            boolean happened = false;
            Iterator<String> iterator = lines.iterator();
            while (iterator.hasNext()) {
                String line = iterator.next();
                Matcher matcher = this.mPattern.matcher(line);
                boolean isMyStackTrace = matcher.matches();
                SharedPreferences prefs = this.mPrefs;
                if (isMyStackTrace) {
                    String date = matcher.group(1);
                    if (!prefs.getBoolean(date, false)) {
                        happened = true;
                    }
                }
            }
            return happened;
        }
        return false;
    }

    /**
     * Builds one "pid<TAB>name" line for each entry returned by getRunningAppProcesses, after a
     * "Process Info:" heading.
     */
    private String collectPIDAppNames() {
        ActivityManager am = (ActivityManager) mContext.getSystemService
                (Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        String Result = "Process Info:\n";
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info =
                    (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                Result += String.valueOf(info.pid) + "\t" + info.processName + "\n";
            } catch (Exception e) {
            }
        }
        return Result;
    }

    private String collectPhoneInfo()
    {
        String info = "Phone Info:\n" +
                String.format("BRAND:%s\nDEVICE:%s\nBOARD:%s\nDISPLAY:%s\nMODEL:%s\nPRODUCT:%s\nRELEASE:%s\nSDK_INT:%s\n",
                new Object[] { Build.BRAND, Build.DEVICE, Build.BOARD, Build.DISPLAY, Build.MODEL, Build.PRODUCT,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT });
        return info;
    }

    /**
     * Reads /proc/cpuinfo from a "cat" child process in 1024-byte chunks. Each chunk is decoded
     * separately with the default charset. On IOException, whatever was appended so far is
     * returned, possibly only the heading.
     */
    private String collectCPUInfo()
    {
        String result = "CPU Info:\n";
        ProcessBuilder cmd;
        try{
            String[] args = {"cat", "/proc/cpuinfo"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int len;
            while((len = in.read(re)) != -1){
                // Only the len bytes just read are decoded, so bytes left over from an earlier,
                // longer read are not repeated.
                byte[] bb = Arrays.copyOfRange(re, 0, len);
                result += new String(bb);
            }
            in.close();
        } catch(IOException ex){
        }
        return result;
    }

    /**
     * Fills mLastLogs with the default buffer in threadtime format without filters. Returns false
     * when nothing was read, for example when logcat could not be started.
     */
    public boolean collect() {
        ArrayList<String> lines = this.mLastLogs;
        collectLog(lines, null, null, null, false);
        return lines.size() > 0;
    }

    /**
     * Produces the preface, then phone, CPU and process sections, each set apart by blank lines.
     */
    private String getReportHeader(String preface) {
        StringBuilder sb = new StringBuilder(preface).append(LINE_SEPARATOR);
        sb.append(LINE_SEPARATOR).append(collectPhoneInfo());
        sb.append(LINE_SEPARATOR).append(collectCPUInfo()).append(LINE_SEPARATOR);
        sb.append(LINE_SEPARATOR).append(collectPIDAppNames()).append
                (LINE_SEPARATOR);
        return sb.toString();
    }

    /**
     * From the previously saved log file, appends the three lines before the first "Logs:" line,
     * that line itself, and everything after it. In files written by getReportText, those three
     * lines are the version name, the date and a blank line. Nothing is added if the file is
     * missing, storage is denied or no marker exists. Empty strings fill the window when fewer
     * than three lines precede the marker.
     */
    private void getReportPrevSessionsText(ArrayList<String> lines) {
        File logFile = new java.io.File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ru.lanlaren" + ".acontactnexttrial_log.txt");

        if (!logFile.exists()) return;

        if (Utils.isAccessToExternalStorageDenied()) return;

        // Sliding window holding the three most recent lines seen before the marker.
        String[] last3 = { "", "", "" };
        boolean adding = false;

        try {
            String line;
            BufferedReader buf = new BufferedReader(new FileReader(logFile));
            try {
                while ((line = buf.readLine()) != null) {
                    // Placed before the marker test so the "Logs:" line is added only once, by the
                    // block below.
                    if (adding) lines.add(line);
                    if (!adding && line.startsWith("Logs:")) {
                        lines.add(last3[0]);
                        lines.add(last3[1]);
                        lines.add(last3[2]);
                        lines.add(line);
                        adding = true;
                    }
                    if (!adding) {
                        last3[0] = last3[1]; last3[1] = last3[2]; last3[2] = line;
                    }
                }
            } finally {
                buf.close();
            }
        }
        catch (IOException ex) {
        }
        return;
    }

    /**
     * Report built from mLastLogs with previous-session text, followed by a "---" separator and a
     * localized question string.
     */
    private String getReportText(String preface) {
        StringBuilder sb = new StringBuilder(getReportText(this.mLastLogs, true, preface));
        sb.append(LINE_SEPARATOR).append(LINE_SEPARATOR).append("---").append
                (LINE_SEPARATOR).append(this.mContext.getResources().getString(R.string.errorlog_what_problem))
                .append(LINE_SEPARATOR);
        return sb.toString();
    }

    /**
     * Layout: header, then an optional previous-session block, then version, date, "Logs:" and
     * each current line. Previous logs are used only while current lines number fewer than 500,
     * and they are trimmed so the total stays near 500.
     */
    private String getReportText(ArrayList<String> lines, boolean last500, String preface) {
        StringBuilder sb = new StringBuilder();
        sb.append(getReportHeader(preface));
        sb.append(LINE_SEPARATOR).append(LINE_SEPARATOR);

        //Getting previous logs
        ArrayList<String> logs = new ArrayList<String>();
        if (last500) {
            getReportPrevSessionsText(logs);
            if (lines.size() < last500length) {
                // Everything fits: for example, 300 current lines plus 150 previous lines gives
                // 450, which is at most 500, so all previous lines are appended.
                if (logs.size() + lines.size() <= last500length) {
                    for (String l : logs) {
                        sb.append(LINE_SEPARATOR).append(l);
                    }
                } else {
                    // offs is the remaining room; for example, 400 current lines gives offs 100,
                    // so the last 100 previous lines form the tail.
                    int offs = last500length - lines.size();
                    // offs > 4 guarantees the start index logs.size()+4-offs is at most
                    // logs.size()-1. The backward search finds the last "Logs:" marker at or
                    // before that index, so the marker, its three header lines and "..." can be
                    // printed before the tail.
                    if (offs > 4) {
                        for (int ll = logs.size() + 4 - offs; ll >= 0; ll--) {
                            if (logs.get(ll).startsWith("Logs:")) {
                                if (ll >= 3) {
                                    sb.append(LINE_SEPARATOR).append(logs.get(ll - 3));
                                    sb.append(LINE_SEPARATOR).append(logs.get(ll - 2));
                                    sb.append(LINE_SEPARATOR).append(logs.get(ll - 1));
                                    sb.append(LINE_SEPARATOR).append(logs.get(ll));
                                    sb.append(LINE_SEPARATOR).append("...");
                                    // If the marker falls inside the tail, offs shrinks so the
                                    // tail starts just after it. Example: size 1000 and offs 100
                                    // put the tail start at 900. A marker at 903 gives offs =
                                    // 100-(903-900+1) = 96, so the tail starts at 904 and no line
                                    // is printed twice.
                                    if (ll >= logs.size() - offs)
                                        offs -= ll - (logs.size() - offs) + 1;
                                }
                                break;
                            }
                        }
                    }
                    // Appends the last offs previous lines.
                    for (int ll = logs.size() - offs; ll < logs.size(); ll++) {
                        sb.append(LINE_SEPARATOR).append(logs.get(ll));
                    }
                }
                sb.append(LINE_SEPARATOR).append(LINE_SEPARATOR);
            }
        }

        //Setting current logs
        try
        {
            // Version name of this package; if the package lookup throws NameNotFoundException,
            // the version line is left out.
            String versionName = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionName;
            sb.append(versionName).append(LINE_SEPARATOR);
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }

        // The version, date and blank line written here are the three lines
        // getReportPrevSessionsText later keeps before "Logs:".
        sb.append(DateFormat.getDateTimeInstance().format(new Date())).append(LINE_SEPARATOR).append(LINE_SEPARATOR);
        sb.append("Logs:").append(LINE_SEPARATOR);
        for (String line : lines) {
            sb.append(LINE_SEPARATOR).append(line);
        }

        return sb.toString();
    }

    /**
     * First tries an email with the full report as its body. If composeEmail_sendto returns false,
     * it requests storage permissions. Once they are granted, it saves the report with saveLog and
     * composes a mail that attaches a file and carries only the question text as body.
     */
    public void sendLog(final Activity activity, final String email, final String subject,
                        final String preface) {
        if (Utils.composeEmail_sendto(activity, new String[]{email}, subject, getReportText(preface)) == false) {
            Permissions.check(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    null, null, new PermissionHandler() {

                        @Override
                        public void onGranted() {
                            // The preface passed here spans two lines.
                            saveLog("ru.lanlaren.acontactnexttrial" + "\n" + "Log");
                            Utils.composeEmail_send(activity, new String[]{email}, subject,
                                    mContext.getResources().getString(R.string.errorlog_what_problem) + "\n\n",
                                    Uri.fromFile(new java.io.File(Environment
                                            .getExternalStorageDirectory().getAbsolutePath() + "/" + "ru" + "" + "" + "" + "." +
                                            "" + "agc.acontactnexttrial_log.txt")));
                        }
                    });
        }
    }

    /**
     * Writes the report to the external storage root plus FileName, creating parent directories
     * when needed. Returns the file path, or "" if storage is denied, logs is empty, or any step
     * throws. With delete=false, the report is appended, because the FileWriter opens in append
     * mode.
     */
    public String saveLogToFile(String FileName, ArrayList<String> logs, boolean delete, String preface, boolean
            appendPrevSessionsLogs) {
        String Result = "";
        if (Utils.isAccessToExternalStorageDenied()) return Result;
        if (logs.size() > 0) {
            try
            {
                StringBuilder sb = new StringBuilder();
                java.io.File logFile = new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/" + FileName);
                if (logFile.getParentFile().exists() == false) logFile.getParentFile().mkdirs();

                // The report is built before the delete below, so previous-session text is still
                // read from the old file when it is the same file being replaced.
                sb.append(getReportText(logs, appendPrevSessionsLogs, preface));

                if ((delete) && (logFile.exists()))
                {
                    logFile.delete();
                }
                if (!logFile.exists()) logFile.createNewFile();
                FileWriter fileWriter = new FileWriter(logFile, true);
                final BufferedWriter out = new BufferedWriter(fileWriter);
                try {
                    out.write(sb.toString());
                    out.flush();
                } finally {
                    // Closing the BufferedWriter also closes the wrapped FileWriter; the second
                    // close has no further effect under the Closeable contract.
                    out.close();
                    fileWriter.close();
                }
                Result = logFile.toString();
            }
            catch (Exception e) {
            }
        }
    return Result;
    }

    /**
     * Saves mLastLogs to the fixed log file, replacing it. The previous contents are carried
     * forward in trimmed form because the report is built before the file is deleted.
     */
    public void saveLog(String preface) {
        saveLogToFile("ru.lanlaren.acontactnexttrial_log.txt", this
                .mLastLogs, true, preface, true);
    }
}
