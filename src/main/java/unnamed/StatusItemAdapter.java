/*
 * Binds ViewGrievanceItem objects to recycled status rows, showing status, ID, time stamp and type
 * text and tinting four status icons. Each bind first resets all four icons to the default colour.
 * It then colours at most one icon by matching the status text, ignoring case, against Open, Under
 * Process, Closed, or either of the two statuses that share the fourth icon. Each bound status is
 * also written to the error log.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cgg.gov.ghmcvigil.R;

import java.util.List;

public class StatusItemAdapter extends BaseAdapter {

    private Activity activity;
    private List<ViewGrievanceItem> items;
    /**
     * Static, so the inflater from the adapter constructed most recently serves all instances.
     */
    private static LayoutInflater inflater = null;
    ProgressDialog progressDialog = null;

    public StatusItemAdapter(Activity a, List<ViewGrievanceItem> items) {
        this.activity = a;
        this.items = items;
        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads the list directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Kept in the row tag, so a recycled row reuses its four icons and four text views without new
     * lookups.
     */
    public static class StatusViewHolder {
        ImageView openIcon;
        ImageView underProcessIcon;
        ImageView closedIcon;
        ImageView conditionalClosedIcon;
        TextView statusView;
        TextView idView;
        TextView timestampView;
        TextView complaintView;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StatusViewHolder holder;

        if (convertView == null) {
            holder = new StatusViewHolder();
            convertView = inflater.inflate(R.layout.chk_status_items, null);
            holder.openIcon             = convertView.findViewById(R.id.iv_open);
            holder.underProcessIcon     = convertView.findViewById(R.id.iv_underprocess);
            holder.closedIcon           = convertView.findViewById(R.id.iv_closed);
            holder.conditionalClosedIcon = convertView.findViewById(R.id.iv_conditionalclosed);
            holder.statusView           = convertView.findViewById(R.id.Status_report);
            holder.idView              = convertView.findViewById(R.id.id_report);
            holder.timestampView        = convertView.findViewById(R.id.timestamp_report);
            holder.complaintView       = convertView.findViewById(R.id.complaint_report);
            convertView.setTag(holder);
        } else {
            holder = (StatusViewHolder) convertView.getTag();
        }

        // The status must be non-null, because it is passed to Log.e and to equalsIgnoreCase
        // below.
        holder.statusView.setText(items.get(position).getStatus());
        holder.idView.setText(items.get(position).getId());
        holder.timestampView.setText(items.get(position).getTimestamp());
        // The item's type fills the complaint text view.
        holder.complaintView.setText(items.get(position).getType());

        // Logs each bound status at error level under the APPSTATUS tag.
        Log.e("APPSTATUS",items.get(position).getStatus());
        // Comparisons ignore case, so "OPEN" and "open" both match. All four icons start from the
        // default colour, so a recycled row drops its previous tints.
        holder.openIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
        holder.underProcessIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
        holder.closedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
        holder.conditionalClosedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
        // For example, the status "under process" skips this branch and matches the next one,
        // which tints only the second icon with colour two.
        if (items.get(position).getStatus().equalsIgnoreCase("Open")) {
            holder.openIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorOne));
            holder.underProcessIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
            holder.closedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
            holder.conditionalClosedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
        }
        // The branches are separate ifs rather than else-ifs, but the compared strings all differ,
        // so at most one of them runs.
        if (items.get(position).getStatus().equalsIgnoreCase("Under Process")) {
            holder.underProcessIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorTwo));
            holder.openIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
            holder.closedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
            holder.conditionalClosedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
        }
        if (items.get(position).getStatus().equalsIgnoreCase("Closed")) {
            holder.closedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorThree));
            holder.openIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
            holder.underProcessIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
            holder.conditionalClosedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
        }
        // These two statuses share the fourth icon. A status matching none of the branches leaves
        // all four in the default colour.
        if (items.get(position).getStatus().equalsIgnoreCase("Funds Related Issue") || items.get(position).getStatus().equalsIgnoreCase("Non-GHMC")) {
            holder.conditionalClosedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorFour));
            holder.openIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
            holder.underProcessIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
            holder.closedIcon.setColorFilter(activity.getResources().getColor(R.color.checkstatus_colorDefault));
            // Logged a second time, under APPSTATUS2, only for these two statuses.
            Log.e("APPSTATUS2",items.get(position).getStatus());
        }




        return convertView;
    }
}
