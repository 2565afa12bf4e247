/*
 * Shows service history as expandable cards with the expandable RecyclerView library. Each
 * TitleParent becomes a card with a title and an arrow image, and its TitleChild entries become
 * rows beneath it. The base adapter creates and binds holders through the overrides here. Parent
 * taps are passed back to the base class, which expands or collapses the card.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ClickListeners.ParentItemClickListener;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.ServiceHistory.TitleChild;
import com.calnotro.twincitynissan.ServiceHistory.TitleParent;
import com.calnotro.twincitynissan.ViewHolders.TitleChildViewHolder;
import com.calnotro.twincitynissan.ViewHolders.TitleParentViewHolder;

import java.util.List;

public class ServiceHistoryAdapter extends ExpandableRecyclerAdapter<TitleParentViewHolder, TitleChildViewHolder> {
    Context context;
    LayoutInflater layoutInflater;

    public ServiceHistoryAdapter(Context context, List<ParentObject> parentItemList) {
        super(context, parentItemList);

        // The inflater is built once and reused for every parent card and child row.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public TitleParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View cardView = layoutInflater.inflate(R.layout.card_view, parentViewGroup, false);
        return new TitleParentViewHolder(cardView);
    }

    @Override
    public TitleChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View childView = layoutInflater.inflate(R.layout.card_childlayout, childViewGroup, false);
        return new TitleChildViewHolder(childView);
    }

    @Override
    public void onBindParentViewHolder(final TitleParentViewHolder titleParentViewHolder,
                                       int position, Object parentObject) {

        final TitleParent titleParent = (TitleParent) parentObject;
        // The title may contain HTML markup, so it is parsed and shown as styled text rather than
        // as raw tags.
        titleParentViewHolder.textView.setText(Html.fromHtml(titleParent.getTitle()));

        titleParentViewHolder.setParentItemClickListener(new ParentItemClickListener() {
            @Override
            public void onParentItemClickListener(int position) {
                // The arrow is set from the holder's expanded state at tap time, before the base
                // class acts on the tap. Both branches pass getAdapterPosition rather than the
                // bound position, because expanding other cards inserts child rows and shifts
                // positions.
                if (titleParentViewHolder.isExpanded()) {
                    titleParentViewHolder.imageview.setImageResource(R.drawable.uparrownew);
                    ServiceHistoryAdapter.super.onParentItemClickListener(titleParentViewHolder.getAdapterPosition());
                } else {
                    titleParentViewHolder.imageview.setImageResource(R.drawable.down_arrownew);
                    ServiceHistoryAdapter.super.onParentItemClickListener(titleParentViewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void onBindChildViewHolder(TitleChildViewHolder titleChildViewHolder,
                                      int position, Object childObject) {

        TitleChild titleChild = (TitleChild) childObject;
        // The first and third options are parsed as HTML; the second is set as plain text.
        titleChildViewHolder.option1.setText(Html.fromHtml(titleChild.getOption1()));
        titleChildViewHolder.option11.setText(titleChild.getOption2());
        titleChildViewHolder.option2.setText(Html.fromHtml(titleChild.getOption3()));
    }
}
