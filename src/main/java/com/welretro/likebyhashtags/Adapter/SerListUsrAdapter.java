/*
 * Lists services from a JSON array as cards with a name and description. A tap opens a dialog that
 * lists that service's "slabs" array through a SerListPstAdapter. Every field the dialog needs is
 * read from the entry at bind time. So a service missing any of "name", "desc", "suff", "order",
 * "or_type", "per_unit" or "slabs" throws before its click listener is set, and its card keeps
 * whatever listener it had before. The or_mode given to the constructor is passed on to each
 * dialog's list together with the entry's own order fields.
 */
package com.welretro.likebyhashtags.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.R;

import org.json.JSONArray;
import org.json.JSONException;

public class SerListUsrAdapter extends RecyclerView.Adapter<SerListUsrAdapter.ViewHolder> {
    Activity context;
    JSONArray SerArray;
    /**
     * Holds the list adapter of the most recently opened dialog; each tap replaces it with a new
     * one.
     */
    SerListPstAdapter serSlabsAdapter;
    String or_mode;


    public SerListUsrAdapter(JSONArray serArray, Activity context, String order){
        this.SerArray =serArray;
        this.context= context;
        this.or_mode= order;
    }

    @NonNull
    @Override
    public SerListUsrAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SerListUsrAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.people_ser_item, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull SerListUsrAdapter.ViewHolder holder, int position) {
try {
    // If any read throws, the catch ignores it; titles and listener already on this recycled
    // holder from an earlier bind stay in place.
    String ser_title = SerArray.getJSONObject(position).getString("name");
    String ser_dsc = SerArray.getJSONObject(position).getString("desc");
    String ser_suff= SerArray.getJSONObject(position).getString("suff");
    String ser_pur_type= SerArray.getJSONObject(position).getString("order");
    String or_type= SerArray.getJSONObject(position).getString("or_type");
    String or_per_cost= SerArray.getJSONObject(position).getString("per_unit");
    JSONArray ser_slab_val = SerArray.getJSONObject(position).getJSONArray("slabs");
    holder.ser_title.setText(ser_title);
    holder.ser_dsc.setText(ser_dsc);

holder.ser_item.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // A new layout manager, dialog and adapter are built on every tap, because a layout
        // manager can belong to only one RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        LayoutInflater inflater = context.getLayoutInflater();  //Inflating the Layout
        AlertDialog.Builder dialogBuilderSerSlabs = new AlertDialog.Builder(context);
        View dialogView = inflater.inflate(R.layout.service_dg, null);
        dialogBuilderSerSlabs.setView(dialogView);
        AlertDialog dialogSerSlabsView = dialogBuilderSerSlabs.create();

        TextView ser_name= dialogView.findViewById(R.id.ser_title_dg);
        // The dialog title is always the fixed text "Order", not the service name.
        ser_name.setText("Order");
        TextView ser_dsc_dg= dialogView.findViewById(R.id.ser_dsc_dg);
        // An empty description hides its view so the dialog shows no blank line.
        if(!ser_dsc.equals("")){
            ser_dsc_dg.setVisibility(View.VISIBLE);
            ser_dsc_dg.setText(ser_dsc);
        }else{
            ser_dsc_dg.setVisibility(View.GONE);
        }
        RecyclerView ser_rec= dialogView.findViewById(R.id.ser_rec);
        ser_rec.setNestedScrollingEnabled(false);

        ser_rec.setLayoutManager(layoutManager);
        ser_rec.addItemDecoration(new DividerItemDecoration(context, layoutManager.getOrientation()));
       // Passes the entry's "order" value as or_pur_mode and "suff" as or_suff, following that
       // constructor's parameter order. The constructor also resets SerListPstAdapter's static
       // selection, so each dialog opens with no card highlighted.
       serSlabsAdapter = new SerListPstAdapter(ser_slab_val,context,or_mode,or_type,ser_pur_type,ser_suff,or_per_cost);
        ser_rec.setAdapter(serSlabsAdapter);
                dialogView.findViewById(R.id.ser_dg_cls).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSerSlabsView.dismiss();
                    }
                });
                // Swaps the window's default background for a transparent one, so only the
                // inflated layout's own background is drawn.
                dialogSerSlabsView .getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogSerSlabsView.show();
    }
});

}catch (JSONException e){}
    }

    @Override
    public int getItemCount() {
        return SerArray.length();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ser_img;
        TextView ser_title,ser_dsc;
        CardView ser_item;
        public ViewHolder(View itemView) {
            super(itemView);
            ser_title= itemView.findViewById(R.id.usr_ser_title);
            ser_dsc= itemView.findViewById(R.id.usr_ser_dsc);

            ser_item= itemView.findViewById(R.id.usr_ser_item);
        }
    }
}
