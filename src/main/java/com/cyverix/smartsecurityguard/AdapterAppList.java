/*
 * RecyclerView adapter that turns a list of package-name strings into app cards.
 * onCreateViewHolder inflates card_view_app_list, and the ViewHolder looks up its two text views
 * once per card. onBindViewHolder then resolves each label through the context's PackageManager at
 * bind time. The list is kept by reference, not copied, so the item count always reflects the
 * caller's current list.
 */
package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Binds installed package names to cards showing the app label and the package name. */
public class AdapterAppList extends RecyclerView.Adapter<AdapterAppList.ViewHolder> {

    Context context;
    private List<String> mListItem;

    public AdapterAppList(Context context, List<String> mListItem) {
        this.context = context;
        this.mListItem = mListItem;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewAppName, textViewAppPackage;

        public ViewHolder(View view) {
            super(view);
            textViewAppName = view.findViewById(R.id.textViewAppName);
            textViewAppPackage = view.findViewById(R.id.textViewAppPackage);
        }
    }

    @Override
    public AdapterAppList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the card gets the parent's layout params but is not added to
        // it; the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.card_view_app_list, parent, false);
        return new AdapterAppList.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterAppList.ViewHolder holder, int position) {
        String packageName = mListItem.get(position);
        // The label is looked up on every bind rather than stored, so it reflects the package's
        // state at the moment the card is shown.
        PackageManager pm = context.getPackageManager();
        CharSequence label;
        try {
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found, for example one removed after the list was built,
            // shows its package name in both text views instead of failing the bind.
            label = packageName;
        }
        holder.textViewAppName.setText(label);
        holder.textViewAppPackage.setText(packageName);
    }

    @Override
    public int getItemCount() {
        return mListItem.size();
    }
}
