/*
 * Handles a dialog button click by dismissing the dialog and, in mode 0, opening the File held in
 * a DispatchTask's target in another app, with the task's payload as the Context; any other mode
 * only dismisses. The URI and MIME type are both taken from that File. If no app can handle the
 * intent, a short toast shows the exception text.
 */
package app.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.actions.DispatchTask;

import java.io.File;

import obfuse.NPStringFog;

public final class FileOpenListener
  implements DialogInterface.OnClickListener
{
  public final int mode;
  public final DispatchTask target;
  
  /**
   * mode picks the behaviour in onClick: 0 opens the file, and any other value only dismisses the
   * dialog.
   */
  public FileOpenListener(DispatchTask dispatchTask, int mode) {
    this.mode = mode;
    this.target = dispatchTask;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (this.mode) {
      case 0:
        DispatchTask task = this.target;
        dialog.dismiss();
        try
        {
          Intent intent = new Intent(NPStringFog.decode(""));
          Uri uri;
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
          {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile((File) task.target);
          }
          else
          {
            // The authority is the package name plus ".fileProvider"; getUriForFile throws
            // IllegalArgumentException if no provider with that authority covers the file's path.
            uri = FileProvider.getUriForFile((Context) task.payload, ((Context) task.payload).getPackageName() + ".fileProvider", (File) task.target);
            // setFlags overwrites any earlier flags, so it must come before addFlags; in the other
            // order the read grant would be lost.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          }
          intent.setDataAndType(uri, MimeWebView.getMimeType((File) task.target));
          ((Context) task.payload).startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
          // The payload is cast to Activity here, so on this path it must be an Activity, not just
          // a Context; the toast is posted through runOnUiThread.
          Activity activity = (Activity) task.payload;
          String message = e.toString();
          activity.runOnUiThread(new ToastRunnable(activity, message, Toast.LENGTH_SHORT));
        }
        return;
      default: 
        dialog.dismiss();
      }
  }
}
