/*
 * Lists JSON service entries as cards showing each entry's "name" and "desc" fields. A tap hands
 * that entry's JSON object to the CardPressInterface callback. No selection state is kept; each
 * tap simply forwards the entry bound to that card.
 */
package com.welretro.likebyhashtags.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Helper.CardPressInterface;
import com.welretro.likebyhashtags.R;

import org.json.JSONArray;

public class PremServiceListAdapter extends RecyclerView.Adapter<PremServiceListAdapter.ViewHolder> {
    Context context;
    JSONArray serviceList;
    private final CardPressInterface cardPressInterface;


    public PremServiceListAdapter(JSONArray serviceList,Context context, CardPressInterface cardPressInterface){
        this.serviceList= serviceList;
        this.context=context;
        this.cardPressInterface=cardPressInterface;
    }

    @NonNull
    @Override
    public PremServiceListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PremServiceListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_service_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PremServiceListAdapter.ViewHolder holder, int position) {
        try {
            // A missing index or key throws into the catch below, which ignores it. The card then
            // keeps any text from an earlier bind, and no new click listener is attached.
            String serviceName = (serviceList.getJSONObject(position).getString("name"));
            String serviceDesc = (serviceList.getJSONObject(position).getString("desc"));

            holder.serviceTitle.setText(serviceName);
            holder.serviceDesc.setText(serviceDesc);

            holder.serviceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Any failure here, including a JSON lookup error or an exception thrown
                        // by the callback, is ignored, so a tap can do nothing without any sign.
                        cardPressInterface.oncradPress(serviceList.getJSONObject(position));
                    } catch (Exception e) {
                    }
                }
            });


        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() { return serviceList.length(); }


    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView serviceItem;
        TextView serviceTitle,serviceDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            serviceTitle= itemView.findViewById(R.id.service_name);
            serviceDesc= itemView.findViewById(R.id.service_desc);
            serviceItem= itemView.findViewById(R.id.service_item);

        }
    }
}
