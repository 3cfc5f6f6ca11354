/*
 * Binds a list of address strings to row_address rows. A tap on a row passes that row's address to
 * FullScreenMapActivity.setSelectedAddress. The list is kept by reference, so changes the activity
 * makes show up once the adapter is notified.
 */
package com.torvodor.executivecars.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvodor.executivecars.FullScreenMapActivity;
import com.torvodor.executivecars.R;

import java.util.List;

/**
 * Lists favourite addresses of one type; a tap selects the address on the picker.
 */
public class AirportAdapter extends RecyclerView.Adapter<AirportAdapter.ViewHolder> {
    private final FullScreenMapActivity activity;
    private final List<String> addresses;

    public AirportAdapter(FullScreenMapActivity activity, List<String> addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.txtAddress.setText(addresses.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens rather than captured at bind time.
                // This keeps the address right after rows move without a rebind.
                activity.setSelectedAddress(addresses.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtAddress;

        ViewHolder(View itemView) {
            super(itemView);
            txtAddress = (TextView) itemView.findViewById(R.id.txt_address);
        }
    }
}
