/*
 * Draws one row_via_address row per way-point entry and passes both row controls back to
 * SelectLocation. A tap on the text gives wayPointsStart the row's current position and its
 * TextView. A tap on the remove icon gives removeMarker that position. Binding sets only the
 * listeners, never the row's text.
 */
package com.torvodor.executivecars.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvodor.executivecars.R;
import com.torvodor.executivecars.SelectLocation;

import java.util.List;

/**
 * The via rows of SelectLocation. It holds the fragment's own list, which removeMarker changes
 * before it notifies; SelectLocation writes a picked address into the row's text itself.
 */
public class ViaAddressAdapter extends RecyclerView.Adapter<ViaAddressAdapter.ViewHolder> {
    private final SelectLocation fragment;
    /**
     * This field is not final because refreshAdapter can swap in a different list.
     */
    private List<String> wayPoints;

    public ViaAddressAdapter(SelectLocation fragment, List<String> wayPoints) {
        this.fragment = fragment;
        this.wayPoints = wayPoints;
    }

    /**
     * Replaces the list and redraws every row, since notifyDataSetChanged gives no finer change
     * information.
     */
    public void refreshAdapter(List<String> wayPoints) {
        this.wayPoints = wayPoints;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_via_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.txtViaAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the position at click time keeps the index right after rows above this
                // one are removed.
                fragment.wayPointsStart(holder.getAdapterPosition(), holder.txtViaAddress);
            }
        });
        holder.imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.removeMarker(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so removeMarker must shrink the list before it
        // notifies.
        return wayPoints.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtViaAddress;
        final ImageView imgRemove;

        ViewHolder(View itemView) {
            super(itemView);
            txtViaAddress = (TextView) itemView.findViewById(R.id.txt_via_address);
            imgRemove = (ImageView) itemView.findViewById(R.id.img_remove);
        }
    }
}
