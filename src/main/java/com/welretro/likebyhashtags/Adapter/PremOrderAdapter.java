/*
 * Shows each entry of a JSON array as a selectable card in a RecyclerView list, labelled "Package
 * " plus its "q" value, with its "sp" value beneath. A tap stores the card's position in a static
 * field. It then asks the list to rebind the old and new positions, so only the tapped card draws
 * the highlight border. Finally it passes the whole JSON entry to the CardPressInterface callback.
 * Because the selected position is static, every instance of the adapter shares it, and the
 * constructor resets it so a new list starts with nothing selected.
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

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;

public class PremOrderAdapter extends RecyclerView.Adapter<PremOrderAdapter.ViewHolder> {
    JSONArray SerArraySlabs;
    Activity context;
    KProgressHUD kProgressHUD;
    int min=6;
    int max=10;
    private final CardPressInterface cardPressInterface;
    /**
     * Holds the position of the highlighted card, or NO_POSITION when none is selected. Being
     * static, it outlives the adapter until the next constructor call clears it.
     */
    private static int lastCheckedPos = RecyclerView.NO_POSITION;

    public PremOrderAdapter(JSONArray serSlabs, Activity context, CardPressInterface cardPressInterface){
        this.SerArraySlabs=serSlabs;
        this.context=context;
        this.cardPressInterface=cardPressInterface;
        lastCheckedPos= RecyclerView.NO_POSITION;
    }

    @NonNull
    @Override
    public PremOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PremOrderAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pre_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PremOrderAdapter.ViewHolder holder, int position) {
        try{
            kProgressHUD= KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            // getJSONObject and getString throw JSONException for a missing index or key. The
            // empty catch at the end swallows it, so the holder keeps the text and listener from
            // whatever position it showed before.
            String slab_ser_title = ( SerArraySlabs.getJSONObject(position).getString("q"));
            String slab_ser_price = ( SerArraySlabs.getJSONObject(position).getString("sp"));

            String slab_ser_name= "Package "+slab_ser_title;
            holder.slab_item_title.setText(slab_ser_name);
            holder.slab_ser_title_info.setText(slab_ser_price);

            // Every bind sets one of the two backgrounds because a recycled holder still carries
            // the border from its previous position.
            if (position == lastCheckedPos) {
                holder.itemCard.setBackgroundResource(R.drawable.card_view_border);
            } else {
                holder.itemCard.setBackgroundResource(R.drawable.cardview_border_remove);

            }
            holder.itemCard.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    // The old position is copied before it is overwritten so both cards rebind:
                    // the old one loses its border and the tapped one gains it.
                    int copyOfLastCheckedPosition = lastCheckedPos;
                    lastCheckedPos = position;
                    notifyItemChanged(copyOfLastCheckedPosition);
                    notifyItemChanged(lastCheckedPos);
                    try {
                        // position is the value captured when this card was bound, so the callback
                        // receives the entry that was displayed on it.
                        cardPressInterface.oncradPress(SerArraySlabs.getJSONObject(position));
                    }catch (JSONException e){e.printStackTrace();}
                }
            });
        }
        catch (JSONException e){ }
    }

    @Override
    public int getItemCount() { return SerArraySlabs.length(); }


    static class ViewHolder extends RecyclerView.ViewHolder {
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
