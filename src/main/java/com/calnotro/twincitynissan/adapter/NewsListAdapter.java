/*
 * Shows news entries in a RecyclerView. Each row fills a title from getDesc, a body from
 * getComments and a time from getDate, and uses a NetworkImageView for its picture.
 */
package com.calnotro.twincitynissan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.fragments.DealFragment;
import com.calnotro.twincitynissan.model.NewsTab;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewsTab> newsListItems;

    public NewsListAdapter(List<NewsTab> newsListItems, DealFragment.OnItemTouchListener onItemTouchListener) {
        this.newsListItems = newsListItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item, parent, false);
        return new VHItem(view);
    }

    /**
     * Throws for positions outside the list; RecyclerView asks only for 0 through
     * getItemCount()-1.
     */
    private NewsTab getItem(int position) {
        return newsListItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        NewsTab item = getItem(position);
        VHItem itemHolder = (VHItem) holder;
        itemHolder.txtName.setText(item.getDesc());
        itemHolder.newsDesciption.setText(item.getComments());
        // Only the default resource is set on the NetworkImageView, so each row shows the car
        // icon; Volley's NetworkImageView shows this default when it has no image URL to load.
        itemHolder.image.setDefaultImageResId(R.drawable.car_icon);
        itemHolder.time.setText(item.getDate());

    }
    @Override
    public int getItemCount() {
        return newsListItems.size();
    }
    class VHItem extends RecyclerView.ViewHolder {
        TextView txtName, newsDesciption,time;
        NetworkImageView image;
        public VHItem(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.title);
            newsDesciption = itemView.findViewById(R.id.description);
            image = itemView.findViewById(R.id.image);
            time = itemView.findViewById(R.id.time);
        }

    }

}
