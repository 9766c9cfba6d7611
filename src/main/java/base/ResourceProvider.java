package base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over dataList, with the context and inflater its rows are made with. */
public abstract class ResourceProvider<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    public List<T> dataList = new ArrayList<>();

    public ResourceProvider(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Shows a copy of the given rows (none for null). */
    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /** Drops the row at position from the list shown. */
    public void removeItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
