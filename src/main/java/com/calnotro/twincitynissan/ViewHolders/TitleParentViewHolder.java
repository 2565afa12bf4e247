/*
 * Parent row holder for the expandable list. It caches the title text view and the expand-arrow
 * image from the inflated row so they can be set on each bind.
 */
package com.calnotro.twincitynissan.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.calnotro.twincitynissan.R;

public class TitleParentViewHolder extends ParentViewHolder
{
    public TextView textView;
    public ImageView imageview;

    public TitleParentViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.parenttitle);
        imageview = (ImageView) itemView.findViewById(R.id.expandArrow);
    }

}
