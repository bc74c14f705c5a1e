/*
 * Keeps the image and text views of one promo row, found once by id so that binding does not
 * search the view tree again.
 */
package app.promo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.R;

public class PromoViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView text;

    public PromoViewHolder(View itemView) {
        super( itemView );
        image = itemView.findViewById( R.id.promo_square_image );
        text = itemView.findViewById( R.id.promo_square_text );
    }
}
