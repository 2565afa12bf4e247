/*
 * Shows the collision reports stored in the local database as a RecyclerView list and routes every
 * open, add and delete action. The hosting activity receives open and add taps through
 * OnCollisionListener, which onAttach takes from the activity. Row taps arrive from
 * AccidentAdapter through OnItemTouchListener. A delete asks for confirmation, removes the report
 * by id, and then refresh queries the database again and swaps in a new adapter. The add row is
 * hidden while exactly three reports exist.
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.AccidentAdapter;
import com.calnotro.twincitynissan.dao.DBAccident;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.marketing.DealershipApplication;

import java.util.List;

public class CollisionIfoFragment extends Fragment {
    private View rootView;
    /**
     * Latest query result; row positions coming from the adapter index into this list, so refresh
     * replaces it together with the adapter.
     */
    private List<DBAccident> accidentInfoList;
    DatabaseManager databaseManager;
    private Context mContext;
    private LinearLayoutManager llContainListOfCollisionReport;
    private RelativeLayout rvaddNewCollisionReport;
    private OnCollisionListener mListener;
    RecyclerView rvLisOFAccidentInfoFromDatabase;
    AccidentAdapter accidentAdapter;
    Toolbar toolbar;
    Button home;
    TextView title;
    RelativeLayout root;
    ImageButton back;
    private Activity activity;

    /**
     * Callback into the hosting activity; the id is a stored report id, or -1 for a new report.
     */
    public interface OnCollisionListener {
        void collisionClick(Long id);
    }

    public CollisionIfoFragment() {
    }

    public static Fragment createInstance() {
       return new CollisionIfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collision_info, container, false);
        activity = getActivity();
        getActivity().setTitle(getResources().getString(R.string.collision_info));
        DealershipApplication.firebaseAnalytics(activity,"Collision Report Screen");
        // The application context is stored in mContext here and reused for the layout managers
        // and the delete toast; the database manager has to exist before initView, which queries
        // it.
        databaseManager = DatabaseManager.getInstance(mContext = activity.getApplicationContext());
        initView();
        toolbar.setVisibility(View.VISIBLE);

        return rootView;
    }

    private void initView(){
        // Toolbar, back, home and headerText belong to the activity layout, not rootView, so they
        // are looked up through getActivity(); both buttons just go back.
        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        home =toolbar.findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Collision Report");
        rvaddNewCollisionReport= rootView.findViewById(R.id.roadside);
        rvaddNewCollisionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 opens a new, empty collision report
                mListener.collisionClick((long)-1);
            }
        });

        accidentInfoList = databaseManager.listAccidentIfo();
        rvLisOFAccidentInfoFromDatabase = rootView.findViewById(R.id.collision_list);

        // The anonymous listener reads the accidentInfoList field at tap time, so after refresh
        // replaces the field, positions resolve against the new list. Example: deleting the first
        // of three reports leaves two, and tapping position 0 then opens what used to be the
        // second report.
        OnItemTouchListener onItemTouchListener = new OnItemTouchListener() {
            @Override
            public void onDeleteTap(View view, int position, OnItemTouchListener onItemTouchListener) {
                alertBoxDeletion(accidentInfoList.get(position).getId(),onItemTouchListener);
            }

            @Override
            public void onDetailPage(View view,int positionNew) {
                mListener.collisionClick(accidentInfoList.get(positionNew).getId());
            }
        };

        accidentInfoList = databaseManager.listAccidentIfo();
        llContainListOfCollisionReport = new LinearLayoutManager(mContext);
        accidentAdapter = new AccidentAdapter(accidentInfoList, onItemTouchListener);
        rvLisOFAccidentInfoFromDatabase.setLayoutManager(llContainListOfCollisionReport);
        rvLisOFAccidentInfoFromDatabase.setAdapter(accidentAdapter);
        accidentAdapter.notifyDataSetChanged();
        // Exactly three reports hides the add row; any other count, including zero, shows it.
        if(accidentInfoList.size() == 3){
            rvaddNewCollisionReport.setVisibility(View.GONE);
        } else {
            rvaddNewCollisionReport.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Nothing is deleted until the user presses Delete; Cancel only closes the dialog.
     */
    public void alertBoxDeletion(Long accidentId, OnItemTouchListener onItemTouchListener){
        new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle)
                .setTitle("Collision Report")
                .setMessage("Do you want to delete this collision Report ?")

                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting before refresh means the new query no longer contains the
                        // removed report; the add row is shown because the count is now below
                        // three.
                        databaseManager.deleteAccidentById(accidentId);
                        refresh(onItemTouchListener);
                        rvaddNewCollisionReport.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext,"Deleted Successfully",Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();

    }

    /**
     * Re-queries all reports and builds a fresh layout manager and adapter instead of updating the
     * old adapter; the caller's listener is handed on so row taps keep working. The add row's
     * visibility is left unchanged here.
     */
    public void refresh(OnItemTouchListener onItemTouchListener) {
        accidentInfoList = databaseManager.listAccidentIfo();
        llContainListOfCollisionReport= new LinearLayoutManager(mContext);
        accidentAdapter = new AccidentAdapter(accidentInfoList, onItemTouchListener);
        rvLisOFAccidentInfoFromDatabase.setLayoutManager(llContainListOfCollisionReport);
        rvLisOFAccidentInfoFromDatabase.setAdapter(accidentAdapter);
        accidentAdapter.notifyDataSetChanged();
    }

    /**
     * Runs before onCreateView, so mListener is set before any click listener from initView can
     * fire; if the activity does not implement OnCollisionListener, the cast fails and the
     * exception is only logged.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
             mListener =(OnCollisionListener)activity;
        } catch (ClassCastException e) {
            Log.i("",""+e);
        }
    }

    /**
     * Implemented here and handed to AccidentAdapter. onDeleteTap gets the listener back so
     * refresh can give it to the new adapter.
     */
    public interface OnItemTouchListener {
        void onDeleteTap(View view, int position, OnItemTouchListener listener);
        void onDetailPage(View view, int position);
    }

}
