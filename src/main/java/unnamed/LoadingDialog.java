package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One shared "Loading" dialog: show() opens it over a screen, hide() closes it.
 */
public class LoadingDialog {
    private static final LoadingDialog instance = new LoadingDialog();
    private ProgressDialog dialog;

    public static LoadingDialog getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        hide();
        dialog = ProgressDialog.show(activity, "", "Loading..Please wait..");
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
