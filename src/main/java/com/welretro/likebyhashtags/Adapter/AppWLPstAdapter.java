/*
 * Shows posts from a JSONArray as thumbnails and lets the user pick an order mode for a tapped
 * post. Binding copies each post's thumb, media_id, code and video flag into tags on the image
 * view, so the click handler reads the values of whatever post that recycled view last showed. A
 * click writes those tags into static fields of AppConData. It then opens a dialog whose radio
 * choice starts AppPstLvOrActivity with an "or_act_mode" extra of "lk" or "vw".
 */
package com.welretro.likebyhashtags.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Activity.AppPstLvOrActivity;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

public class AppWLPstAdapter extends RecyclerView.Adapter<AppWLPstAdapter.ViewHolder>{
    /**
     * Must be an Activity, not just any Context: the click handler uses its layout inflater,
     * builds an AlertDialog on it and starts activities from it.
     */
    Activity context;
    /**
     * Each element is read as an object with string keys "thumb", "media_id" and "code" and a
     * boolean "is_video"; the array length is the item count.
     */
    JSONArray pstArray;
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView main_img,type_img;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            main_img = itemView.findViewById(R.id.main_med_img);
            type_img = itemView.findViewById(R.id.med_type_img);
        }
    }
    public AppWLPstAdapter(JSONArray pstArray, Activity context){
        this.pstArray = pstArray;
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_med_item, parent, false);
        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // The placeholder drawable shows in the recycled view while Glide loads the thumb URL.
            Glide.with(context).load(pstArray.getJSONObject(position).getString("thumb")).placeholder(R.drawable.ic_photo_black_24dp).into(holder.main_img);
            // Values stored as view tags under resource-id keys stay with the view, so the
            // listener below needs neither the position nor the array.
            holder.main_img.setTag(R.id.or_pst_url,pstArray.getJSONObject(position).getString("thumb"));
            holder.main_img.setTag(R.id.or_pst_id,pstArray.getJSONObject(position).getString("media_id"));
            holder.main_img.setTag(R.id.or_pst_code,pstArray.getJSONObject(position).getString("code"));
            // Video rows show the movie icon and get or_vid 1; other rows hide the icon and get
            // or_vid 0 and an or_vw_cnt of 0. Both branches set the visibility, so a recycled view
            // never keeps the icon from a different post.
            if(pstArray.getJSONObject(position).getBoolean("is_video")){
                holder.type_img.setVisibility(View.VISIBLE);
                holder.main_img.setTag(R.id.or_vid,1);
                holder.type_img.setImageResource(R.drawable.ic_movie_creation_black_24dp);
            }else{
                holder.type_img.setVisibility(View.GONE);
                holder.main_img.setTag(R.id.or_vid,0);
                holder.main_img.setTag(R.id.or_vw_cnt,0);
            }
        } catch (JSONException e) {
        }

        holder.main_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These static fields are filled before the dialog appears, so they already hold
                // this post when a choice launches AppPstLvOrActivity.
                AppConData.or_sel_pst_img_url = v.getTag(R.id.or_pst_url).toString();
                AppConData.or_sel_pst_id =v.getTag(R.id.or_pst_id).toString();
                AppConData.or_sel_pst_code = v.getTag(R.id.or_pst_code).toString();
                LayoutInflater inflater = context.getLayoutInflater();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View dialogView = inflater.inflate(R.layout.or_dg_lay, null);
                builder.setView(dialogView);
                AlertDialog dialogOrMode = builder.create();
                RadioGroup orderLayoutPck = dialogView.findViewById(R.id.cus_sel_mode_radio);
                orderLayoutPck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton radioButton = group.findViewById(checkedId);
                        // The listener fires on a check change, and this guard acts only on the
                        // button that became checked.
                        if (radioButton.isChecked()) {
                            if(radioButton.getId() == R.id.cus_sel_mode_lk){
                                Intent intent = new Intent(context,AppPstLvOrActivity.class);
                                intent.putExtra("or_act_mode","lk");
                                context.startActivity(intent);
                            }else if(radioButton.getId() == R.id.cus_sel_mode_vw){
                                // The tag is an Integer, so toString gives "0" or "1"; a non-video
                                // post (or_vid 0) is refused with a toast and no activity starts.
                                if(v.getTag(R.id.or_vid).toString().equals("0")){
                                    Toast.makeText(context, "Post must be video", Toast.LENGTH_SHORT).show();
                                }else{
                                    Intent intent = new Intent(context,AppPstLvOrActivity.class);
                                    intent.putExtra("or_act_mode","vw");
                                    context.startActivity(intent);
                                }
                            }
                            // Runs after either choice, so the dialog also closes when the toast
                            // refuses a non-video post.
                            dialogOrMode.dismiss();
                        }
                    }
                });

                View rdClose = dialogView.findViewById(R.id.cus_or_dg_mode_cls);
                rdClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogOrMode.dismiss();
                    }
                });

                // Clears the default dialog window background so only the inflated layout is
                // drawn; it is set before show().
                dialogOrMode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogOrMode.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return pstArray.length();
    }
}
