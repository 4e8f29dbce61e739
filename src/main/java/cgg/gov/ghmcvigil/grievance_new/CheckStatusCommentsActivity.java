/*
 * Shows, through CheckCommentAdapter, a parcelable list of comments received in the
 * "COMMENTS_LIST" extra. It reuses the check-status layout and hides the home button, so only back
 * leaves the screen.
 */
package cgg.gov.ghmcvigil.grievance_new;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import cgg.gov.ghmcvigil.R;
import cgg.gov.ghmcvigil.beanmodule.viewgrievance.CheckBean;

import java.util.ArrayList;

import unnamed.CheckCommentAdapter;

/**
 * Shows the comments handed over in the "COMMENTS_LIST" extra by the details screen.
 */
public class CheckStatusCommentsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_status);
        // The extra's element type must match the type the sender put in the list.
        ArrayList<CheckBean.Comment> comments = getIntent().getParcelableArrayListExtra("COMMENTS_LIST");
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new CheckCommentAdapter(this, comments));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The layout is shared with CheckStatusActivity, so the home button is removed here.
        findViewById(R.id.home_button).setVisibility(View.GONE);
    }
}
