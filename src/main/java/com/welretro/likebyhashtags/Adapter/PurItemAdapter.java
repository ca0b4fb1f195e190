/*
 * Shows store products as selectable cards. Each billing ProductDetails in stArray is paired with
 * the JSON entry at the same index in stJsArray, which supplies the coin amount, a discount label
 * and a badge tag. The two lists must line up by index, and the JSON array must hold at least as
 * many entries as stArray, because the item count comes from stArray alone. While a bonus
 * percentage is active, the plain coin amount is shown struck through beside the raised amount. A
 * tap highlights the card through a static selected position shared by all instances, then,
 * depending on AppConData.app_pur_type, calls strConf on the host context, which must be an
 * ActivityStrNew.
 */
package com.welretro.likebyhashtags.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Activity.ActivityStrNew;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.R;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

import org.json.JSONArray;

public class PurItemAdapter extends RecyclerView.Adapter<PurItemAdapter.ViewHolder> {
    List<ProductDetails> stArray;
    JSONArray stJsArray;
    Context context;
    /**
     * Holds the highlighted card's position, shared by every instance; the constructor resets it
     * to NO_POSITION so a fresh list shows no selection.
     */
    private static int lastCheckedPos = RecyclerView.NO_POSITION;
    String stType;
    /**
     * Holds the bonus percentage added to coin amounts, where 0 means no offer. checkExtraOffer
     * sets it once, and updateExtraOffer can change it later.
     */
    int extraOffer=0;

    public PurItemAdapter(List<ProductDetails> stArray, JSONArray stJsArray, Context context, String stType){
        this.stArray= stArray;
        this.stJsArray = stJsArray;
        this.context= context;
        this.stType= stType;
        lastCheckedPos= RecyclerView.NO_POSITION;
        checkExtraOffer();
    }

    /**
     * Turns on the bonus percentage only while the offer end time is still ahead. nowMillis holds
     * milliseconds, so app_pp_ofr is scaled from seconds by 1000L. The long literal keeps the
     * product in long, so large second counts do not overflow int.
     */
    private void checkExtraOffer(){
        // A non-positive app_pp_max leaves extraOffer at 0 without looking at the end time.
        if(AppConData.app_pp_max>0) {
            long nowMillis = System.currentTimeMillis();
            long endTime = AppConData.app_pp_ofr * 1000L;
            if (endTime > nowMillis) {
                extraOffer = AppConData.app_pp_max;
            }
        }
    }

