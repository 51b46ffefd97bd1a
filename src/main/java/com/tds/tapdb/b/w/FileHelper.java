/*
 * Static helpers that write a byte array to a path, delete the file at a path, and read a whole
 * file back into a byte array. Each call opens and closes its own streams, so no state is shared
 * between them.
 */
package com.tds.tapdb.b.w;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileHelper {

  /**
   * 将byte数组写入文件，已存在的同名文件会被覆盖
   * @param bfile 待保存的byte数组
   * @param fileName 保存地址
   */
  public static void saveBytesToFile(byte[] bfile, String fileName) {
    File file = new File(fileName);

    // Opening the stream replaces any existing file at the path. An IOException is printed and
    // swallowed, so the caller gets no sign of failure.
    try (FileOutputStream fos = new FileOutputStream(file);
         BufferedOutputStream bos = new BufferedOutputStream(fos)) {
      bos.write(bfile);
      bos.close();
      fos.close();
      Log.d("TapTapDIDIntentService", "save taptapdid to sdcard success");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static boolean deleteFile(String fileName) {
    File file = new File(fileName);
    // Returns false both when nothing exists at the path and when the delete fails.
    if (file.exists()) {
      return file.delete();
    }
    return false;
  }


  public static byte[] readFileBytes(String fileName) throws IOException {
    File file = new File(fileName);
    try (FileInputStream fis = new FileInputStream(file)) {
      FileChannel channel = fis.getChannel();
      // The buffer is sized to the file's length at open time, and its whole backing array is
      // returned, so an empty file yields an empty array.
      ByteBuffer bb = ByteBuffer.allocate((int) channel.size());
      channel.read(bb);
      return bb.array();
    }
  }
}
