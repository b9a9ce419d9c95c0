/*
 * Bottom sheet with two tappable text views; a tap passes the tapped view's id to the host
 * activity and closes the sheet. The host is bound as the listener in onAttach, both views get the
 * same onClick in onViewCreated, and onDetach drops the host again.
 */
package com.galravo.makerforwhatsapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galravo.makerforwhatsapp.R;

public class BottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private BottomDialogListener listener;

    public static BottomDialog newInstance() {
        return new BottomDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet, container, false);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement BottomDialogListener. Attaching to any other context
        // throws, so the listener is set from attach until onDetach clears it.
        if (context instanceof BottomDialogListener) {
            listener = (BottomDialogListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views share this fragment as click handler, so onClick tells them apart only by
        // view id.
        View tvOne = view.findViewById(R.id.textView);
        tvOne.setOnClickListener(this);

        View tvTwo = view.findViewById(R.id.textView3);
        tvTwo.setOnClickListener(this);
    }

    // Drops the reference to the host listener.
    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onClick(View view) {
        TextView textView = (TextView) view;

        // The host receives the raw view id and must compare it with R.id.textView or
        // R.id.textView3 to know which option was chosen.
        listener.onItemClick(view.getId());

        // Dismisses right after forwarding, so each sheet handles exactly one choice.
        dismiss();
    }

    public interface BottomDialogListener {

        void onItemClick(int id);
    }
}
