/*
 * Lists three fixed photo-source options in a dialog and reports the tapped row's position as the
 * chosen PICK_PHOTO_TYPE. This works because the array is filled by type value, so row position
 * and constant coincide. The listener must be set before a tap or the choice is dropped, and the
 * dialog closes either way.
 */
package com.velvino.epg.common.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvino.epg.R;
import com.velvino.epg.common.utils.Constants;

/**
 * Dialog asking where the new profile photo comes from: the camera, the gallery, or nowhere
 * (cancel). The choice goes to the {@link PhotoOptionListener} as a
 * {@link Constants.PICK_PHOTO_TYPE} value and the dialog closes.
 */
public class PickPhotoListFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Told the chosen option: {@link Constants.PICK_PHOTO_TYPE#CAMERA},
     * {@link Constants.PICK_PHOTO_TYPE#GALLERY} or {@link Constants.PICK_PHOTO_TYPE#CANCEL}.
     */
    public interface PhotoOptionListener {
        void onPhotoOptionSelected(int index);
    }

    private PhotoOptionListener mListener;

    public void setListener(PhotoOptionListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_photo_list, container, false);
        // Each option sits at the position equal to its PICK_PHOTO_TYPE value.
        String[] options = new String[3];
        options[Constants.PICK_PHOTO_TYPE.CAMERA] = getString(R.string.pick_photo_camera);
        options[Constants.PICK_PHOTO_TYPE.GALLERY] = getString(R.string.pick_photo_gallery);
        options[Constants.PICK_PHOTO_TYPE.CANCEL] = getString(R.string.cancel);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // With no text view id given, ArrayAdapter needs the item layout to be a TextView at its
        // root, and it shows each string in it.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.adapter_pick_photo_item, options));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The position passes straight through; for example, tapping the gallery row sends
            // GALLERY because that row sits at index GALLERY.
            mListener.onPhotoOptionSelected(position);
        }
        dismissAllowingStateLoss();
    }
}
