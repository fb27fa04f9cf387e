/*
 * After logging in, writes a small temporary file and uploads it through the IOssService that
 * ServiceLocator provides. It then polls until a callback fills url, checks that the URL starts
 * with the base address StorageServer.start() returns, and reads it back to compare the bytes.
 */
package zily.com.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.oss.IOssService;
import com.dallavan.service.oss.OssUploadCallback;
import com.dallavan.zily.AppTestSupport;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import standin.storage.StorageServer;

/** The OSS module, found by ServiceLocator, uploads with a token from the backend to the storage stand-in. */
public class OssServiceImpTest extends AppTestSupport {
  @Test
  public void uploadedImageIsServedAtTheReturnedUrl() throws Exception {
    login();
    byte[] bytes = "zily image".getBytes(StandardCharsets.UTF_8);
    File file = File.createTempFile("oss", ".jpg");
    Files.write(file.toPath(), bytes);
    AtomicReference<String> url = new AtomicReference<>();
    ServiceLocator.getService(IOssService.class).upLoadImage(file.getPath(), new OssUploadCallback() {
      @Override
      public void onUploadSuccess(String key, String fileUrl) {
        url.set(fileUrl);
      }

      @Override
      public void onUploadFailed(String key, int code, String message) {
        // On failure the reference still gets a value, so the wait ends and the assertion below
        // fails with the message shown.
        url.set("failed " + message);
      }
    });
    idleUntil(() -> url.get() != null);
    assertTrue(url.get(), url.get().startsWith(StorageServer.start()));
    try (InputStream in = new URL(url.get()).openStream()) {
      assertArrayEquals(bytes, in.readAllBytes());
    }
  }
}
