/*
 * Adapter that never has items: it reports zero items, binds nothing, and returns null from
 * onCreateViewHolder, so clearSelection and the constructor leave no state.
 */
package app.pattern;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseAdapter2 <VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public BaseAdapter2() {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void clearSelection() {
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {

    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }
}
