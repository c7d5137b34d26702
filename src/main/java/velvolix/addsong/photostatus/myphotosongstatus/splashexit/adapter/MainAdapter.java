/*
 * Renders a RecyclerView of app entries from three parallel string lists holding links, names and
 * icon addresses, indexed by row position. The constructor keeps the caller's lists, and
 * getItemCount uses only the link list's size, so every index below it must exist in the other two
 * lists. Binding sets the row title, loads the icon through Glide with the launcher icon as
 * placeholder, and attaches a click handler that sends the row's link to any app able to view it.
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

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> {
    private static LayoutInflater inflater;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();
    private Context context;

    /**
     * The arguments arrive as link, icon, name; passing names second would put them in the icon
     * list. The lists are assigned, not copied.
     */
    public MainAdapter(Context context, ArrayList<String> Link, ArrayList<String> Icon, ArrayList<String> NAME) {

        this.context = context;
        this.dLink = Link;
        this.dName = NAME;
        this.dIcon = Icon;
        mSparseBooleanArray = new SparseBooleanArray(dLink.size());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent's context supplies the theme for main_row_item; attachToRoot stays false so
        // RecyclerView controls attaching the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txtname.setText(dName.get(position));
        // A TextView must be selected for a marquee ellipsize, if the layout sets one, to scroll.
        holder.txtname.setSelected(true);

        Glide.with(context)
                .load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imgIcon);

        // The click handler reads the link at the index this row had when bound; for index 0 it
        // opens dLink.get(0) with ACTION_VIEW.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri marketUri = Uri.parse(dLink.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                // startActivity throws ActivityNotFoundException when nothing can open the URI, so
                // the catch turns that case into a long toast.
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
        // The count comes from the link list only; zero links means an empty list.
        return dLink.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIcon;
        public TextView txtname;
        public int position = getAdapterPosition();

        public MyViewHolder(View view) {
            super(view);
            // The views are found once per holder, so recycled rows skip the lookup on each bind.
            imgIcon = view.findViewById(R.id.img_thumbnail);
            txtname = view.findViewById(R.id.tv_title);
        }
    }

}
