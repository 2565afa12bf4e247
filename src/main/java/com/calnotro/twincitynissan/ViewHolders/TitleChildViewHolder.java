/*
 * Child row holder for an expandable list. The constructor looks up three text views in the
 * inflated row once, so they can be set on each bind without searching the row again.
 */
package com.calnotro.twincitynissan.ViewHolders;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.calnotro.twincitynissan.R;

public class TitleChildViewHolder extends ChildViewHolder {
    public TextView option1, option11, option2;

    public TitleChildViewHolder(View itemView) {
        super(itemView);
        option1 = (TextView) itemView.findViewById(R.id.option1);
        option11 = (TextView) itemView.findViewById(R.id.option11);
        option2 = (TextView) itemView.findViewById(R.id.option2);
    }
}
