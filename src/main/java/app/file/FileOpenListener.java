package app.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.actions.DispatchTask;

import java.io.File;

import obfuse.NPStringFog;

public final class FileOpenListener
  implements DialogInterface.OnClickListener
{
  public final int mode;
  public final DispatchTask target;
  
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
          if (Build.VERSION.SDK_INT < 24)
          {
            intent.addFlags(268435456);
            uri = Uri.fromFile((File) task.target);
          }
          else
          {
            uri = FileProvider.getUriForFile((Context) task.payload, ((Context) task.payload).getPackageName() + ".fileProvider", (File) task.target);
            intent.setFlags(268435456);
            intent.addFlags(1);
          }
          intent.setDataAndType(uri, MimeWebView.getMimeType((File) task.target));
          ((Context) task.payload).startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
          Activity activity = (Activity) task.payload;
          String message = e.toString();
          int flag = MimeWebView.DEFAULT_FLAG;
          activity.runOnUiThread(new ToastRunnable(activity, message, 0));
        }
        return;
      default: 
        dialog.dismiss();
      }
  }
}
