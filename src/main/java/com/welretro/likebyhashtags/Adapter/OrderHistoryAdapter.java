/*
 * Shows past orders from a JSONArray, one card per element with its id, pack, formatted time and a
 * colour-coded status. Each element must have "order_id", "pack", "link", "time" and "status". The
 * values are read first and then written to the views. A tap on the card opens "link" with an
 * ACTION_VIEW intent through the Activity given at construction.
 */
package com.welretro.likebyhashtags.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder>{
    JSONArray SerArray;
    Activity context;
    class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout str_card;
        TextView order_id,order_type,order_time,order_status;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            str_card = itemView.findViewById(R.id.str_card);
            order_id = itemView.findViewById(R.id.order_id);
            order_type = itemView.findViewById(R.id.order_type);
            order_time = itemView.findViewById(R.id.order_time);
            order_status = itemView.findViewById(R.id.order_status);
        }
    }
    public OrderHistoryAdapter(JSONArray SerArray, Activity context) {
        this.SerArray = SerArray;
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_item_layout, parent, false);
        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            // All five values are read before any view changes, so a missing key leaves the whole
            // row as it was, including its old click listener.
            String order_id = SerArray.getJSONObject(position).getString("order_id");
            String order_type = SerArray.getJSONObject(position).getString("pack");
            String link = SerArray.getJSONObject(position).getString("link");
            // "time" is read as a long count of milliseconds, which SimpleDateFormat.format
            // accepts as a Number.
            Long order_time = SerArray.getJSONObject(position).getLong("time");
            String order_status = SerArray.getJSONObject(position).getString("status");
            holder.order_id.setText(order_id);
            holder.order_type.setText(order_type);
            // The pattern gives a two-digit day, a short month name, a two-digit year and 24-hour
            // time, using the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy HH:mm");
            String resultdate = sdf.format(order_time);
            holder.order_time.setText(resultdate);
            // Status is matched after lowercasing. "Completed" becomes "completed" and turns
            // green, "In Progress" turns blue and "pending" turns yellow. Any other text, such as
            // "cancelled", falls to pink2, and the text shown is the original, not the lowercased
            // copy.
            if(order_status.toLowerCase().equals("pending")){
                holder.order_status.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            }else if(order_status.toLowerCase().equals("completed")){
                holder.order_status.setTextColor(ContextCompat.getColor(context, R.color.me_green));
            }else if(order_status.toLowerCase().equals("in progress")){
                holder.order_status.setTextColor(ContextCompat.getColor(context, R.color.blue));
            }else{
                holder.order_status.setTextColor(ContextCompat.getColor(context, R.color.pink2));
            }
            holder.order_status.setText(order_status);
            holder.str_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The handler captures this element's link. If starting the activity
                        // fails, for example when no app handles the link, the exception is
                        // printed and nothing opens.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return SerArray.length();
    }

}