    @NonNull
    @Override
    public PurItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PurItemAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pur_item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PurItemAdapter.ViewHolder holder, int position) {
try{

    if(extraOffer>0) {
        holder.buy_val_offer.setText(stJsArray.getJSONObject(position).getString("coins"));
        holder.buy_val_offer.setVisibility(View.VISIBLE);
        holder.buy_val_offer.setPaintFlags(holder.buy_val_offer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);



        int coinValOffer = stJsArray.getJSONObject(position).getInt("coins");
        // extraOffer*coinValOffer/100 is integer division, so the fraction is dropped before
        // Math.round sees it. For example, a 15 percent offer on 110 coins gives 1650/100 = 16,
        // and the label shows 126.
        int perCal= Math.round(extraOffer*coinValOffer/100);
        int nNewCoinVal=coinValOffer+perCal;
        holder.str_val.setText(String.valueOf(nNewCoinVal));
    }else{
        holder.buy_val_offer.setVisibility(View.GONE);
        holder.str_val.setText(stJsArray.getJSONObject(position).getString("coins"));
    }

// Any other stType leaves the icon as the layout or an earlier bind set it.
if(stType.equals("l_cre")){
    holder.str_type.setImageResource(R.drawable.ic_coins_new);
}else if(stType.equals("f_cre")){
    holder.str_type.setImageResource(R.drawable.ic_user_small);
}
            // getOneTimePurchaseOfferDetails is nullable in the billing library. If it returns
            // null, the exception lands in the outer catch and the rest of this bind is skipped,
            // including the click listener.
            holder.str_buy.setTag(R.id.str_val,stArray.get(position).getOneTimePurchaseOfferDetails().getFormattedPrice());
            holder.str_buy.setTag(R.id.str_trans,  stArray.get(position).getProductId());
            holder.str_buy.setText(stArray.get(position).getOneTimePurchaseOfferDetails().getFormattedPrice());

 // A blank "discount" hides the label after trimming; a missing key throws and ends the bind in
 // the catch.
 if(!stJsArray.getJSONObject(position).getString("discount").trim().equals("")) {
     holder.usr_buy_offer.setVisibility(View.VISIBLE);
     holder.usr_buy_offer.setText(stJsArray.getJSONObject(position).getString("discount"));
 }else{
     holder.usr_buy_offer.setVisibility(View.GONE);
 }
// Tag 1 shows the fire badge, tag 2 the best seller badge, and any other value hides it. The 40 by
// 40 size is in raw pixels, not dp.
int dTag= (stJsArray.getJSONObject(position).getInt("tag"));
            if(dTag==1){
                holder.pur_status_value.setVisibility(View.VISIBLE);
                holder.pur_status_value.getLayoutParams().height=40;
                holder.pur_status_value.getLayoutParams().width=40;
                holder.pur_status_value.setImageDrawable(context.getDrawable(R.drawable.fire));
            }else if(dTag==2){
                holder.pur_status_value.setVisibility(View.VISIBLE);
                holder.pur_status_value.getLayoutParams().height=40;
                holder.pur_status_value.getLayoutParams().width=40;
                holder.pur_status_value.setImageDrawable(context.getDrawable(R.drawable.best_seller));
            }else{
                holder.pur_status_value.setVisibility(View.GONE);
            }

            // Both branches set a background because recycled holders keep the border of the
            // position they showed last.
            if (position == lastCheckedPos) {
                holder.str_card.setBackgroundResource(R.drawable.card_view_border);
            } else {
                holder.str_card.setBackgroundResource(R.drawable.cardview_border_remove);

            }

            holder.str_card.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view) {
                    // The old position is copied first so that both the previously selected card
                    // and the tapped card rebind with the right border.
                    int copyOfLastCheckedPosition = lastCheckedPos;
                    lastCheckedPos = position;
                    notifyItemChanged(copyOfLastCheckedPosition);
                    notifyItemChanged(lastCheckedPos);
                    try{
                        String transKey = stArray.get(position).getProductId();
                        String transVal = stArray.get(position).getOneTimePurchaseOfferDetails().getFormattedPrice();

                        // An app_pur_type of 0 passes mode 1 to strConf, and 1 passes mode 2. With
                        // 2, mode 1 is passed when stType is "p"; otherwise it is passed only when
                        // the formatted price, parsed as a float, exceeds app_pp_max. Any other
                        // app_pur_type only moves the highlight.
                        if(AppConData.app_pur_type==0) {
                            ((ActivityStrNew)context).strConf(1, transKey, stType,stArray.get(position));
                        }else  if(AppConData.app_pur_type==1) {
                            ((ActivityStrNew)context).strConf(2, transKey, stType, stArray.get(position));
                        }
                        else  if(AppConData.app_pur_type==2){
if(stType.equals("p")){
    ((ActivityStrNew)context).strConf(1, transKey, stType, stArray.get(position));
}else{
    // A formatted price that is not a plain number makes Float.valueOf throw; the catch below logs
    // the error and no strConf call is made.
    if(Float.valueOf(transVal)>AppConData.app_pp_max){
        ((ActivityStrNew)context).strConf(1, transKey, stType, stArray.get(position));
    }
}


                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("errorDapter",e.getMessage());
                    }
                }
            });


}catch (Exception e){
    e.printStackTrace();
    Log.e("errorDapter2",e.getMessage());
}


    }

    @Override
    public int getItemCount() { return stArray.size(); }

    /**
     * Rebinds every row only when the percentage actually changes, so repeated calls with the same
     * value do nothing. Passing 0 switches the struck-through display off on the next bind.
     */
    public void updateExtraOffer(int extraPer){

        if(extraPer!=extraOffer){
            extraOffer=extraPer;
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView str_type;
        TextView str_val,buy_val_offer;
        TextView str_buy,usr_buy_offer;
        CardView str_card;
        ImageView pur_status_value;
        public ViewHolder(View itemView) {
            super(itemView);
            str_type= itemView.findViewById(R.id.buy_type);
            str_val= itemView.findViewById(R.id.buy_val);
            buy_val_offer= itemView.findViewById(R.id.buy_val_offer);
            str_buy= itemView.findViewById(R.id.usr_buy);
            str_card= itemView.findViewById(R.id.str_card);
            usr_buy_offer= itemView.findViewById(R.id.usr_buy_offer);
            pur_status_value=itemView.findViewById(R.id.pur_status_value);
        }
    }


}
