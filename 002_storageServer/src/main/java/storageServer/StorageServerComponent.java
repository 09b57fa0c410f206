/*
 * Entries are opened, filled and sealed through one ZipOutputStream over an in-memory buffer.
 * close completes the archive and copies the buffer to a file with a unique name.
 */
package storageServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A storage instance: writes one ZIP archive in memory and, on close, exports it to a new
 * storage-*.zip file in the working directory.
 */
public class StorageServerComponent implements IRemoteStorageServer {

  private final ByteArrayOutputStream archive = new ByteArrayOutputStream();
  /**
   * The zip stream writes into archive, so the buffer holds a readable ZIP only after the stream
   * is closed.
   */
  private final ZipOutputStream zipOutputStream = new ZipOutputStream(archive);

  @Override
  public void putNextEntry(String name) throws IOException {
    zipOutputStream.putNextEntry(new ZipEntry(name));
  }

  @Override
  public void write(byte[] bytes) throws IOException {
    zipOutputStream.write(bytes);
  }

  @Override
  public void finish() throws IOException {
    zipOutputStream.finish();
  }

  @Override
  public void close() throws IOException {
    // Closing first writes the central directory into the buffer before it is copied; a copy taken
    // earlier would be truncated.
    zipOutputStream.close();
    // createTempFile adds a unique part between prefix and suffix, so each close makes a new file
    // and never overwrites one.
    File file = File.createTempFile("storage-", ".zip", new File(System.getProperty("user.dir")));
    try (OutputStream out = new FileOutputStream(file)) {
      archive.writeTo(out);
    }
    System.out.println("Archive exported to " + file.getPath());
  }
}
