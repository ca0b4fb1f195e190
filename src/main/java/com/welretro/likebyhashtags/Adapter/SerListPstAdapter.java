/*
 * Shows a JSON array of package entries as selectable cards, each labelled "Package " plus its "q"
 * value with its "sp" value, and loads one shared icon with Glide into every card. One constructor
 * takes a CardPressInterface and the icon. The other takes order settings instead and leaves both
 * of those null. A tap moves the highlight through a static selected position shared by all
 * instances. Only when a callback was given does the tap also pass the tapped JSON entry to it.
 */
package com.welretro.likebyhashtags.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Helper.CardPressInterface;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;

public class SerListPstAdapter extends RecyclerView.Adapter<SerListPstAdapter.ViewHolder> {
    JSONArray SerArraySlabs,strJsonItems,strItemFetch;
    Activity context;
    KProgressHUD kProgressHUD;
    int min=2;
    int max=3;
    String icon,or_mode,or_pur_mode,or_suff,or_per_cost,or_type;
    /**
     * Shared by every instance and reset to NO_POSITION by both constructors, so opening a new
     * list clears any earlier highlight.
     */
    private static int lastCheckedPos = RecyclerView.NO_POSITION;
    private CardPressInterface cardPressInterface;
    public SerListPstAdapter(JSONArray serSlabs, Activity context,CardPressInterface cardPressInterface,String icon){
        this.SerArraySlabs=serSlabs;
        this.context=context;
        this.cardPressInterface=cardPressInterface;
        this.icon= icon;
        lastCheckedPos=RecyclerView.NO_POSITION;
    }

    /**
     * Stores the order settings in fields; cardPressInterface and icon stay null, so taps on this
     * list only move the highlight.
     */
    public SerListPstAdapter(JSONArray serSlabs, Activity context,String or_mode,String or_type,String or_pur_mode,String or_suff,String or_per_cost){
        this.SerArraySlabs=serSlabs;
        this.context=context;
        this.or_mode=or_mode;
        this.or_pur_mode=or_pur_mode;
        this.or_suff=or_suff;
        this.or_per_cost=or_per_cost;
        this.or_type=or_type;
        lastCheckedPos=RecyclerView.NO_POSITION;
    }

    @NonNull
    @Override
    public SerListPstAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SerListPstAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_order_item_dig, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SerListPstAdapter.ViewHolder holder, int position) {
        try{
            kProgressHUD= KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            // Only JSONException is caught, and it is ignored, so a bad entry leaves the recycled
            // card showing its previous content and listener.
            String slab_ser_title = ( SerArraySlabs.getJSONObject(position).getString("q"));
            String slab_ser_price = ( SerArraySlabs.getJSONObject(position).getString("sp"));

            String slab_ser_name= "Package "+slab_ser_title;
            holder.slab_item_title .setText(slab_ser_name);
                holder.slab_ser_title_info.setText(slab_ser_price);

                // Every row gets the same icon from the constructor; nothing in the row's JSON
                // changes it.
                Glide.with(context).load(icon).into(holder.slab_img);


            // A background is set on each bind because a recycled holder keeps the border from its
            // previous position.
            if (position == lastCheckedPos) {
                holder.itemCard.setBackgroundResource(R.drawable.card_view_border);
            } else {
                holder.itemCard.setBackgroundResource(R.drawable.cardview_border_remove);

            }
            holder.itemCard.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    // The old position is saved before being replaced so both cards rebind: one
                    // drops the border, the other gains it.
                    int copyOfLastCheckedPosition = lastCheckedPos;
                    lastCheckedPos = position;
                    notifyItemChanged(copyOfLastCheckedPosition);
                    notifyItemChanged(lastCheckedPos);
                    try {
                        // The order-settings constructor never sets the callback, so this check
                        // keeps those lists from failing on tap.
                        if(cardPressInterface != null){
                            cardPressInterface.oncradPress(SerArraySlabs.getJSONObject(position));
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }
        catch (JSONException e){
        }
    }

    @Override
    public int getItemCount() {
        return SerArraySlabs.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CardView itemCard;
        Button slab_item_btn;
        ImageView slab_img;
        TextView slab_item_title,slab_ser_title_info;
        public ViewHolder(View itemView) {
            super(itemView);
            itemCard= itemView.findViewById(R.id.media);
            slab_item_title= itemView.findViewById(R.id.slab_ser_title);
            slab_ser_title_info= itemView.findViewById(R.id.slab_ser_title_info);
            slab_img= itemView.findViewById(R.id.ser_slab_img);
            slab_item_btn= itemView.findViewById(R.id.slab_ser_btn);
        }
    }
}
