/*
 * Writes formatted log lines to rolling files in the configured log directory, running on the
 * writer thread inherited from BaseLogger. Before each line it checks that a stream is open on an
 * existing file; if not, it prunes the oldest file when the directory holds too many, picks the
 * newest log file or a new timestamp-named one, and opens it for append. The line is then written
 * in UTF-8 and flushed, and once the file reaches 5 MB the stream is closed so the next line
 * starts a new file.
 */
package app.logging2;

import app.util2.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public final class FileLogger extends BaseLogger {
    public AtomicReference<File> currentFile = new AtomicReference<>();
    public BufferedOutputStream writer;

    public FileLogger() {

    }

    public static class FileLoggerHolder {
        public static final FileLogger instance = new FileLogger();

        public static FileLogger get() {
            return instance;
        }
    }

    public static FileLogger getInstance() {
        return FileLoggerHolder.get();
    }

    @Override
    public void writeMessage(String line) {
        if (line == null) {
            return;
        }
        // Reopening happens lazily here, after closeWriter, an IO error, or deletion of the
        // current file from outside this class.
        if (shouldRotate()) {
            openWriter(getLogFile());
        }
        writeLine(line, currentFile.get());
    }


    @Override
    public void onStart() {
        loadLimits();
        ensureLogDir();

    }

    @Override
    public void onStop() {
        closeWriter();

    }



    /**
     * At most the single oldest file is removed per call, and only when more than 50 .log files
     * exist. Example: 51 files whose newest holds 5,300,000 bytes lose their oldest file and get a
     * fresh file, since 5,300,000 is at least 5,242,880.
     */
    public final File getLogFile() {
        String logPath = Logger.getConfig().getLogDir();
        File[] logs = listLogFiles(logPath);
        File oldestFile = findEdgeFile(logs, true);
        if (logs != null) {
            if (logs.length > 50 && oldestFile != null) {
                try {
                    oldestFile.delete();
                } catch (Exception e) {
                    System.out.print("delete the oldest log[" + oldestFile + "] err=" + e);
                }
            }
        }
        File newestFile = findEdgeFile(logs, false);
        if (newestFile == null || newestFile.length() >= MB * 5) {
            newestFile = new File(logPath, newLogFileName());
        }
        currentFile.set(newestFile);
        return newestFile;
    }


    public final void ensureLogDir() {
        File logDir = new File(Logger.getConfig().getLogDir());
        if (logDir.exists())
            return;
        logDir.mkdirs();
    }

    public final String newLogFileName() {
        return LoggerConfig.timeFormat.format(new Date()) + ".log";

    }

    public final void loadLimits() {
        Logger.getConfig().getMaxFileSize();
        Logger.getConfig().getMaxFileCount();
    }


    public void closeWriter() {
        if (writer != null) {
            StreamUtils.closeQuietly(writer);
            writer = null;
            currentFile.set(null);
        }
    }

    /**
     * True when there is no open stream or current file, or when the current file has vanished
     * from disk, in which case the stale stream is closed first.
     */
    public final boolean shouldRotate() {
        boolean need = false;
        if (writer == null || currentFile.get() == null)
            need = true;
        else {
            if (currentFile.get().exists()) {
                need = false;
            } else {
                closeWriter();
                need = true;
            }
        }
        return need;
    }

    /**
     * Names starting with "error" are left out of listing, pruning and selection; a missing,
     * unreadable or empty directory yields null.
     */
    public static File[] listLogFiles(String path) {
        File[] files = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                return name.endsWith(".log") && !name.startsWith("error");
            }
        });
        return files == null || files.length == 0 ? null : files;
    }

    /**
     * Compares with File.compareTo, that is by path name; yyyy-MM-dd_HH-mm-ss_SSS names sort in
     * time order, so true yields the oldest file and false the newest.
     */
    public static File findEdgeFile(File[] swaps, boolean oldestOrNewest) {
        if (swaps == null || swaps.length == 0) {
            return null;
        }
        int nSwaps = swaps.length;
        int start = 0;
        File rF = swaps[start];
        for (int i = start + 1; i < nSwaps; i++) {
            if (rF.compareTo(swaps[i]) < 0 && !oldestOrNewest) {
                rF = swaps[i];
                String msg = "cur newest = " + rF;
            } else if (rF.compareTo(swaps[i]) > 0 && oldestOrNewest) {
                rF = swaps[i];
                String msg = "cur oldest = " + rF;
            }
        }
        return rF;
    }

    public final void openWriter(File logFile) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(logFile, true);
            writer = new BufferedOutputStream(fos, 1024);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }



    private static final long MB = 1024 * 1024;

    /**
     * Flushing every line keeps the on-disk length current for the 5 MB check. On IOException the
     * stream is dropped so the next writeMessage opens a new one.
     */
    public final void writeLine(String message, File file) {

        try {
            byte[] bytes = message.getBytes("utf-8");
            writer.write(bytes);
            writer.flush();
            if (file.length() >= MB * 5) {
                closeWriter();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            StreamUtils.closeQuietly(writer);
            writer = null;
        }

    }

    @Override
    public String toString() {
        return "FileLogger";
    }
}
