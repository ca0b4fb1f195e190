/*
 * Binds a grid of post thumbnails from a JSON array of post objects and turns a tap into a choice
 * between two order modes. Each bind loads a thumbnail with Glide, marks video posts with an icon,
 * and stores the post's id, code, counts and image URL as tags on the image view. The click
 * handler copies those tags into static fields of AppConData, then opens AppPstLvOrActivity with
 * mode "lk" or "vw". Binding the last item notifies the EndOfRec listener set through btmReachLst.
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

import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Activity.AppPstLvOrActivity;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.EndOfRec;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

public class AppLPstAdapter extends RecyclerView.Adapter<AppLPstAdapter.ViewHolder> {
    /**
     * Read by position on every bind and by getItemCount; the adapter keeps the reference it was
     * given.
     */
    JSONArray pstArray;
    Activity context;
    /**
     * Set through btmReachLst, and it must be set before the last item binds, because that bind
     * calls it without a null check.
     */
    EndOfRec endReachRec;
    /**
     * Shared across binds; each bind writes it before using it for the load and the URL tag.
     */
    String lowResImgUrl;

    public AppLPstAdapter(JSONArray arr,
                          Activity con) {
        this.pstArray = arr;
        this.context = con;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lg_media_item, viewGroup, false));
    }

    public void btmReachLst(EndOfRec lst) {
        endReachRec = lst;
    }

    @Override
    public void onBindViewHolder(AppLPstAdapter.ViewHolder holder, int position) {

        // With 20 posts, binding position 19 calls endRechLst(19). This happens again whenever the
        // last item is rebound, for example after scrolling back to it.
        if (position + 1 == pstArray.length()) {
            endReachRec.endRechLst(position);
        }
        if (holder instanceof AppLPstAdapter.ViewHolder) {
            try {
                // Carousel posts show the image of their first child.
                if (pstArray.getJSONObject(position).has("carousel_media")) {
                    // use the second (lower resolution) candidate when there is one
                    int candidateIndex = 0;
                    if (pstArray.getJSONObject(position).getJSONArray("carousel_media").getJSONObject(0).getJSONObject("image_versions2").getJSONArray("candidates").length() > 1)
                        candidateIndex = 1;
                    lowResImgUrl = pstArray.getJSONObject(position).getJSONArray("carousel_media").getJSONObject(0).getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(candidateIndex).getString("url");
                    Glide.with(context)
                            .load(lowResImgUrl)
                            .placeholder(R.drawable.ic_photo_black_24dp)
                            .into(holder.main_img);
                } else {
                    int candidateIndex = 0;
                    if (pstArray.getJSONObject(position).getJSONObject("image_versions2").getJSONArray("candidates").length() > 1)
                        candidateIndex = 1;
                    lowResImgUrl = pstArray.getJSONObject(position).getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(candidateIndex).getString("url");
                    Glide.with(context)
                            .load(lowResImgUrl)
                            .placeholder(R.drawable.ic_photo_black_24dp)
                            .into(holder.main_img);
                }

                // getString turns a numeric media_type into text, so both 2 and "2" match.
                // view_count is read only for these items, and a missing one skips the rest of
                // this binding and leaves the tile without a click listener.
                if (pstArray.getJSONObject(position).getString("media_type").equals("2")) {
                    // Tags carry the item's values to the click handler, which receives only the
                    // view. Every bind overwrites them, and a bind that fails drops the click
                    // listener, so a recycled holder never hands on stale values.
                    holder.main_img.setTag(R.id.or_vid, 1);
                    holder.main_img.setTag(R.id.or_vw_cnt, pstArray.getJSONObject(position).getInt("view_count"));
                    holder.type_img.setVisibility(View.VISIBLE);
                    holder.type_img.setImageResource(R.drawable.ic_movie_creation_black_24dp);
                } else {
                    holder.type_img.setVisibility(View.GONE);
                    // Non-video posts get 0 in both tags, so the click handler finds a value to
                    // read, and the view mode is refused for them.
                    holder.main_img.setTag(R.id.or_vid, 0);
                    holder.main_img.setTag(R.id.or_vw_cnt, 0);
                }
                // These reads can also throw. A missing id, code or count sends the bind to the
                // catch, which leaves the tile without a click listener.
                holder.main_img.setTag(R.id.or_pst_url, lowResImgUrl);
                holder.main_img.setTag(R.id.or_pst_id, pstArray.getJSONObject(position).getString("id"));
                holder.main_img.setTag(R.id.or_pst_code, pstArray.getJSONObject(position).getString("code"));
                holder.main_img.setTag(R.id.or_comm_cnt, pstArray.getJSONObject(position).getString("comment_count"));
                holder.main_img.setTag(R.id.or_lk_cnt, pstArray.getJSONObject(position).getString("like_count"));
                holder.main_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The selected post is published through AppConData statics before the
                        // dialog opens. This is where AppPstLvOrActivity gets the post, while the
                        // user name and id come from stored settings.
                        AppConData.or_sel_pst_img_url = v.getTag(R.id.or_pst_url).toString();
                        AppConData.or_sel_pst_id = v.getTag(R.id.or_pst_id).toString();
                        AppConData.or_sel_pst_code = v.getTag(R.id.or_pst_code).toString();
                        AppConData.or_sel_pst_comm_cnt = v.getTag(R.id.or_comm_cnt).toString();
                        AppConData.or_sel_pst_lk_cnt = v.getTag(R.id.or_lk_cnt).toString();
                        AppConData.or_sel_pst_vw_cnt = v.getTag(R.id.or_vw_cnt).toString();
                        AppConData.or_sel_usr_name = StAppData.getString("app_usr_name", "");
                        AppConData.or_sel_usr_Id = StAppData.getString("app_usr_id", "");

                        LayoutInflater inflater = context.getLayoutInflater();
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        final View dialogView = inflater.inflate(R.layout.or_dg_lay, null);
                        dialogBuilder.setView(dialogView);
                        final AlertDialog dialogOrMode = dialogBuilder.create();
                        // Checking a radio button acts at once; there is no confirm step.
                        RadioGroup mode_rg = dialogView.findViewById(R.id.cus_sel_mode_radio);
                        mode_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                RadioButton radioButton = group.findViewById(checkedId);
                                if (radioButton.isChecked()) {
                                    if (radioButton.getId() == R.id.cus_sel_mode_lk) {
                                        Intent in = new Intent(context, AppPstLvOrActivity.class);
                                        in.putExtra("or_act_mode", "lk");
                                        context.startActivity(in);
                                    } else if (radioButton.getId() == R.id.cus_sel_mode_vw) {
                                        // The tag holds an Integer, so toString gives "1" for
                                        // videos and "0" otherwise; only "1" passes.
                                        if (!v.getTag(R.id.or_vid).toString().equals("0")) {
                                            Intent in = new Intent(context, AppPstLvOrActivity.class);
                                            in.putExtra("or_act_mode", "vw");
                                            context.startActivity(in);
                                        } else {
                                            Toast.makeText(context, "Post must be video", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    // The dialog closes after any checked choice, including a
                                    // refused view mode.
                                    dialogOrMode.dismiss();
                                }
                            }
                        });
                        dialogView.findViewById(R.id.cus_or_dg_mode_cls).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogOrMode.dismiss();
                            }
                        });
                        // A transparent window background lets the dialog layout's own shape show
                        // instead of the default frame.
                        dialogOrMode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialogOrMode.show();
                    }
                });
            } catch (JSONException e) {
                holder.main_img.setOnClickListener(null);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One tile per array entry, with no header or footer rows.
        return pstArray.length();
    }

    /**
     * Caches the thumbnail view and the video-marker icon, so bind avoids looking them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView main_img, type_img;

        public ViewHolder(View itemView) {
            super(itemView);
            main_img = itemView.findViewById(R.id.main_med_img);
            type_img = itemView.findViewById(R.id.med_type_img);
        }
    }
}
