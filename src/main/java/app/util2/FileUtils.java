/*
 * Static helpers for local files: UTF-8 text read and write, JPEG bitmap saving, stream and file
 * copying, recursive deletion, directory creation, audio duration lookup and a recursive suffix
 * search that returns JSON. Most methods report failure through a null, false or -1 result instead
 * of throwing, while the deletion methods throw IOException. Deletion is mutual recursion: delete
 * hands directories to deleteDirectory, which empties them through clearDirectory, which calls
 * delete on each child. copyFile opens the source and lets copyStream write the target.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FileUtils {
  

  public static boolean saveBitmap(Bitmap mBitmap, int quality, String strFileName) {
    File file = new File(strFileName);
    return saveBitmap(mBitmap, quality, file);
  }

  /**
   * Reads the whole file as UTF-8 and appends a newline after every line, so a file without a
   * final newline gains one and any line ending comes out as \n; returns null on any failure,
   * including a missing file.
   */
  public static String readFileToString(File file) {
    InputStreamReader fis = null;
    BufferedReader reader = null;
    try {
      fis = new InputStreamReader(new BufferedInputStream(new FileInputStream(file)), StandardCharsets.UTF_8);

      reader = new BufferedReader(fis);
      StringBuilder builder = new StringBuilder();
      String readString;
      while ((readString = reader.readLine()) != null) {
        builder.append(readString).append("\n");
      }
      return builder.toString();
    } catch (Exception ignored) {

    } finally {
      try {
        reader.close();
      } catch (Exception ignored) {

      }
      try {
        fis.close();
      } catch (Exception ignored) {

      }
    }
    return null;
  }

  public static String getFileNameWithoutExtension(String filePath) {
    String baseName = getFileName(filePath);

    if (baseName == null) {
      return null;
    } else {
      // Cuts at the last dot: "b.tar.gz" gives "b.tar" and ".hidden" gives an empty string.
      return baseName.contains(".") ? baseName.substring(0, baseName.lastIndexOf(".")) : baseName;
    }
  }

  /**
   * Always writes JPEG whatever the file name's extension; quality goes straight to
   * Bitmap.compress, which takes 0 to 100.
   */
  public static boolean saveBitmap(Bitmap bitmap, int quality, File file) {

    if (bitmap == null) {
      System.out.println("bitmap is null");
      return false;
    }

    FileOutputStream bos = null;
    try {
      File filepath = file.getParentFile();
      if (filepath != null && !filepath.exists()) {
        filepath.mkdirs();
      }
      file.createNewFile();

      bos = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
      bos.flush();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(bos);
    }

    return false;
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Leaves inputStream open, so the caller owns it, as copyFile shows. Returns true only when the
   * loop reached end of stream; a read or write failure is swallowed, the output is still closed
   * and false is returned.
   */
  public static boolean copyStream(InputStream inputStream, File outputFile) {
    if (inputStream == null || outputFile == null) {
      return false;
    }

    boolean success = false;
    try {
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFile));
      try {
        byte[] buffer = new byte[1024];

        while (true) {
          int len = inputStream.read(buffer);
          if (len == -1) {
            break;
          }
          if (len != 0) {
            bos.write(buffer, 0, len);
            bos.flush();
          } else {
            int oneByte = inputStream.read();
            if (oneByte < 0) {
              break;
            }
            bos.write(oneByte);
          }
        }
        success = true;
      } catch (Exception ignored) {
      }
      bos.close();
    } catch (Exception e) {
      return false;
    }
    return success;
  }

  public static boolean writeString(File file, boolean append, String txt) {
    if (txt == null) {
      // Passing null deletes the file, and the result is whether that deletion succeeded.
      return file.delete();
    }
    OutputStreamWriter output = null;
    BufferedWriter writer = null;
    try {
      output = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file, append)), StandardCharsets.UTF_8);
      writer = new BufferedWriter(output);
      writer.write(txt);
      return true;
    } catch (Exception ignored) {

    } finally {
      try {
        // Closing the writer flushes the buffered text; if opening failed, the null reference
        // throws inside its own try and is ignored.
        writer.close();
      } catch (Exception ignored) {

      }
      try {
        output.close();
      } catch (Exception ignored) {

      }
    }
    return false;
  }

  public static boolean writeString(File file, String txt) {
    return writeString(file, false, txt);
  }

  public static boolean copyFile(File source, File target) {
    try {
      // The source stream is closed whether or not the copy succeeded; a missing source makes the
      // constructor throw and the method return false.
      BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(source));
      boolean isSuccess = copyStream(inputStream, target);
      try {
        inputStream.close();
      } catch (Exception ignored) {

      }
      return isSuccess;
    } catch (Exception ignored) {

    }

    return false;
  }

  /**
   * Contents go first through clearDirectory, then the now-empty directory itself; for a symbolic
   * link clearDirectory leaves the target alone, so only the link is removed.
   */
  public static void deleteDirectory(File directory) throws IOException {
    if (directory == null || !directory.exists()) {
      return;
    }
    if (!directory.isDirectory()) {
      throw new IOException("File " + directory + " not a directory.");
    }
    clearDirectory(directory);
    if (!directory.delete()) {
      String message = "Unable to delete file " + directory + ".";
      throw new IOException(message);
    }
  }

  public static boolean isImageFile(File file) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getPath(), options);
    // With inJustDecodeBounds only the header is read, and outWidth stays -1 when the file cannot
    // be decoded, so any decodable image counts whatever its extension.
    return options.outWidth != -1;
  }

  public static boolean isSymbolicLink(File file) {
    // Before API 26 this always returns false, so links are treated as ordinary directories there.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && Files.isSymbolicLink(file.toPath());
  }

  public static void clearDirectory(File directory) throws IOException {
    if (directory == null || !directory.exists()) {
      return;
    }
    if (!directory.isDirectory()) {
      throw new IOException("File " + directory + " not a directory.");
    }
    // a symbolic link is left alone, so that files outside of the given
    // directory are not deleted
    if (isSymbolicLink(directory)) {
      return;
    }
    File[] files = directory.listFiles();
    if (files == null) {
      throw new IOException("Failed to list contents of " + directory + ".");
    }
    IOException exception = null;
    for (File file : files) {
      try {
        delete(file);
      } catch (IOException ioe) {
        // stop at the first file that cannot be deleted
        exception = ioe;
        break;
      }
    }
    if (null != exception) {
      // Children processed before the failing one are already gone, and those after it are left in
      // place.
      throw exception;
    }
  }

  public static void delete(File file) throws IOException {
    if (file == null || !file.exists()) {
      return;
    }
    if (file.isDirectory()) {
      deleteDirectory(file);
    } else {
      if (!file.delete()) {
        String message = "Unable to delete file: " + file + ".";
        throw new IOException(message);
      }
    }
  }

  /**
   * True when the file is gone or never existed; false when any part of a tree could not be
   * removed.
   */
  public static boolean deleteQuietly(File f) {
    try {
      delete(f);
    } catch (Exception ignored) {
      return false;
    }
    return true;
  }

  /**
   * Returns milliseconds from the first audio track's duration in microseconds: 3,456,700 us times
   * 0.001 rounds to 3457. With no audio track, durationUs stays -1 and rounds to 0. Any exception,
   * including a track without a duration key, switches to MediaPlayer, and the result is -1 if
   * that fails too.
   */
  public static long getMediaDuration(String path) {
    long duration = -1;
    try {
      MediaExtractor mediaExtractor = new MediaExtractor();
      mediaExtractor.setDataSource(path);
      long durationUs = -1;
      int trackCount = mediaExtractor.getTrackCount();

      for (int index = 0; index < trackCount; index++) {
        MediaFormat trackFormat = mediaExtractor.getTrackFormat(index);
        String mime = trackFormat.getString(MediaFormat.KEY_MIME);
        if (mime != null && mime.startsWith("audio/")) {
          durationUs = trackFormat.getLong(MediaFormat.KEY_DURATION);
          break;
        }
      }
      mediaExtractor.release();
      return Math.round(durationUs * 0.001f);

    } catch (Exception e1) {// MediaExtractor 异常时改用 MediaPlayer
      try {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        int playerDuration = player.getDuration();
        player.release();
        duration = playerDuration;
      } catch (Exception ignored) {
      }
      return duration;
    }

  }

  /**
   * False when the path is an existing regular file; otherwise creates missing folders and, if
   * asked, an empty .nomedia file, and reports whether a directory exists afterwards, so an
   * existing directory gives true.
   */
  public static boolean createDirectory(File file, boolean isNoMedia) {
    if (file == null) {
      return false;
    }
    if (file.exists() && file.isFile()) {
      return false;
    }
    file.mkdirs();

    if (isNoMedia) { // 让媒体库忽略此目录
      File noMedia = new File(file, ".nomedia");
      if (!noMedia.exists()) {
        try {
          noMedia.createNewFile();
        } catch (Exception e2) {

        }
      }
    }
    return file.exists() && file.isDirectory();
  }

  public static String getFileName(String filePath) {
    if (filePath == null) {
      return null;
    }
    // Keeps the text after the last '/': with no slash lastIndexOf gives -1 and the whole string
    // returns, and a trailing slash gives an empty name.
    return filePath.substring(filePath.lastIndexOf("/") + 1);
  }

  // 根据后缀，获取该目录及子目录下的文件，返回 json 数组，每项含去掉后缀的文件名 name 和绝对路径 path
  public static JSONArray listFilesWithSuffix(String dirPath, String suffix) {
    // Null when the directory is missing or cannot be listed; a subdirectory returning null is
    // skipped. Order follows listFiles, with each subdirectory's matches inserted where it was
    // met.
    File dir = new File(dirPath);

    if (!dir.exists()) {
      return null;
    }

    File[] files = dir.listFiles();
    if (files == null) {
      return null;
    }

    JSONArray jsonArray = new JSONArray();

    for (File file : files) {
      if (file.isFile()) {
        // Matching is case-sensitive; for ".txt", "notes.txt" is listed with name "notes", and an
        // empty suffix matches every file and keeps its full name.
        if (file.getName().endsWith(suffix)) {
          // 获取完整的文件名及绝对路径
          String fullName = file.getName();
          String absoluteName = file.getAbsolutePath();

          // 去掉后缀
          String shortName = fullName.substring(0, fullName.length() - suffix.length());
          try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", shortName);
            jsonObject.put("path", absoluteName);
            jsonArray.put(jsonObject);
          } catch (Exception e) {
           
          }
        }
      } else if (file.isDirectory()) {
        JSONArray children = listFilesWithSuffix(file.getAbsolutePath(), suffix); // 递归调用
        if (children != null) {
          for (int i = 0; i < children.length(); i++) {
            jsonArray.put(children.opt(i));
          }
        }
      }
    }

    return jsonArray;
  }

  // path-based helpers other callers use
  public static boolean exists(String path) { return path != null && new File(path).exists(); }
  public static boolean deleteFile(String path) { return path != null && deleteQuietly(new File(path)); }
  public static void clearDir(File dir) throws IOException { if (dir.exists()) clearDirectory(dir); }
  /**
   * File.length also gives 0 for a missing file, so 0 does not show that the file is empty.
   */
  public static long getFileSize(String path) { return path == null ? 0 : new File(path).length(); }
  /**
   * True if the directory already existed or was created; false when the path is a regular file.
   */
  public static boolean makeDirs(String path) { File f = new File(path); return f.isDirectory() || f.mkdirs(); }
  public static boolean createFile(String path) {
    try {
      // False both when the file already exists and when creation fails, for example because its
      // parent folder is missing.
      return new File(path).createNewFile();
    } catch (IOException e) {
      return false;
    }
  }
}
