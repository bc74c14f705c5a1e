/*
 * Shows a list of PromoItem rows in a RecyclerView, each inflated from promo_recycler_item with an
 * image and a title. Tapping a row opens the app for that package if it has a launch intent;
 * otherwise it opens the store page for the package with a market URI and the suffix from AppUtil.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtil;
import app.ads.R;

import java.util.Collections;
import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoViewHolder> {
    public List<PromoItem> items = Collections.emptyList();
    public Context context;

    public PromoAdapter(List<PromoItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        holder.image.setImageResource(items.get(position).imageRes);
        holder.text.setText(items.get(position).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.promo_recycler_item, parent, false );
        final PromoViewHolder holder = new PromoViewHolder( view );
        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because a reused holder can show a different
                // item than it did when it was created. A holder with no position yet is skipped.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                final String packageName = items.get( holder.getAdapterPosition() ).packageName;
                try {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage( packageName );
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, so the store page is used instead.
                    if (intent == null) {
                        intent = new Intent( Intent.ACTION_VIEW );
                        intent.setData( Uri.parse( "market://details?id=" + packageName + AppUtil.getStoreUrlSuffix(context) ) );
                    }
                    // Any exception, for example when no app handles the market URI, is swallowed,
                    // so the tap does nothing.
                    context.startActivity( intent );
                } catch (Exception ignored) {
                }
            }
        } );
        return holder;
    }
}
