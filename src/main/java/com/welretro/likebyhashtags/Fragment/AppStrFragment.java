/*
 * Hosts a vertical RecyclerView with divider lines between rows and reads a mode string from its
 * arguments when created.
 */
package com.welretro.likebyhashtags.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Adapter.PurItemAdapter;
import com.welretro.likebyhashtags.R;

public class AppStrFragment extends Fragment {

    RecyclerView buyRec;
    PurItemAdapter strAdapter;
    TextView pro_info;
    String ernActType="0";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_str_app, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation because getArguments() is dereferenced directly. A
        // missing mode key makes ernActType null, replacing its "0" default.
        ernActType= getArguments().getString("mode");

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buyRec = view.findViewById(R.id.purchase_rec);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        buyRec.setLayoutManager(layoutManager);

        // The divider takes its orientation from the layout manager, so its lines run between the
        // rows of the vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                layoutManager.getOrientation());
        buyRec.addItemDecoration(dividerItemDecoration);


    }
}
