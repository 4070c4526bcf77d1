// Stand-in for the host framework's javax.baja.ui.BProgressDialog: only the members this project calls.
package javax.baja.ui;

import java.util.function.Function;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A dialog shown while a job runs; here the job runs on the caller's thread and nothing is shown. */
public class BProgressDialog extends BDialog
{
  public static void openIndeterminate(BWidget owner, String title, Function<BProgressDialog, Object> job)
  {
    BProgressDialog d = new BProgressDialog();
    d.setTitle(title);
    job.apply(d);
  }

  public static final Type TYPE = Sys.loadType(BProgressDialog.class);
  public Type getType() { return TYPE; }
}
