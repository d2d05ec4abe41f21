/*
 * Shows the call records that SQLiteHandler.getReceivedLog returns, or a no-data message when it
 * returns none, reading them from the local store each time the view is built. setUserVisibleHint
 * detaches and reattaches the fragment whenever it becomes visible, so the view is rebuilt and the
 * records are read again on every switch to this tab.
 */
package com.cyverix.smartsecurityguard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FragmentCallLogIncoming extends Fragment {
    int i;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    TextView textViewNoData;
    List<CallLogPOJO> callLogItemsList = new ArrayList<>();
    public static final String PHONE_ACCOUNT_COMPONENT_NAME = "subscription_component_name";
    SQLiteHandler db;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.universal_recyclerview_layout, container, false);
        textViewNoData = view.findViewById(R.id.textViewNoData);
        recyclerView = view.findViewById(R.id.universal_recyclerview);

        recyclerViewLayoutManager = new GridLayoutManager(getActivity(),1);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        Log.d("DeviceDetailsActivity", "onCreate()-If");
        db = new SQLiteHandler(getActivity());
        Log.d("DeviceDetailsActivity", "onCreate()-If");

        // Replaces the list object outright with what the store returns; zero rows lead to the
        // no-data branch.
        callLogItemsList = db.getReceivedLog();

        if (callLogItemsList.size() <= 0) {
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText("No Data Available,Try Again Later");
            textViewNoData.setTextSize(18);
            recyclerView.setVisibility(View.GONE);

        } else {
            textViewNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is created only when there are rows, so with none the RecyclerView has
            // no adapter.
            adapter = new CallLogAdapter(getActivity(), callLogItemsList);
            recyclerView.setAdapter(adapter);
        }

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reload the list each time the tab becomes visible
        if (isVisibleToUser && getFragmentManager() != null)
        {
            // getFragmentManager returns null while the fragment is not attached, and the hint can
            // arrive then, which the check above guards against. Detaching and reattaching runs
            // onCreateView again.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(this).attach(this).commit();
        }
    }
}
