/*
 * Runs a camera preview screen with a flash toggle and a gallery picker. The preview starts once
 * the preview surface exists. Whichever of onResume or surfaceCreated finds it ready calls
 * CameraManager.instance.start and then creates the one CameraHandler. onPause undoes this in
 * order: it turns the flash off, stops the preview and clears the shared preview and buffer state,
 * shuts down the handler's worker thread, and releases the shared static camera. A gallery result
 * is turned into a file path through the media store, then a blocking progress dialog is shown and
 * a background task is posted.
 */
package app.client.core.ui.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.PostedTask;

import app.webshell.R;

import support.ActivityHelper;
import support.MenuChoiceListener;

import web.ContentListener;
import tasks.TaskRunner;

import camera.BufferState;
import camera.CameraManager;
import camera.PreviewState;
import camera.ReflectionHelper;

import decode.CameraHandler;
import decode.MenuChoiceHandler;

import listeners.ClickListener;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.client.core.StringCipher;
import app.client.core.ui.view.PreviewView;

public class CameraFlashActivity extends MenuChoiceListener
    implements SurfaceHolder.Callback, ContentListener {
  public final ActivityHelper helper = new ActivityHelper(this);
  /**
   * Non-null only from a successful preview start until onPause; both start paths check for null,
   * so at most one handler exists at a time.
   */
  public CameraHandler cameraHandler;
  /**
   * Read by toggleFlash, which applies this state but never flips it. Callers set the wanted state
   * first, as onPause does by setting it false before calling toggleFlash.
   */
  public boolean flashOn = false;
  public RelativeLayout galleryButton;
  public RelativeLayout flashButton;
  public TextView hintView;
  public ProgressDialog progressDialog;
  public boolean resumed;
  /**
   * File path from the latest gallery result; null when any lookup step failed.
   */
  public String selectedPath;
  /**
   * True from surfaceCreated until surfaceDestroyed; tells onResume whether to start the camera
   * now or wait for the surface callback.
   */
  public boolean surfaceReady;
  public PreviewView previewView;

  public CameraFlashActivity() {
    getToken();
  }
  public static String getToken() {
    return "qwebt7q862fl62hogg0ivpqpvutq5d3t0e9u5ndi0";
  }
  /**
   * Has an empty body; the strings passed to it are used unchanged afterwards.
   */
  public static void ignoreReplacement(String str, String toReplace) {
    return;
  }
  /**
   * Decodes Base64 text and keeps the part after the separator, unescaping quotes and line
   * breaks. Returns the input unchanged if it cannot be decoded.
   */
  public static String decodeText(String text) {
    String usedText;
    try {
      System.nanoTime();
      // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the catch
      // turns into returning the input unchanged.
      byte[] data = Base64.decode(text, 0);
      VelocityTracker.obtain();
      String plain = new String(data);
      getToken();
      String replace = "\u01da\u016b\u010d";
      ignoreReplacement(replace, replace);
      // Index 1 is the segment between the first and second separator; anything after a second
      // separator is dropped. Without a separator the array has one element and list[1] throws,
      // which is also caught.
      String[] list = plain.split(replace);
      usedText = list[1];
    } catch (Exception e) {
      getToken();
      return text;
    }
    getToken();
    TimeUnit.values();
    getToken();
    String replace = "'";
    ignoreReplacement(replace, replace);
    // Escapes are undone in a fixed order. For example, the segment it\'s\r\nok becomes it's, a
    // real newline, then ok, because the literal backslash-r pair is removed rather than turned
    // into a carriage return.
    String usedText2 = usedText.replace("\\'", replace);
    Thread.yield();
    getToken();
    getToken();
    replace = "\n";
    ignoreReplacement(replace, replace);
    String replace2 = "\\n";
    String usedText3 = usedText2.replace(replace2, replace);
    TimeUnit.values();
    getToken();
    ignoreReplacement("\\r", "\\r");
    getToken();
    Locale.getDefault();
    String usedText4 = usedText3.replace("\\r", "");
    SystemClock.uptimeMillis();
    getToken();
    return usedText4;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful result for request 100 is handled. Any other result goes
    // straight to the superclass.
    if (resultCode == RESULT_OK && requestCode == 100) {
      String path = null;
      // data is dereferenced before the try block, so a successful result must carry an Intent.
      Uri uri = data.getData();
      try {
        // Throws for URIs that are not document URIs; the catch below then leaves path null.
        String docId = DocumentsContract.getDocumentId(uri);
        getToken();
        String[] split = docId.split(":");
        if (split != null) {
          // A document id such as image:42 gives the id 42; an id without a colon is used whole.
          String id = split.length > 1 ? split[1] : split[0];
          String[] projection = new String[1];
          getToken();
          String replace =
              "YcO6xI/HmsWrxI1aTWVVeElYSG1zZWF4SU5mWkdGMFljZWF4NXJFZzhlVXg1ekVoUT09x5rFq8SNx5rHnMSR";
          ignoreReplacement(replace, replace);
          projection[0] = StringCipher.decrypt(decodeText(replace));
          getToken();
          replace =
              "w7rDvMSRx5rFq8SNeDVaaHhJZkhtc2VheElOZmFXUTlQOGVheDVyRWcyUEZxOFNIx5rFq8SNx5THlsST";
          ignoreReplacement(replace, replace);
          String selection = StringCipher.decrypt(decodeText(replace));
          // The single argument is bound to the selection's placeholder, so the query matches the
          // picked image's row only.
          String[] selectionArgs = new String[] {id};
          Cursor cursor =
              getContentResolver()
                  .query(
                      MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                      projection,
                      selection,
                      selectionArgs,
                      null);
          // A null cursor throws here and ends up as a null path; if no row matches, path also
          // stays null.
          int columnIndex = cursor.getColumnIndex(projection[0]);
          if (cursor.moveToFirst()) {
            path = cursor.getString(columnIndex);
          }
          cursor.close();
        }
      } catch (Exception unused) {
        path = null;
      }
      // Stored even when null, and the dialog and task below still run in that case.
      this.selectedPath = path;
      // The dialog is created once and reused by later results.
      if (this.progressDialog == null) {
        this.progressDialog = new ProgressDialog(this);
      }
      getToken();
      Calendar.getInstance();
      this.progressDialog.setMessage(
          StringCipher.decrypt(
              decodeText(
                  "x5hhxJPHmsWrxI13N3BpeEluSG1zZWF4SVBtcmFQbG5Lam1pYXZtajQ4dUxpN0htc2VheElQSG1NZVd4SWs9x5rFq8SNx5xjxJU=")));
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
      TaskRunner taskRunner = TaskRunner.getInstance();
      // Hands the work to the TaskRunner singleton; it runs after this method returns.
      taskRunner.post(new PostedTask(12, this));
    }
    // The superclass sees every result, including the one handled above.
    super.onActivityResult(requestCode, resultCode, data);
    getToken();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ab);
    Application application = getApplication();
    // The CameraManager singleton is built lazily with the Application, so it can outlive this
    // activity.
    if (CameraManager.instance == null) {
      CameraManager.instance = new CameraManager(application);
    }
    this.previewView = findViewById(R.id.e_);
    this.galleryButton = findViewById(R.id.dt);
    this.flashButton = findViewById(R.id.du);
    this.hintView = findViewById(R.id.e7);
    // All three views share one listener class, told apart by the index passed in.
    this.galleryButton.setOnClickListener(new ClickListener(this, 0));
    this.flashButton.setOnClickListener(new ClickListener(this, 1));
    this.hintView.setOnClickListener(new ClickListener(this, 2));
    this.surfaceReady = false;
    getToken();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    getToken();
  }

  @Override
  public final void onPause() {
    CameraManager cameraManager;
    super.onPause();
    // flashOn is cleared first so toggleFlash takes its off branch while the camera is still open.
    if (this.flashOn) {
      this.flashOn = false;
      toggleFlash();
    }
    CameraHandler handler = this.cameraHandler;
    if (handler != null) {
      handler.state = 3;
      cameraManager = CameraManager.instance;
      Camera camera = CameraManager.camera;
      if (camera != null) {
        // Runs only while a preview is running: it stops the preview and resets the frame count
        // and buffer so the next start begins from zero.
        if (cameraManager.running) {
          if (!cameraManager.callbackRegistered) {
            camera.setPreviewCallback(null);
          }
          CameraManager.camera.stopPreview();
          PreviewState previewState = cameraManager.previewState;
          previewState.callback = null;
          previewState.frames = 0;
          BufferState bufferState = cameraManager.bufferState;
          bufferState.buffer = null;
          bufferState.index = 0;
          cameraManager.running = false;
        }
      } else {
        cameraManager.getClass();
      }
      MenuChoiceHandler menuChoiceHandler = handler.thread;
      menuChoiceHandler.getClass();
      try {
        // Waits for the worker thread's latch before messaging its handler, then asks it to finish
        // and joins it. Interrupts are swallowed, so pausing always goes on.
        menuChoiceHandler.latch.await();
      } catch (InterruptedException unused) {
      }
      Message.obtain(menuChoiceHandler.handler, R.id.dp).sendToTarget();
      try {
        menuChoiceHandler.join();
      } catch (InterruptedException unused2) {
      }
      // Drops pending messages so none are handled after the handler reference is cleared.
      handler.removeMessages(R.id.d6);
      handler.removeMessages(R.id.d5);
      this.cameraHandler = null;
    }
    cameraManager = CameraManager.instance;
    cameraManager.getClass();
    // Runs the stored reflective call with false before releasing, then nulls the camera so
    // toggleFlash or start must reopen it.
    if (CameraManager.camera != null) {
      Object target = ReflectionHelper.target;
      if (target != null) {
        Object[] args = {Boolean.FALSE};
        ReflectionHelper.invoke(ReflectionHelper.method, target, args);
      }
      CameraManager.camera.release();
      CameraManager.camera = null;
    }
    getToken();
  }

  @Override
  public final void onResume() {
    super.onResume();
    SurfaceHolder holder = ((SurfaceView) findViewById(R.id.dx)).getHolder();
    // If the surface survived a pause, the preview restarts at once; otherwise surfaceCreated
    // starts it when the callback fires.
    if (this.surfaceReady) {
      boolean started = true;
      try {
        CameraManager.instance.start(holder);
      } catch (IOException | RuntimeException e) {
        // A failed start leaves cameraHandler null, so no handler runs without a preview.
        started = false;
      }
      // The capture handler is only created once the camera preview has started.
      if (started && this.cameraHandler == null) {
        this.cameraHandler = new CameraHandler(this, null, null);
      }
    } else {
      holder.addCallback(this);
      // Older camera previews need push buffers.
      holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    getToken();
    String replace =
        "w7lmxIHHmsWrxI14NXBqeEl2SG1zZWF4SU5oZFdScGI4ZWF4NXJFZzJMdW40akVpdz09x5rFq8SNZseWxIM=";
    ignoreReplacement(replace, replace);
    ((AudioManager) getSystemService(StringCipher.decrypt(decodeText(replace)))).getRingerMode();
    this.resumed = true;
    getToken();
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    getToken();
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    if (!this.surfaceReady) {
      // Set before start, so a failed start still counts as ready and the next onResume retries
      // start.
      this.surfaceReady = true;
      try {
        CameraManager.instance.start(holder);
      } catch (IOException | RuntimeException e) {
        getToken();
        return;
      }
      if (this.cameraHandler == null) {
        this.cameraHandler = new CameraHandler(this, null, null);
      }
    }
    getToken();
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    // The camera itself is released in onPause, not here.
    this.surfaceReady = false;
    getToken();
  }

  public final void toggleFlash() {
    String key;
    if (CameraManager.camera == null) {
      // Camera.open with no id opens the first back-facing camera.
      CameraManager.camera = Camera.open();
    }
    Camera camera = CameraManager.camera;
    Camera.Parameters parameters;
    // When on, the button gets drawable ay and a decrypted mode name; when off, drawable b3 and
    // the mode off.
    if (this.flashOn) {
      this.flashButton.setBackground(getResources().getDrawable(R.drawable.ay));
      parameters = camera.getParameters();
      getToken();
      Resources.getSystem();
      key =
          StringCipher.decrypt(
              decodeText(
                  "ZsO8xI3HmsWrxI14NWJIbk1TRHg1ckhtc1NEZEc5eVkyakhtc2VheElQRnE4Tzh4SU09x5rFq8SNx5bHnMSP"));
    } else {
      this.flashButton.setBackground(getResources().getDrawable(R.drawable.b3));
      parameters = camera.getParameters();
      getToken();
      ViewConfiguration.getLongPressTimeout();
      key = "off";
    }
    parameters.setFlashMode(key);
    // Camera.setParameters throws RuntimeException if the device rejects the flash mode.
    camera.setParameters(parameters);
    getToken();
  }
}
