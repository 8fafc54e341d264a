/*
 * Binds a list of Server objects to RecyclerView rows built from item_server. onCreateViewHolder
 * inflates a row, and ViewHolder looks up its five views once. onBindViewHolder fills those views
 * from the server at that position and wires the row tap to onServerClickListener. The adapter
 * reads items directly, so a caller that changes the list must call refresh to redraw the rows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talbelio.guide.videochat.Data.VpnDataModel.Server;
import com.talbelio.guide.videochat.R;

import java.util.List;

/**
 * The server list's rows: country, flag, remark, and a mark on the connected server. A tap hands
 * the row's position and server to onServerClickListener.
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ViewHolder> {
    public final Context context;
    /**
     * Held by reference and read on each bind, so changes to this list show only after refresh or
     * another notify call.
     */
    public List<Server> items;
    /**
     * Assigned by the owner after construction; every row tap calls it.
     */
    public OnServerClickListener onServerClickListener;

    public ServerAdapter(Context context, List<Server> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Redraws every row, because the adapter is not told which entries changed.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // server is captured here for the click handler, so a tap reports the Server bound at this
        // time, while the position is read when the tap happens.
        final Server server = items.get(position);
        holder.country.setText(server.getVpCountry());
        holder.remark.setText(server.getVpRemark());
        // Glide loads the flag from whatever getVpFlag returns and replaces any earlier load into
        // this recycled ImageView.
        Glide.with(context).load(server.getVpFlag()).into(holder.flag);
        // A recycled row must be set both ways here, or it would keep an earlier server's mark.
        // GONE, not INVISIBLE, means rows without the mark give it no room.
        holder.connected.setVisibility(server.isIs_connected() ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener, replacing the one left from the row's previous server.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row already removed reports position -1, which ServerAct ignores.
                onServerClickListener.onServerClick(holder.getAdapterPosition(), server);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnServerClickListener {
        void onServerClick(int position, Server server);
    }

    /**
     * Caches the row's views so that binding does no findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View row;
        public final ImageView flag;
        public final TextView country;
        public final TextView remark;
        public final ImageView connected;

        public ViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.serverRow);
            flag = itemView.findViewById(R.id.ivFlag);
            country = itemView.findViewById(R.id.tvCountry);
            remark = itemView.findViewById(R.id.tvRemark);
            connected = itemView.findViewById(R.id.ivConnected);
        }
    }
}
