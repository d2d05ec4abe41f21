/*
 * Shows the entries returned by AppConfig's GetAllInstalledApkInfo in a single-column list through
 * an AdapterAppList, rebuilding the list each time the view is created.
 */
package com.cyverix.smartsecurityguard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentAppList extends Fragment {

    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.universal_recyclerview_layout, container, false);
        recyclerView = view.findViewById(R.id.universal_recyclerview);
        // A GridLayoutManager with a span count of 1 lays the items out as one vertical column.
        recyclerViewLayoutManager = new GridLayoutManager(getActivity(),1);

        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        adapter = new AdapterAppList(getContext(),new AppConfig(getActivity()).GetAllInstalledApkInfo());
        recyclerView.setAdapter(adapter);

        return view;
    }

}
