/*
 * Lists staff members in a RecyclerView, each row with a name, a photo and call and mail icons. A
 * mail tap passes the member's address to a StaffItemClickListener. A call tap passes the phone
 * number only when CALL_PHONE is granted; otherwise it opens the app's system settings page and
 * shows a toast asking the user to grant the permission there. Photos load through Glide, with
 * tcn_logo as both placeholder and error image.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.listener.StaffItemClickListener;
import com.calnotro.twincitynissan.model.CategoryList;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Context context;
    StaffItemClickListener onItemTouchListener;
    public static final int MY_PERMISSIONS_REQUEST_CALL = 101;
    private List<CategoryList> categoryListItems;

    public ItemAdapter(List<CategoryList> categoryListItems, Context context, StaffItemClickListener onItemTouchListener) {
        this.categoryListItems = categoryListItems;
        this.context = context;
        this.onItemTouchListener = onItemTouchListener;

    }
    public Context getContext(){
        return context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_all, parent, false);
        return new VHItem(view);
    }

    private CategoryList getItem(int position) {
        return categoryListItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CategoryList item = getItem(position);
        VHItem itemHolder = (VHItem) holder;
        itemHolder.name.setText(item.getName());

        // The listener reads categoryListItems at the position captured at bind time, so it uses
        // whatever item sits at that index when the tap happens.
        itemHolder.mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     onItemTouchListener.onMailListener(categoryListItems.get(position).getMail());
            }
        });
        itemHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked on every tap, so granting it in settings takes effect
                // on the next tap. The else-if tests the exact opposite of the if, so it runs
                // whenever the permission is missing.
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    onItemTouchListener.onCalllListener(categoryListItems.get(position).getPhoneno());
                }else if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED) {
                    Log.i("Permission not Granted","not granted");
                    openAppSettings();
                    Toast.makeText(context, "Call permission denied. Please provide the permission Manually!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Joins name and staff ID with an underscore; a null name or ID becomes the text "null"
        // through string concatenation and does not fail.
        String key = (categoryListItems.get(position).getName() + "_" + categoryListItems.get(position).getStaffID());
        // If anything in the Glide setup throws, the exception is logged and the row falls back to
        // tcn_logo.
        try {
            if(!TextUtils.isEmpty(key)){
                Glide.with(context).load(categoryListItems.get(position).getImageId()).placeholder(R.drawable.tcn_logo).error(R.drawable.tcn_logo).into(itemHolder.photo);
            }else {
                itemHolder.photo.setImageResource(R.drawable.tcn_logo);
            }
        } catch (Exception e) {
            Log.d("Exception:", e.toString());
            itemHolder.photo.setImageResource(R.drawable.tcn_logo);
        }
    }

    @Override
    public int getItemCount() {
        return categoryListItems.size();
    }
    class VHItem extends RecyclerView.ViewHolder {
        TextView name;
        ImageView photo,call,mail;
        public VHItem(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            photo =itemView.findViewById(R.id.photoImage);
            call = itemView.findViewById(R.id.call);
            mail = itemView.findViewById(R.id.mail);

        }
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a Context that is not an
     * Activity, which Android otherwise refuses.
     */
    public void openAppSettings() {
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settingsIntent);
    }
}
