/*
 * Binds CommentItem objects to recycled comment rows, filling six text fields and loading each
 * image into a thumbnail with Picasso. Tapping the thumbnail builds a new dialog from a separate
 * layout and loads the same image URL into it. Rows reuse their views through a holder stored in
 * the row tag. Every bind replaces the text, the image request and the click listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cgg.gov.ghmcvigil.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter{

    private Activity activity;
    private ArrayList<CommentItem> comments;
    /**
     * Static and reassigned by each constructor, so all instances share the inflater from the
     * adapter created most recently.
     */
    private static LayoutInflater inflater=null;

    public CommentListAdapter(Activity a, ArrayList<CommentItem> comments) {
        this.activity = a;
        this.comments = comments;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads the list directly by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // All rows share ID 0.
        return 0;
    }

    public static class CommentViewHolder
    {
        ImageView imageView;
        TextView userNameView;
        TextView complaintIdView;
        TextView remarksView;
        TextView statusView;
        TextView mobileView;
        TextView timeView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        if (convertView == null)
        {
            // Holder pattern
            holder = new CommentViewHolder();

            // Uses the same row layout as CheckCommentAdapter; here the view with ID comm_did
            // holds the complaint ID.
            convertView = inflater.inflate(R.layout.commentdetailsview, null);

            holder.userNameView     = convertView.findViewById(R.id.comm_uname);
            holder.complaintIdView = convertView.findViewById(R.id.comm_did);
            holder.remarksView      = convertView.findViewById(R.id.comm_remarks);
            holder.statusView       = convertView.findViewById(R.id.comm_status);
            holder.mobileView       = convertView.findViewById(R.id.comm_mno);
            holder.timeView         = convertView.findViewById(R.id.comm_time);
            holder.imageView        = convertView.findViewById(R.id.get_c_image);

            convertView.setTag(holder);
        }
        else
        {
            holder = (CommentViewHolder ) convertView.getTag();
        }

        holder.userNameView.setText(comments.get(position).getUserName());
        holder.complaintIdView.setText(comments.get(position).getComplaintId());
        holder.remarksView.setText(comments.get(position).getRemarks());
        holder.statusView.setText(comments.get(position).getStatus());
        holder.mobileView.setText(comments.get(position).getMobile());
        holder.timeView.setText(comments.get(position).getTime());
        // The red loading image shows until the load ends, and the logo replaces it if the load
        // fails.
        Picasso.with(activity).load(comments.get(position).getImageUrl())
                .placeholder(R.drawable.loadingimg_red)
                .error(R.drawable.ghmclogo)
                .into(holder.imageView);

        // A new listener is set on every bind and replaces the old one, so a recycled row opens
        // the image of the comment it now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Create and show the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inf = LayoutInflater.from(activity);
                View dialogView = inf.inflate(R.layout.go_pro_dialog_layout,null);
                ImageView goProDialogImage = dialogView.findViewById(R.id.goProDialogImage);
                // No placeholder or error drawable is set, so the dialog image stays blank until
                // the load succeeds and remains blank if it fails.
                Picasso.with(activity).load(comments.get(position).getImageUrl()).into(goProDialogImage);

                builder.setView(dialogView);

                // A new dialog is built and shown on each tap.
                builder.show();
            }
        });
        return convertView;
    }

}
