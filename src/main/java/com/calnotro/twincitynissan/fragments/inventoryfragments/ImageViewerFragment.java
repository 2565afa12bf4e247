package com.calnotro.twincitynissan.fragments.inventoryfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calnotro.twincitynissan.R;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomed view of one car image, opened from the detail screen's zoom button. The arguments carry
 * the image URL ("image") and the car's year, make and model ("shortDescription"). The image can
 * be pinch-zoomed and dragged.
 */
public class ImageViewerFragment extends Fragment {

    private View rootView;

    public ImageViewerFragment() {
    }

    public static Fragment createInstance(Bundle imageInfo) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(imageInfo);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        PhotoView photoView = (PhotoView) rootView.findViewById(R.id.image_viewer_photo);
        TextView descriptionText = (TextView) rootView.findViewById(R.id.image_viewer_description);

        Bundle imageInfo = getArguments();
        String imageUrl = null;
        if (imageInfo != null) {
            imageUrl = imageInfo.getString("image");
            descriptionText.setText(imageInfo.getString("shortDescription"));
        }
        // The logo shows until the image arrives, and stays when there is none or it fails.
        Glide.with(this).load(imageUrl).placeholder(R.drawable.tcn_logo).error(R.drawable.tcn_logo).into(photoView);
        return rootView;
    }
}
