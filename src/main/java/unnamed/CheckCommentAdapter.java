/*
 * Binds a list of CheckBean.Comment objects to recycled rows, showing each comment's user name,
 * device ID, remarks, status, mobile number and time stamp. If the first comment's flag reads
 * "fail" in any case, every row is hidden and one "No Records Found" dialog is shown, whose OK
 * button finishes the host activity. Each row loads the comment's photo with Picasso at 80 by 80.
 * Once that load succeeds, tapping the photo opens a dialog that loads the same URL again with no
 * resize.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.beanmodule.viewgrievance.CheckBean;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CheckCommentAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<CheckBean.Comment> comments;
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;
    ProgressDialog progressDialog = null;
    /**
     * Non-null once the no-records dialog has been built. It stays set after dismissal, so this
     * adapter never builds a second one.
     */
    private AlertDialog noRecordsDialog;


    public CheckCommentAdapter(Activity a, ArrayList<CheckBean.Comment> comments) {
        this.activity = a;
        this.comments = comments;
        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list is held by reference from the constructor, so later changes to it change the
        // count.
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads row data straight from the list instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports ID 0.
        return 0;
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public static class CheckCommentViewHolder {
        ImageView imageView;
        TextView userNameView;
        TextView deviceIdView;
        TextView remarksView;
        TextView statusView;
        TextView mobileView;
        TextView timeView;
        RelativeLayout rowLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CheckCommentViewHolder holder;

        if (convertView == null) {
            // Holder pattern
            holder = new CheckCommentViewHolder();

            // Inflated with no parent, so the root's XML layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.commentdetailsview, null);

            holder.rowLayout = convertView.findViewById(R.id.layout);
            holder.userNameView = convertView.findViewById(R.id.comm_uname);
            holder.deviceIdView = convertView.findViewById(R.id.comm_did);
            holder.remarksView = convertView.findViewById(R.id.comm_remarks);
            holder.statusView = convertView.findViewById(R.id.comm_status);
            holder.mobileView = convertView.findViewById(R.id.comm_mno);
            holder.timeView = convertView.findViewById(R.id.comm_time);
            holder.imageView = convertView.findViewById(R.id.get_c_image);

            convertView.setTag(holder);
        } else {
            holder = (CheckCommentViewHolder) convertView.getTag();
        }

        // The check always reads element 0, not the row being bound, so a "fail" flag on the first
        // comment hides every row. getView only runs when getCount is above zero, so index 0
        // exists.
        if (comments.get(0).getFlag().equalsIgnoreCase("fail")) {
            // This runs for each row bound, but only the first bind opens the dialog.
            holder.rowLayout.setVisibility(View.GONE);
            if (noRecordsDialog == null) noRecordsDialog = new AlertDialog.Builder(activity)
                    .setMessage("No Records Found")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Ends the host activity once the dialog is dismissed.
                            activity.finish();
                        }
                    })
                    .show();
        } else {
            // Restores visibility, because a recycled row may have been hidden by an earlier
            // "fail" bind.
            holder.rowLayout.setVisibility(View.VISIBLE);

        }

        // Text is set on every bind, hidden rows included, so no value carries over from a
        // recycled row.
        holder.userNameView.setText(comments.get(position).getCommentUserName());
        holder.deviceIdView.setText(comments.get(position).getCommentDeviceId());
        holder.remarksView.setText(comments.get(position).getCommentRemarks());
        holder.statusView.setText(comments.get(position).getCommentStatus());
        holder.mobileView.setText(comments.get(position).getCommentMobileNo());
        holder.timeView.setText(comments.get(position).getCommentTimeStamp());


        // A recycled row drops the previous comment's photo, its pending load and its listener.
        Picasso.with(activity).cancelRequest(holder.imageView);
        holder.imageView.setImageDrawable(null);
        holder.imageView.setOnClickListener(null);

        try {
            // When the photo is null, nothing more here touches the image view.
            if (comments.get(position).getCommentPhoto() != null) {
                // The placeholder shows while the load runs, and the logo drawable replaces it if
                // the load fails.
                Picasso.with(activity).load(comments.get(position).getCommentPhoto())
                        .resize(80, 80)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ghmclogo)
                        .into(holder.imageView, new Callback() {
                            // A failed load leaves the error drawable and no click listener, so a
                            // broken photo cannot be opened.
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onSuccess() {
                                // The listener is attached only after a successful load, so
                                // tapping the placeholder does nothing.
                                holder.imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The listener is cleared on every rebind, so a recycled
                                        // row never opens an earlier comment's photo.
                                        showImageDialog(comments.get(position).getCommentPhoto());
                                    }
                                });
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception from building or starting the load is printed, and the row is still
            // returned without a photo.
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Opens a title-less dialog that loads the full image from imageUrl, keeps a progress bar up
     * until the load ends, and closes from the close button. On success the image view is passed
     * to ImageViewRefresher.update().
     */
    private void showImageDialog(String imageUrl) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grievance_viewimage);
        final ImageView imageView = dialog.findViewById(R.id.image);
        ImageView close = dialog.findViewById(R.id.close);
        final ProgressBar progressBar= dialog.findViewById(R.id.progressbar);
        // Shown before the load starts; both callbacks hide it, so it goes away whether or not the
        // image arrives.
        progressBar.setVisibility(View.VISIBLE);
        Picasso.with(activity)
                .load(imageUrl)
                .into(imageView, new Callback() {
                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        new ImageViewRefresher(imageView).update();
                    }
                });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog appears at once, and the image fills in when the load completes.
        dialog.show();
    }

}
