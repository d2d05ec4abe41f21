/*
 * Fragment for the SMS log tab. onCreateView inflates the shared recyclerview layout and keeps its
 * list and no-data views. onResume builds a fresh SQLiteHandler, reads every stored SMS, and
 * either shows the list through a new AdapterSMSLog or shows a message in place of the list.
 */
package com.cyverix.smartsecurityguard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Shows the SMS log from the local SQLite store, reread on every resume so sent replies appear. */
public class FragmentSMSLog extends Fragment {

    RecyclerView recyclerView;
    TextView textViewNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.universal_recyclerview_layout, container, false);
        recyclerView = view.findViewById(R.id.universal_recyclerview);
        // A GridLayoutManager with span count 1 lays the cards out in a single column, the same as
        // a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        textViewNoData = view.findViewById(R.id.textViewNoData);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getSMSLog opens and closes the database on each call and orders rows by row_id
        // descending, so the newest message is first.
        List<POJOSMSLog> smsLogList = new SQLiteHandler(getActivity()).getSMSLog();
        // The size check is all that is needed because getSMSLog returns an empty list, not null,
        // when the table has no rows.
        if (smsLogList.size() <= 0) {
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("No Data Available,Try Again Later");
            textViewNoData.setTextSize(18);
            recyclerView.setVisibility(View.GONE);
        } else {
            textViewNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new AdapterSMSLog(getActivity(), smsLogList));
        }
    }
}
