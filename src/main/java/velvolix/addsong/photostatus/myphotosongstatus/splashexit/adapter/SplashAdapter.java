/*
 * Builds the list rows of the splash screen's app list from parallel link, icon and name lists
 * that share one index per entry. The adapter holds the caller's lists, sizes itself by the link
 * list, and expects the name and icon lists to cover every link index. Each bind fills a
 * splash_row_item row with a name and a Glide-loaded icon, then sets a click that opens that
 * entry's link through ACTION_VIEW, falling back to a toast when nothing can handle it.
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

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.MyViewHolder> {
    private static LayoutInflater inflater;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();
    private Context context;

    /**
     * The order is link, icon, then name; swapping the last two would show icon addresses as
     * titles. The lists are stored as given, not copied.
     */
    public SplashAdapter(Context context, ArrayList<String> Link, ArrayList<String> Icon, ArrayList<String> NAME) {

        this.context = context;
        this.dLink = Link;
        this.dName = NAME;
        this.dIcon = Icon;
        mSparseBooleanArray = new SparseBooleanArray(dLink.size());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false leaves adding the row to RecyclerView, which is what
        // the adapter contract requires.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.splash_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SplashAdapter.MyViewHolder holder, final int position) {


        holder.txtname.setText(dName.get(position));
        // Selection is what lets a marquee title, if the row layout uses one, scroll long names.
        holder.txtname.setSelected(true);

        // While the icon at this index loads, or if no image arrives, the row shows the launcher
        // icon.
        Glide.with(context)
                .load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imgIcon);

        // The handler keeps the bind-time position, so a row bound at index 2 opens the URI parsed
        // from dLink.get(2).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri marketUri = Uri.parse(dLink.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                // If no app on the device handles the URI, ActivityNotFoundException is caught and
                // a long toast appears instead of a crash.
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
        // The row count follows the link list's size; an empty list shows no rows.
        return dLink.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgIcon;
        public TextView txtname;
        public int position = getAdapterPosition();

        public MyViewHolder(View view) {
            super(view);
            // Each holder looks its views up once at creation, so binding a reused row only
            // updates their contents.
            imgIcon = view.findViewById(R.id.img_thumbnail);
            txtname = view.findViewById(R.id.tv_title);
        }
    }

}
