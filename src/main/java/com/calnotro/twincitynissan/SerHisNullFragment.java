/*
 * Shows an empty service-history screen in the activity's frame_container and titles the shared
 * toolbar "Service History". Its back button clears the whole back stack and then adds a fresh
 * home screen, so leaving this screen always lands on home with a single stack entry.
 */
package com.calnotro.twincitynissan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calnotro.twincitynissan.fragments.HomeFragment;

public class SerHisNullFragment extends Fragment {
    private Context mContext;
    private Activity activity;
    Toolbar toolbar;
    private View rootView;
    ImageButton back;
    private TextView headertitle;
    TextView  title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shemptylayout, container, false);
        activity = getActivity();
        mContext = getActivity().getApplicationContext();
        toolbar = getActivity().findViewById(R.id.toolbar);
        initViews();
        return rootView;
    }

    private void initViews() {
        // This listener replaces whatever the activity set on the shared back button when this
        // fragment attached.
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                if(fm.getBackStackEntryCount()>0)
                {
                    // Popping inclusive from the first entry's id removes every entry; the pop and
                    // the later add both run queued, in that order.
                    fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                addFragment(new HomeFragment(), 200);
            }
        });
        // Same toolbar view as found in onCreateView.
        toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar);
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Service History");
    }

    /**
     * Works like the activity's addFragment, using the index as both tag and back-stack name, but
     * sets toolbar visibility before committing.
     */
    public void addFragment(Fragment fragment, int index) {
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);

        }
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, Integer.toString(index))
                .addToBackStack(Integer.toString(index))
                .commit();
    }


}
