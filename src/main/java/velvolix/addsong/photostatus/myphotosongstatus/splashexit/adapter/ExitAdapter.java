/*
 * Shows a scrolling list of apps, one row per index, built from three parallel string lists of
 * links, names and icon addresses. The constructor keeps references to those lists, and the row
 * count comes from the link list alone, so the name and icon lists must be at least as long. Each
 * bound row shows the name, loads the icon with Glide, and on tap opens that row's link through an
 * ACTION_VIEW intent, with a long toast when no activity can handle it.
 */
package velvolix.addsong.photostatus.myphotosongstatus.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import velvolix.addsong.photostatus.myphotosongstatus.R;

import java.util.ArrayList;

public class ExitAdapter extends RecyclerView.Adapter<ExitAdapter.MyViewHolder> {
    private static LayoutInflater inflater;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();
    private Context context;

    /**
     * The parameter order is link, icon, then name, which differs from the field order, so callers
     * must pass icons before names. The lists are assigned, not copied, so later changes by the
     * caller appear on the next bind.
     */
    public ExitAdapter(Context context, ArrayList<String> Link, ArrayList<String> Icon, ArrayList<String> NAME) {

        this.context = context;
        this.dLink = Link;
        this.dName = NAME;
        this.dIcon = Icon;
        mSparseBooleanArray = new SparseBooleanArray(dLink.size());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exit_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txtName.setText(dName.get(position));
        // Selecting the title lets a marquee setting in the row layout, if present, scroll names
        // too long to fit.
        holder.txtName.setSelected(true);

        // The launcher icon shows until the image at this index finishes loading.
        Glide.with(context)
                .load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imgLogo);

        // The listener captures the position given at bind time, so tapping a row bound at index 3
        // parses dLink.get(3) as the URI.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri marketUri = Uri.parse(dLink.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                // When no installed app handles the URI, startActivity throws
                // ActivityNotFoundException; catching it shows a toast instead of crashing.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        System.gc();
    }

    @Override
    public int getItemCount() {
        // An empty link list gives zero rows, and onBindViewHolder is then never called.
        return dLink.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgLogo;
        public TextView txtName;
        public int position = getAdapterPosition();

        public MyViewHolder(View view) {
            super(view);
            // Both views are looked up once, when the holder is created, so binding a recycled row
            // only sets their contents.
            imgLogo = view.findViewById(R.id.img_thumbnail);
            txtName = view.findViewById(R.id.tv_title);
        }
    }

}
