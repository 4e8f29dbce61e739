/*
 * Builds a new row for each position from grievance items, stripping all whitespace from each icon
 * URL before Picasso loads it at 80 by 80. A row tap writes the grievance ID to
 * AppState.currentGrievanceId. It also passes the ID as the "GRV_ID" string extra when it starts
 * GrievanceComplaintActivity, so the next screen can read it from either place.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.grievance_new.DynamicGrievanceActivity;
import cgg.gov.ghmcvigil.grievance_new.GrievanceComplaintActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists grievance types by name and icon. Tapping a row opens the complaint screen for that
 * type.
 */
public class DynamicGrievanceAdapter extends BaseAdapter
{
   /**
    * Held as a plain Context, although the constructor accepts only a DynamicGrievanceActivity; it
    * is used to inflate rows and to start the next activity.
    */
   private Context mContext;
   List<GrievanceListResponse.GrievanceItem> grievances;

   public DynamicGrievanceAdapter(DynamicGrievanceActivity context, List<GrievanceListResponse.GrievanceItem> items) {
      mContext   = context;
      grievances = items;
   }

   @Override
   public int getCount() {
      return grievances.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns the position itself rather than the grievance item.
      return position;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }
   @Override
   public View getView(final int position, View convertView, ViewGroup parent)
   {
      // inflate the item layout
      LayoutInflater inflater = LayoutInflater.from(mContext);
      // A new view is inflated on every call and convertView is ignored, so no row is recycled.
      View view = inflater.inflate(R.layout.dynamic_grievance_adapter_view, parent, false);
      TextView  textView  = view.findViewById(R.id.tv_grievance_name);
      ImageView imageView = view.findViewById(R.id.iv_grievance_icon);
      LinearLayout layout= view.findViewById(R.id.layout);
      // set item name
      textView.setText(grievances.get(position).getGrievanceName());
      // Removes every run of whitespace; for example, "a b.png" becomes "ab.png". A null URL
      // throws here.
      String imageUrl = grievances.get(position).getImageUrl().replaceAll("\\s+","");
      Picasso.with(mContext)
              .load(imageUrl)
              .error(R.drawable.warning)
              .resize(80,80)
              .placeholder(R.drawable.progress_animation)
              .into(imageView);
      layout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            AppState.currentGrievanceId = grievances.get(position).getGrievanceId();

            Intent intent = new Intent(mContext, GrievanceComplaintActivity.class);
            // Prefixing "" turns the ID into a string, so a null ID is sent as "null".
            intent.putExtra("GRV_ID", "" + grievances.get(position).getGrievanceId());
            mContext.startActivity(intent);
         }
      });
      return view;
   }
}
